package me.garvator.glassnotes.auth;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;


import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

/**
 * Asks the server to send a password reset mail to the given email. The screen closes once the
 * mail is on its way.
 */
public class ForgotPasswordActivity extends BaseActivity {

    private EditText emailEt;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle("Forgot Password");

        emailEt = findViewById(R.id.afp_email_edittext);
    }

    public void onSendClick(View view) {
        String email = emailEt.getText().toString().trim();
        // The sign-in form's check and message; an empty email is invalid as well.
        if (!Utils.isValidEmail(email)) {
            Utils.showInfoDialog(ForgotPasswordActivity.this, "Email is in invalid format", false);
            return;
        }

        mProgressDialog = ProgressDialog.show(this, "", "Sending");
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = new RequestParams();
        params.put("email", email);
        client.post(this, "https://www.notes-api.example/forgot_password", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                mProgressDialog.dismiss();
                Utils.showInfoDialog(ForgotPasswordActivity.this, "Network Error, Please check network status", false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgressDialog.dismiss();
                String[] code = JsonUtils.getResultCode(response);
                if (code[1].equals("00"))
                    Utils.showInfoDialog(ForgotPasswordActivity.this, "We have sent you an email to reset your password.", true);
                else if (code[1].equals("01"))
                    Utils.showInfoDialog(ForgotPasswordActivity.this, "There is no account with this email", false);
                else
                    Utils.showInfoDialog(ForgotPasswordActivity.this, "Error, please try again", false);
            }
        });
    }
}
