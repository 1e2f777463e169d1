// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: only logOut, which has no
// session to end (the stand-in LoginButton keeps none).
package com.facebook.login;

import android.util.Log;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        Log.i("LoginManager", "logOut");
    }
}
