// Stand-in for Fabric's io.fabric.sdk.android.Fabric (crash-reporting setup): only with(...),
// which logs the kits it was given to logcat.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
    }
}
