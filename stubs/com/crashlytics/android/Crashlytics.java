// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: the kit handed to Fabric.with,
// and log(String), which writes to logcat.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String msg) {
        Log.i("Crashlytics", msg);
    }
}
