/*
 * Settings screen that shows the signed-in user's cached name and email and opens the password
 * change, content filter, terms, privacy and app info screens. onSignout sends a logout request.
 * Only after a good result code does it sign out of Facebook if the account is linked, clear the
 * stored user data and transferred data, and start the login screen in a fresh task. Password
 * change and sign-out both branch on whether UserPref holds a non-empty Facebook id.
 */
package me.garvator.glassnotes.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.auth.AppInfoActivity;
import me.garvator.glassnotes.auth.ChangePasswordActivity;
import me.garvator.glassnotes.auth.ChangePasswordFacebookActivity;
import me.garvator.glassnotes.auth.LoginActivity;
import me.garvator.glassnotes.auth.ObsceneFilterActivity;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.general.HtmlShowerActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.as_name_textview)
    TextView nameTv;
    @BindView(R.id.as_email_textview)
    TextView emailTv;

    private static final String TAG = "Settings Activity";

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_settings);

        setTitle("Settings");
        ButterKnife.bind(this);

        // Name and email come from local preferences, not the server, so they show whatever the
        // last login or profile refresh stored.
        UserPref pref = new UserPref(this);
        nameTv.setText(pref.getUserName());
        emailTv.setText(pref.getEmail());
    }

    public void changePassword(View view)
    {
        // An empty Facebook id selects the regular password screen; any non-empty id sends the
        // user to the Facebook variant.
        if ((new UserPref(this)).getFacebookId().equals("")) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, ChangePasswordFacebookActivity.class);
            startActivity(intent);
        }
    }

    public void showObsceneFilter(View view)
    {
        Intent intent = new Intent(this, ObsceneFilterActivity.class);
        startActivity(intent);
    }

    public void showTerms(View view)
    {
        Intent intent = new Intent(this, HtmlShowerActivity.class);
        intent.putExtra("type", 0);     // type '0' means terms.
        startActivity(intent);
    }

    public void showPrivacy(View view)
    {
        Intent intent = new Intent(this, HtmlShowerActivity.class);
        intent.putExtra("type", 2);     // type '2' means privacy.
        startActivity(intent);
    }

    public void showAppInfo(View view)
    {
        Intent intent = new Intent(this, AppInfoActivity.class);
        startActivity(intent);
    }

    public void onSignout(View view)
    {
        // The logout request sends only the common parameters from Macros.createParams.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = Macros.createParams(this);
        client.get("https://www.notes-app.example/logout", param, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request only prints the stack trace; the user stays signed in and on
                // this screen.
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                String resultCode[] = JsonUtils.getResultCode(res);
                if (resultCode[1].equals("00")) {
                    UserPref pref = new UserPref(SettingsActivity.this);
                    // The Facebook id is read before clearUserData runs, and the SDK logout
                    // happens only for linked accounts.
                    if (!pref.getFacebookId().equals("")) {
                        LoginManager.getInstance().logOut();
                    }

                    // Clear the user information in the shared preference data.
                    pref.clearUserData();

                    // Clear the transferred data.
                    pref.removeTransferedData(SettingsActivity.this);

                    Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the back stack, so pressing back
                    // from the login screen cannot return to signed-in screens.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
