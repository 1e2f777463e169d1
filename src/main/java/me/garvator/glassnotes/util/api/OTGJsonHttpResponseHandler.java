/*
 * Handles JSON responses from the HTTP client by checking a two-part result code. When both parts
 * are "00", MainActivity is restarted in a fresh task with an update-message extra, and "98"
 * forces a logout. The Context is a static field shared by every instance, so setContext must run
 * before any response arrives.
 */
package me.garvator.glassnotes.util.api;

import android.content.Context;
import android.content.Intent;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

public class OTGJsonHttpResponseHandler extends JsonHttpResponseHandler {
    private static Context mContext;

    public static void setContext(Context mContext) {
        OTGJsonHttpResponseHandler.mContext = mContext;
    }

    @Override
    public void onFailure(int status, Header[] headers, Throwable e, JSONObject response) {

    }

    /** A body that is not JSON, such as an error page, fails as one without a JSON answer. */
    @Override
    public void onFailure(int status, Header[] headers, String responseString, Throwable e) {
        // The cast picks the JSONObject overload rather than the JSONArray one.
        onFailure(status, headers, e, (JSONObject) null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        String[] result = JsonUtils.getResultCode(response);
        if (result[0].equals("00") && result[1].equals("00")) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("ShowMessage", "ShowUpdateMessage");
            mContext.startActivity(intent);
        } else if(result[1].equals("98")) {
            Utils.forceLogout(mContext);
        }
    }
}
