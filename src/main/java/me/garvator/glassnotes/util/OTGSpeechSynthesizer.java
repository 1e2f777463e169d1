/*
 * Plays spoken audio for a sentence, choosing the source in a fixed order. First it tries a
 * bundled raw clip matched on the exact lowercased text, then, for gender 0 only, an asset file
 * named by a local database lookup, and last a clip URL fetched from a web service. Every source
 * ends in playWithPlayer, which prepares the one shared MediaPlayer asynchronously and reports
 * through the caller's OnSpeechDone. The last sentence loaded from a local source is remembered,
 * so asking for it again rewinds and replays the loaded player instead of reloading it.
 */
package me.garvator.glassnotes.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.db.PredictionAdapter;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

public class OTGSpeechSynthesizer {

    /**
     * Replaced by a fresh instance whenever a new source is loaded, so listeners and state never
     * carry over from the previous clip.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Original-case text of the sentence currently loaded, compared case-sensitively to decide on
     * a replay; playWithUrl and reset set it back to null.
     */
    private String speakingSentence;

    static OTGSpeechSynthesizer syn;

    /**
     * Created on first call; the constructor is public, so separately constructed instances each
     * own a separate player.
     */
    public static OTGSpeechSynthesizer getSharedInstance() {
        if (syn == null) {
            syn = new OTGSpeechSynthesizer();
        }
        return syn;
    }

    public OTGSpeechSynthesizer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Convenience overloads: this one passes a null callback, the next one passes gender 0.
     */
    public void speakSentence(final Context context, String sentence) {
        speakSentence(context, sentence, null);
    }

    public void speakSentence(final Context context, String sentence, final OnSpeechDone completion) {
        speakSentence(context, sentence, 0, completion);
    }

    /**
     * The sentence must not be null, since it is lowercased before matching. The first nine clips
     * match for any gender, the last five only for gender 2, and the asset lookup runs only for
     * gender 0; everything else goes to the network.
     */
    public void speakSentence(final Context context, String sentence, final int gender, final OnSpeechDone completion) {
        // Rewinds the existing player instead of loading anything. Gender is not compared, so
        // asking for the same text with gender 2 right after gender 0 replays the clip already
        // loaded.
        if (speakingSentence != null && speakingSentence.equals(sentence)) {
            replay(completion);
            return;
        }
        // Stored before lowercasing, so the replay check and the network request both use the
        // caller's original text.
        speakingSentence = sentence;
        sentence = sentence.toLowerCase();

        // 0 marks that no bundled clip matched, since Android resource IDs are never 0.
        int resourceID = 0;
        switch (sentence) {
            case "please answer me.":
                resourceID = R.raw.please_answer_me;
                break;
            case "please talk to me with the sentence below":
                resourceID = R.raw.please_talk_to_me;
                break;
            case "i couldn't hear what you said. please try again.":
                resourceID = R.raw.hear;
                break;
            case "what is your question?":
                resourceID = R.raw.what_is_your_question;
                break;
            case "hi, i’m lingo lingo, your virtual english chatting mate. please select a bot on the list below.":
                resourceID = R.raw.lingo_intro;
                break;
            case "your question is not in right format":
                resourceID = R.raw.question_format;
                break;
            case "please repeat after me.":
                resourceID = R.raw.repeat;
                break;
            case "perfect!":
                resourceID = R.raw.perfect;
                break;
            case "fairly good!":
                resourceID = R.raw.fairly_good;
                break;
            // From here on a clip is used only when gender is 2; otherwise resourceID stays 0 and
            // the request falls through to the later sources.
            case "enough":
                if (gender == 2) {
                    resourceID = R.raw.enough;
                }
                break;
            case "enough for today":
                if (gender == 2) {
                    resourceID = R.raw.enough_for_today;
                }
                break;
            case "good job":
                if (gender == 2) {
                    resourceID = R.raw.good_job;
                }
                break;
            case "you did a good job":
                if (gender == 2) {
                    resourceID = R.raw.you_did_a_good_job;
                }
                break;
            case "you did it":
                if (gender == 2) {
                    resourceID = R.raw.you_did_it;
                }
                break;
        }

        // The database is queried with the lowercased text, and an empty file name means no asset
        // exists for it.
        if ((resourceID == 0) && gender == 0) {
            PredictionAdapter adapter = new PredictionAdapter(context);
            adapter.open();

            String fileName = adapter.getSpeechFilePath(sentence);
            if (!fileName.equals("")) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                try {
                    mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    AssetFileDescriptor descriptor = context.getAssets().openFd("sounds/" + fileName);
                    mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning here keeps the network fallback from also running.
                playWithPlayer(completion);
                return;
            }
        }

        // A bundled clip is addressed through an android.resource URI built from the package name
        // and the resource ID.
        if (resourceID != 0) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            try {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            playWithPlayer(completion);
        } else {
            // Nothing local matched, so the clip is fetched using the original-case text kept in
            // speakingSentence.
            loadSentence(context, speakingSentence, gender, completion);
        }
    }

    /**
     * Sends the access token, sentence and gender as parameters. Playback starts only when the
     * second result code is "00", using the response's data field as the audio source; on any
     * other code the completion callback is never called.
     */
    private void loadSentence(final Context context, String sentence, final int gender, final OnSpeechDone completion) {

        AsyncHttpClient client = new OTGHttpClient();

        RequestParams params = Macros.createParams(context);
        params.put("sentence", sentence);
        params.put("gender", String.valueOf(gender));

        client.get("https://www.learning-app.example/speech", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                String[] resultCodes = JsonUtils.getResultCode(response);
                if (resultCodes[1].equals("00")) {
                    playWithUrl(JsonUtils.getJSONString(response, "data"), completion);
                }
            }
        });
    }

    /**
     * Clears speakingSentence, so a sentence fetched from the network is not replayed from cache:
     * asking for it again sends a new request.
     */
    public void playWithUrl(String urlEncoded, OnSpeechDone completion) {

        speakingSentence = null;

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        try {
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(urlEncoded);
        } catch (IOException e) {
            e.printStackTrace();
        }

        playWithPlayer(completion);
    }

    /**
     * Prepares asynchronously, then attaches the listeners. Once prepared, the player starts and
     * onReady fires; when playback ends, onDone fires. Both callbacks are skipped when completion
     * is null.
     */
    private void playWithPlayer(final OnSpeechDone completion) {
        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (completion != null) {
                    completion.onReady();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completion != null) {
                    completion.onDone();
                }
            }
        });
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses and rewinds rather than calling MediaPlayer.stop, which would require preparing
     * again, so the player stays ready and speakingSentence stays valid for a replay.
     */
    public void stop() {
        try {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the cached sentence and detaches the old completion listener before releasing, then
     * installs a fresh player for the next load.
     */
    public void reset() {
        try {
            speakingSentence = null;
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds the completion listener to the new callback. Here onReady is called before start,
     * whereas playWithPlayer calls it after start.
     */
    private void replay(final OnSpeechDone completion) {
        try {
            mediaPlayer.seekTo(0);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (completion != null) {
                        completion.onDone();
                    }
                }
            });
            if (completion != null) {
                completion.onReady();
            }
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getSpeakingSentence() {
        return speakingSentence;
    }

    public interface OnSpeechDone {
        void onDone();
        void onReady();
    }
}
