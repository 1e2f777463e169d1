/*
 * Screen for choosing the obscene-content filter, where 1 is normal and 0 is strict. onCreate
 * shows the check mark for the level stored in UserPref. A tap on either option posts the new
 * level, along with the shared parameters from Macros.createParams, to the update endpoint. The
 * level is saved locally only when the reply's second code is "00", and the screen closes on any
 * reply it parses; a failed request shows the network error and keeps the screen open.
 */
package me.garvator.glassnotes.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

public class ObsceneFilterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_obscene_filter);
        setTitle("");
        ButterKnife.bind(this);
        // set normal check image
        UserPref userPref = new UserPref(this);
        // Any stored value other than 1 shows the strict check; the other image is left as the
        // layout sets it.
        if (userPref.getObsceneCheck() == 1) {// normal
            normalCk.setVisibility(View.VISIBLE);
        }else {// strict
            strictCk.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.abf_normal_textview)
    void onNormal() {
        updateFilter(1);
    }
    @OnClick(R.id.abf_strict_textview)
    void onStrict() {
        updateFilter(0);
    }
    /**
     * filter is final so the callback can store the same value that was sent.
     */
    private void updateFilter(final int filter) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = Macros.createParams(this);
        params.put("obscene_check",String.valueOf(filter));
        client.post(this, "https://www.notes-api.example/update_obscene_filter", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showNetworkError();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hideNetworkError();
                String[] code = JsonUtils.getResultCode(response);
                // On any other code the screen still finishes, and the stored level stays as it
                // was, so the next visit shows the old choice.
                if (code[1].equals("00")) {//ok, update user pref
                    UserPref userPref = new UserPref(ObsceneFilterActivity.this);
                    userPref.setObsceneCheck(filter);
                }
                finish();
            }
        });
    }
    /**
     * Bound by ObsceneFilterActivity_ViewBinding during ButterKnife.bind in onCreate.
     */
    @BindView(R.id.abf_normal_check)
    ImageView normalCk;
    @BindView(R.id.abf_strict_check)
    ImageView strictCk;
}
