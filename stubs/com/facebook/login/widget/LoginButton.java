// Stand-in for the Facebook SDK's com.facebook.login.widget.LoginButton: a click signs in as the
// account the working directory's stubs/facebook-account.properties names (id, name, email) and
// hands a LoginResult carrying it to the registered callback; a file that cannot be read goes
// to onError.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class LoginButton extends Button {

    private static final String ACCOUNT_FILE = "stubs/facebook-account.properties";

    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The stand-in account gives its id, name and email whatever is asked. */
    public void setReadPermissions(List<String> permissions) {
    }

    /** No login screen is started, so there is no result for the fragment to receive. */
    public void setFragment(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            Properties account = new Properties();
            try (InputStream in = new FileInputStream(ACCOUNT_FILE)) {
                account.load(in);
            } catch (IOException e) {
                callback.onError(new FacebookException("cannot read " + ACCOUNT_FILE, e));
                return true;
            }
            callback.onSuccess(new LoginResult(new AccessToken(account.getProperty("id"),
                    account.getProperty("name"), account.getProperty("email"))));
        }
        return true;
    }
}
