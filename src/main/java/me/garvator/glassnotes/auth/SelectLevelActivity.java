/*
 * Lets the user pick one of three English levels by tapping three segmented text views, and sends
 * the choice to the server when the menu's next item is chosen. The level field holds the current
 * choice and starts at "Beginner". selectLevel updates it, and checkLevel repaints all three views
 * from it. next sets uploading and rebuilds the menu, so onPrepareOptionsMenu disables the first
 * item while the request runs; both response callbacks clear the flag again. A success result code
 * opens RegisterInfoActivity as the root of a fresh task.
 */
package me.garvator.glassnotes.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import org.json.JSONObject;

/**
 * English level preference
 */
public class SelectLevelActivity extends BaseActivity {
    /**
     * Used only as the log tag when a failure response body is printed.
     */
    private static String TAG = "SelectLevelActivity";

    @BindView(R.id.asl_beginner_textview) TextView beginnerTv;
    @BindView(R.id.asl_intermediate_textview) TextView intermediateTv;
    @BindView(R.id.asl_advanced_textview) TextView advancedTv;

    /**
     * Holds "Beginner", "Intermediate" or "Advanced"; the same string is matched by checkLevel and
     * sent as eng_level.
     */
    private String level;
    /**
     * True from the moment next starts a request until either response callback runs; read by
     * onPrepareOptionsMenu.
     */
    private boolean uploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_level);
        setTitle("");

        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding must follow setContentView so the views exist, and must come before checkLevel,
        // which dereferences the bound fields.
        ButterKnife.bind(this);

        uploading = false;

        level = "Beginner";
        checkLevel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_theme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.mct_next:
                next();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each supportInvalidateOptionsMenu call; while a request is in flight the
        // first menu item is disabled so the upload cannot be started twice.
        if (uploading) menu.getItem(0).setEnabled(false);
        return true;
    }

    private void checkLevel() {
        // All three views are first reset to the outline style, so the previously chosen one does
        // not stay filled when another is highlighted.
        beginnerTv.setTextColor(getResources().getColor(R.color.info_black));
        beginnerTv.setBackgroundResource(R.drawable.selector_left_gray);
        intermediateTv.setTextColor(getResources().getColor(R.color.info_black));
        intermediateTv.setBackgroundResource(R.drawable.selector_middle_gray);
        advancedTv.setTextColor(getResources().getColor(R.color.info_black));
        advancedTv.setBackgroundResource(R.drawable.selector_right_gray);


        switch(level) {
            case "Beginner":
                beginnerTv.setTextColor(Color.WHITE);
                beginnerTv.setBackgroundResource(R.drawable.selector_left_filled_gray);
                break;
            case "Intermediate":
                intermediateTv.setTextColor(Color.WHITE);
                intermediateTv.setBackgroundResource(R.drawable.selector_middle_filled_gray);
                break;
            case "Advanced":
                advancedTv.setTextColor(Color.WHITE);
                advancedTv.setBackgroundResource(R.drawable.selector_right_filled_gray);
                break;
            // An unrecognised value highlights Beginner, the same as the starting value.
            default:
                beginnerTv.setTextColor(Color.WHITE);
                beginnerTv.setBackgroundResource(R.drawable.selector_left_filled_gray);
        }
    }

    @OnClick({R.id.asl_beginner_textview, R.id.asl_intermediate_textview, R.id.asl_advanced_textview})
    void selectLevel(View view) {
        // The switch has no default, so a view with any other id leaves level unchanged and only
        // repaints.
        switch(view.getId()) {
            case R.id.asl_beginner_textview:
                level = "Beginner";
                break;
            case R.id.asl_intermediate_textview:
                level = "Intermediate";
                break;
            case R.id.asl_advanced_textview:
                level = "Advanced";
        }

        checkLevel();
    }

    private void next() {
        // The flag is set before the menu is invalidated so the rebuilt menu already sees it.
        uploading = true;
        supportInvalidateOptionsMenu();

        // Macros.createParams supplies the common request parameters; the level and the shown flag
        // are added on top.
        RequestParams params = Macros.createParams(this);

        params.put("eng_level", level);
        // The flag is sent as the string "1", not as an integer.
        params.put("is_showed_eng_level", String.valueOf(1));

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(this, "https://www.notes-platform.example/v1.3/update_eng_level", params, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();
                if(errorResponse != null) {
                    Log.e(TAG, errorResponse.toString());
                }
                // Clearing the flag and rebuilding the menu lets the user try next again after a
                // failed request.
                uploading = false;
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The flag is cleared before the result is checked, so the menu is rebuilt
                // whatever code comes back.
                uploading = false;
                supportInvalidateOptionsMenu();

                String[] resultCode = JsonUtils.getResultCode(response);
                // Navigation happens only when the second element of the result code equals "00";
                // any other code leaves the user on this screen with no message.
                if(resultCode[1].equals("00")) {
                    Intent intent = new Intent(SelectLevelActivity.this, RegisterInfoActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the current task, so
                    // RegisterInfoActivity becomes its root and Back does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
    }
}
