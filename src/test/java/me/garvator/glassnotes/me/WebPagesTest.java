/*
 * Tests that check which URL each web-page screen loads. They read the URL from Robolectric's
 * shadow WebView, so no page is fetched. The page is chosen from the user's native language (from
 * the server or UserPref), or comes from the Settings item that was tapped.
 */
package me.garvator.glassnotes.me;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.AboutActivity;
import me.garvator.glassnotes.general.HtmlShowerActivity;
import me.garvator.glassnotes.glass.ui.GlassInfoActivity;
import me.garvator.glassnotes.util.UserPref;

import static me.garvator.glassnotes.me.ProfileTest.clickText;
import static me.garvator.glassnotes.me.ProfileTest.openProfile;
import static me.garvator.glassnotes.me.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the about, terms, privacy and how-to pages. */
public class WebPagesTest extends AppTest {

    private static String loaded(Activity activity, int webViewId) {
        // This returns the argument of the last loadUrl call on that WebView, or null if none was
        // made.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void aboutFromProfileLoadsTheNativeLanguagePage() throws Exception {
        JSONObject user = signIn();
        // Sets the native language on the server. The profile must show it before About opens,
        // hence the waitUntil below.
        call("GET", "https://www.notes-service.example/update_base_language", "access_token",
                user.getString("access_token"), "new_language", "Portuguese");
        MeInfoActivity me = openProfile(user.getInt("user_id"));
        waitUntil(() -> text(me, R.id.ami_language_textview).equals("Native Language Portuguese"));
        clickText(me, "About");
        AboutActivity about = follow(me, AboutActivity.class);
        // The language name appears lowercased in the file name.
        assertEquals("https://www.notes-platform.example/about_new/new_about_portuguese_android.html",
                loaded(about, R.id.ai_webview));
    }

    @Test
    public void howToPageMatchesLanguageExactlyElseEnglish() throws Exception {
        signIn();
        UserPref pref = new UserPref(app());
        pref.setBaseLanguage("Japanese");
        // Started as the main screen's info button starts it.
        GlassInfoActivity info = start(GlassInfoActivity.class, new Intent(app(), GlassInfoActivity.class));
        // "Japanese" matches exactly, so its own page loads.
        assertEquals("https://www.notes-vendor.example/glass_about/glass_how_to_japanese_android.html",
                loaded(info, R.id.agi_webview));
        // Lowercase "korean" does not match, so the page falls back to the English one, which has
        // no language suffix.
        pref.setBaseLanguage("korean");
        info = start(GlassInfoActivity.class, new Intent(app(), GlassInfoActivity.class));
        assertEquals("https://www.notes-vendor.example/glass_about/glass_how_to_android.html",
                loaded(info, R.id.agi_webview));
    }

    @Test
    public void termsAndPrivacyFromSettings() throws Exception {
        signIn();
        SettingsActivity settings = SettingsTest.openSettings();
        clickText(settings, "Terms of Use");
        HtmlShowerActivity terms = follow(settings, HtmlShowerActivity.class);
        // One HtmlShowerActivity serves both pages. Its title and URL depend on which Settings
        // item started it.
        assertEquals("Terms Of Use", terms.getTitle().toString());
        assertEquals("https://www.notes-platform.example/terms.html", loaded(terms, R.id.atou_webview));
        // The Settings activity is still alive, so its second item can be tapped; follow then
        // returns the newer start.
        clickText(settings, "Privacy Policy");
        HtmlShowerActivity privacy = follow(settings, HtmlShowerActivity.class);
        assertEquals("https://www.notes-platform.example/privacy.html", loaded(privacy, R.id.atou_webview));
    }
}
