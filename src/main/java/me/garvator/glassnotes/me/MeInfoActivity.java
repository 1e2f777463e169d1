/*
 * Shows a user's profile (photo, name, native language and English level) for the user id passed
 * in the launching intent, and gives the signed-in user edit and settings access when that id is
 * their own. onCreate reads the id and binds the views. Every onResume calls reloadUserInfo, which
 * requests the profile over HTTP. On a good result code it replaces the user map with the returned
 * data and calls setUserData to render it, copying the values into UserPref when the profile is
 * the signed-in user's.
 */
package me.garvator.glassnotes.me;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.AboutActivity;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Macros;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.api.OTGHttpClient;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;
import me.garvator.glassnotes.util.ui.CircleTransform;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

import org.json.JSONObject;

public class MeInfoActivity extends BaseActivity {

    @BindView(R.id.ami_profile_imageview)
    ImageView profileIv;
    @BindView(R.id.ami_edit_textview)
    TextView editTv;

    @BindView(R.id.ami_username_textview)
    TextView usernameTv;
    @BindView(R.id.ami_language_textview)
    TextView languageTv;
    @BindView(R.id.ami_english_level_textview)
    TextView engLevelTv;

    /**
     * Holds the last profile returned by the server as a key/value map; it starts empty and is
     * replaced whole in the success callback before setUserData reads name, base_language,
     * eng_level and the other keys from it.
     */
    Map<String, Object> user   = new HashMap<String, Object>();

    /**
     * Id of the profile on screen, taken from the user_id intent extra (0 when the extra is
     * absent) and compared with the stored id to decide whether owner-only controls appear.
     */
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_me_info);
        // Binding must follow setContentView, since the views are looked up in the inflated window
        // hierarchy.
        ButterKnife.bind(this);

        setTitle("");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
        }

        // Get parameter
        Intent intent = getIntent();
        userId = intent.getIntExtra("user_id", 0);
        // The edit control keeps its layout visibility unless the shown profile belongs to the
        // signed-in user.
        if (userId == (new UserPref(this)).getUserId()) {
            editTv.setVisibility(View.VISIBLE);
        }

        // Set font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/MuliBold.ttf");
        usernameTv.setTypeface(typeface);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume means changes made in the edit screen show up when the user
        // returns here.
        reloadUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu is inflated only for one's own profile, so mmi_settings can only be
        // selected in that case.
        if (userId == (new UserPref(this)).getUserId()) {
            getMenuInflater().inflate(R.menu.menu_me_info, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.mmi_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUserData()
    {
        // Update the stored information of the own user
        UserPref pref = new UserPref(this);
        // Only the signed-in user's own profile refreshes the cached values in UserPref; viewing
        // someone else leaves them untouched, and is_showed_eng_level is stored as true exactly
        // when it equals 1.
        if (userId == pref.getUserId()) {
            pref.setProfileImage((String) user.get("profile_image_dir"));
            pref.setUserName((String) user.get("name"));
            pref.setBaseLanguage((String) user.get("base_language"));
            pref.setLevel((String) user.get("eng_level"));
            pref.setShowedEngLevel(((int) user.get("is_showed_eng_level") == 1));
        }

        Picasso.with(this)
                .load((String) user.get("profile_image_dir"))
                .centerCrop()
                .fit()
                .transform(new CircleTransform())
                .into(profileIv);

        usernameTv.setText((String) user.get("name"));

        // Builds "Native Language <lang>" with the 16-character prefix in black regular type and
        // the language in colored bold; for "French" the second pair of spans runs from 16 to 22,
        // the end of the string.
        String baseLanguage = (String) user.get("base_language");
        String languageStr = "Native Language " + baseLanguage;
        Spannable languageStrSpan = new SpannableString(languageStr);
        languageStrSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        languageStrSpan.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        languageStrSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF06ACEE")), 16, 16 + baseLanguage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        languageStrSpan.setSpan(new TypefaceSpan("MuliBold.ttf"), 16, 16 + baseLanguage.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        languageTv.setText(languageStrSpan);

        String engLevel = (String) user.get("eng_level");
        String engLevelStr = "English Level " + engLevel;
        Spannable engLevelStrSpan = new SpannableString(engLevelStr);
        // The prefix "English Level " is 14 characters, so the level starts at index 14; a level
        // of "B2" gets the colored bold spans over 14 to 16.
        engLevelStrSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        engLevelStrSpan.setSpan(new TypefaceSpan("MuliRegular.ttf"), 0, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        engLevelStrSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF06ACEE")), 14, 14 + engLevel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        engLevelStrSpan.setSpan(new TypefaceSpan("MuliBold.ttf"), 14, 14 + engLevel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        engLevelTv.setText(engLevelStrSpan);
    }

    public void showAbout(View view)
    {
        Intent intent = new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

    public void installGarvator(View view)
    {
        Utils.openStorePage(this);
    }

    public void editUserClick(View view)
    {
        Intent intent = new Intent(this, EditUserProfileActivity.class);
        startActivity(intent);
    }

    /**
     * The request carries the common parameters from Macros.createParams plus the id of the
     * profile being viewed.
     */
    private void reloadUserInfo()
    {
        AsyncHttpClient client = new OTGHttpClient();
        RequestParams param = Macros.createParams(this);
        param.put("user_id", String.valueOf(userId));
        // The callback holds the activity only weakly, so a pending request does not keep a
        // finished activity alive; each callback returns early once the activity has been
        // collected.
        final WeakReference<MeInfoActivity> wr = new WeakReference<>(this);
        client.get("https://www.notes-app.example/v1.3/get_me_info", param, new OTGJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                throwable.printStackTrace();

                if (wr.get() == null)
                    return;

                wr.get().showNetworkError();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                if (wr.get() == null)
                    return;

                wr.get().hideNetworkError();

                String resultCode[] = JsonUtils.getResultCode(res);
                // Only a response whose second result-code element is "00" updates the map and the
                // screen; other results leave the previous content showing, though the network
                // error is still hidden.
                if (resultCode[1].equals("00")) {
                    JSONObject obj = JsonUtils.getJsonObject(res, "data");
                    wr.get().user = JsonUtils.jsonToMap(obj);
                    wr.get().setUserData();
                }
            }
        });
    }
}
