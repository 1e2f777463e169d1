package me.garvator.glassnotes.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;

import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.me.ChooseBaseLanguageActivity;
import me.garvator.glassnotes.util.Constants;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

/**
 * Signs in with the access token stored in the own package's "Auth" preferences, then routes on as
 * the sign-in form does. Any failure leads to LoginActivity.
 */
public class AutoLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_login);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        String token = "";
        try {
            Context acContext = createPackageContext(getPackageName(), Context.MODE_MULTI_PROCESS);
            SharedPreferences sharedPreferences = acContext.getSharedPreferences("Auth", Context.MODE_MULTI_PROCESS);
            token = sharedPreferences.getString("access_token", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (token == null || token.equals("")) {
            startLoginActivity();
            return;
        }
        autoLogin(token);
    }

    private void autoLogin(String token) {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        final WeakReference<AutoLoginActivity> wr = new WeakReference<>(this);
        client.post(this, "https://www.notes-api.example/auto_login", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                if (wr.get() != null)
                    wr.get().startLoginActivity();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                AutoLoginActivity activity = wr.get();
                if (activity == null)
                    return;
                String[] code = JsonUtils.getResultCode(response);
                if (code[0].equals("01") && code[1].equals("00"))
                    activity.loginFinished(JsonUtils.getJsonObject(response, "data"));
                else if (code[1].equals("98")) {
                    // The stored token is no longer valid: it is dropped, so the next launch goes
                    // straight to the welcome screen.
                    activity.getSharedPreferences("Auth", Context.MODE_PRIVATE).edit().remove("access_token").commit();
                    Utils.forceLogout(activity);
                    activity.finish();
                } else
                    activity.startLoginActivity();
            }
        });
    }

    /**
     * Same routing as the sign-in form: a new user chooses the base language, a user who has not
     * seen the first-time info gets it, everyone else goes on to the glass screen.
     */
    private void loginFinished(JSONObject dataObject) {
        UserPref userPref = new UserPref(this);
        userPref.setUserData(dataObject);
        userPref.transferUserData(this);

        if (JsonUtils.getJSONBoolean(dataObject, "is_new")) {
            Intent intent = new Intent(this, ChooseBaseLanguageActivity.class);
            intent.putExtra("type", Constants.BaseLanguageChooseType.FIRST_LOGIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (JsonUtils.getJSONInt(dataObject, "seen_glass_notes_initial_info") == 0) {
            startActivity(new Intent(this, RegisterInfoActivity.class));
            finish();
        } else {
            startGlassActivity();
        }
    }

    private void startLoginActivity() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /** MainActivity routes a signed-in user on to the glass screen, asking for permissions. */
    private void startGlassActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
