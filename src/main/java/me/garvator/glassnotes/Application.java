/*
 * Sets up app-wide state when the process starts and tracks whether the app went to the
 * background. startActivityTransitionTimer sets wasInBackground after 2000 ms unless
 * stopActivityTransitionTimer cancels it first. stopActivityTransitionTimer then clears the flag
 * 500 ms later.
 */
package me.garvator.glassnotes;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Timer;
import java.util.TimerTask;

import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

public class Application extends MultiDexApplication {
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 2000;
    /**
     * Volatile because the Timer thread and the Handler callback write it while other threads read
     * it.
     */
    public volatile boolean wasInBackground;

    public Location getLastLocation() {
        return null;
    }

    public void setLastLocation(Location lastLocation) {

    }

    public void startLocationUpdate() {

    }

    public void stopLocationUpdate() {

    }

    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        // Helpers get the application context here, before any activity can use them.
        Utils.context = this;
        TypefaceSpan.setContext(this);
        OTGJsonHttpResponseHandler.setContext(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Secondary dex files must be installed before any class stored in them is loaded.
        MultiDex.install(base);
        super.attachBaseContext(base);
    }

    public void startActivityTransitionTimer() {
        // A new Timer is made on each call because a cancelled Timer cannot schedule again.
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                wasInBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        // The delay keeps the flag true briefly, so code that checks it right after returning
        // still sees it.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wasInBackground = false;
            }
        }, 500);
    }
}
