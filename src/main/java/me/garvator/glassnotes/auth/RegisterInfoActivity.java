package me.garvator.glassnotes.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;


import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

/**
 * First-time info, shown while the user's seen_glass_notes_initial_info is 0. Continue marks it
 * seen on the server and routes on to the glass screen as the sign-in form does.
 */
public class RegisterInfoActivity extends BaseActivity {

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_info);
        setTitle("");
    }

    public void onContinueClick(View view) {
        mProgressDialog = ProgressDialog.show(this, "", "Loading");
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(this);
        client.post(this, "https://www.notes-api.example/seen_initial_info", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                mProgressDialog.dismiss();
                Utils.showInfoDialog(RegisterInfoActivity.this, "Network Error, Please check network status", false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // "98" (invalid token) signs the user out.
                super.onSuccess(statusCode, headers, response);
                mProgressDialog.dismiss();
                String[] code = JsonUtils.getResultCode(response);
                if (code[0].equals("00")) // the update pair: MainActivity shows the update message
                    return;
                if (code[1].equals("00"))
                    startGlassActivity();
                else if (!code[1].equals("98"))
                    Utils.showInfoDialog(RegisterInfoActivity.this, "Error, please try again", false);
            }
        });
    }

    /**
     * MainActivity routes the signed-in user on to the glass screen, on a cleared task, so the
     * login screen that may lie below this one is gone as well.
     */
    private void startGlassActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
