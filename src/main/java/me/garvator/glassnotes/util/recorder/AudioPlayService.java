/*
 * Plays one audio source per start command on a MediaPlayer. Playback begins once asynchronous
 * preparation ends, and position is then broadcast from a main-thread Handler loop until
 * completion, when the service stops itself. A receiver registered for the whole service life
 * steers pause, seek and resume, but only while the prepared flag is set. Releasing the player
 * clears that flag and cancels the loop, so a new start or destroy leaves no runnable polling an
 * old player.
 */
package me.garvator.glassnotes.util.recorder;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the "sound_dir" of the starting intent (a path or URL). The action
 * "com.onthego.onthego.PAUSE" pauses (extra "pause"), seeks (int extra "seek", ms) or, with
 * neither, resumes. While playing it broadcasts "com.onthego.onthego.lectures.seekprogress" with
 * String extras "counter" (position) and "mediamax" (duration), both in ms; the last one, at the
 * end, has counter equal to mediamax.
 */
public class AudioPlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    /**
     * Milliseconds between progress broadcasts: a 60000 ms track gives about 120 of them plus the
     * final one.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and cleared on release; the receiver drops commands while it is false.
     */
    private boolean prepared = false;
    private final Handler handler = new Handler();

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            sendProgress(mediaPlayer.getCurrentPosition());
            // Reposts itself, so the loop keeps running until removeCallbacks stops it.
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Commands sent before the player is prepared are dropped.
            if (!prepared) {
                return;
            }
            if (intent.hasExtra("pause")) {
                // Cancelled before pausing so no broadcast reports a frozen position.
                handler.removeCallbacks(progressRunnable);
                mediaPlayer.pause();
            } else if (intent.hasExtra("seek")) {
                mediaPlayer.seekTo(intent.getIntExtra("seek", 0));
                // Reports the requested position at once instead of waiting for the next tick,
                // which only comes while playing.
                sendProgress(intent.getIntExtra("seek", 0));
            } else {
                mediaPlayer.start();
                // Removing first keeps a resume during playback from starting a second loop at
                // double rate.
                handler.removeCallbacks(progressRunnable);
                handler.post(progressRunnable);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(pauseReceiver, new IntentFilter("com.onthego.onthego.PAUSE"));
    }

    /**
     * A new start replaces whatever was playing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        releasePlayer();
        if (intent == null) {
            // With no intent there is no source, so the service stops.
            stopSelf();
            return START_NOT_STICKY;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(intent.getStringExtra("sound_dir"));
            // Preparation finishes on its own; playback starts in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.start();
        handler.post(progressRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Removes the loop first so no later tick follows this final broadcast.
        handler.removeCallbacks(progressRunnable);
        sendProgress(mp.getDuration());
        stopSelf();
    }

    private void sendProgress(int position) {
        Intent intent = new Intent("com.onthego.onthego.lectures.seekprogress");
        intent.putExtra("counter", String.valueOf(position));
        // Both values go as decimal strings, for example 12500 and 60000.
        intent.putExtra("mediamax", String.valueOf(mediaPlayer.getDuration()));
        sendBroadcast(intent);
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressRunnable);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        unregisterReceiver(pauseReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; it cannot be bound.
        return null;
    }
}
