/*
 * Holds a version number, a mutable static launch flag and createParams, which builds a new
 * RequestParams on each call carrying the access token currently stored through UserPref.
 */
package me.garvator.glassnotes.util;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class Macros {

    public static final int OBB_VERSION = 12;

    public static boolean mLaunched = false;

    public static RequestParams createParams(Context context) {
        RequestParams params = new RequestParams();
        params.put("access_token", new UserPref(context).getToken());
        return params;
    }
}
