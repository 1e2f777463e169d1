package me.garvator.glassnotes.auth;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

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
            displayInfoDialog("Password should be at least 7 characters", false);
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
                dismissProgress();
                displayInfoDialog("Network Error, Please check network status", false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // "98" (invalid token) signs the user out.
                super.onSuccess(statusCode, headers, response);
                dismissProgress();
                String[] code = JsonUtils.getResultCode(response);
                if (code[1].equals("00"))
                    displayInfoDialog(change ? "Your password has been changed" : "Your password has been set", true);
                else if (code[1].equals("01"))
                    displayInfoDialog("Current password is incorrect", false);
                else if (!code[1].equals("98"))
                    displayInfoDialog("Error, please try again", false);
            }
        });
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProgressDialog = null;
        }
    }

    private void displayInfoDialog(String msg, final boolean finishOnOk) {
        View dialogView = Utils.createInfoDialog(this, msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ((Button) dialogView.findViewById(R.id.dai_ok_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (finishOnOk)
                    finish();
            }
        });
    }
}
