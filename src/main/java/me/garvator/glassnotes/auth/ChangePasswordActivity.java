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
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

/**
 * Password change for email accounts: the current password and a new one of at least 7
 * characters, as registration asks. Without a current password field (Facebook accounts) the new
 * password is set instead.
 */
public class ChangePasswordActivity extends BaseActivity {

    protected EditText currentPasswordEt;
    protected EditText newPasswordEt;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle("Change Password");

        currentPasswordEt = findViewById(R.id.acp_current_password_edittext);
        newPasswordEt = findViewById(R.id.acp_new_password_edittext);
    }

    public void onChangeClick(View view) {
        String newPassword = newPasswordEt.getText().toString();
        if (newPassword.length() < 7) {
            Utils.showInfoDialog(ChangePasswordActivity.this, "Password should be at least 7 characters", false);
            return;
        }

        final boolean change = currentPasswordEt != null;
        mProgressDialog = ProgressDialog.show(this, "", "Saving");
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams params = Macros.createParams(this);
        if (change)
            params.put("password", currentPasswordEt.getText().toString());
        params.put("new_password", newPassword);
        client.post(this, "https://www.notes-api.example/" + (change ? "change_password" : "set_password"), params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                mProgressDialog.dismiss();
                Utils.showInfoDialog(ChangePasswordActivity.this, "Network Error, Please check network status", false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // "98" (invalid token) signs the user out.
                super.onSuccess(statusCode, headers, response);
                mProgressDialog.dismiss();
                String[] code = JsonUtils.getResultCode(response);
                if (code[1].equals("00"))
                    Utils.showInfoDialog(ChangePasswordActivity.this, change ? "Your password has been changed" : "Your password has been set", true);
                else if (code[1].equals("01"))
                    Utils.showInfoDialog(ChangePasswordActivity.this, "Current password is incorrect", false);
                else if (!code[1].equals("98"))
                    Utils.showInfoDialog(ChangePasswordActivity.this, "Error, please try again", false);
            }
        });
    }
}
