/*
 * Robolectric tests that open Settings from the signed-in user's profile and check both what the
 * screens show and what the server now holds. The login and autoLogin helpers call the server
 * directly, bypassing the UI, so a test can confirm that a password change, a filter choice or a
 * sign-out really took effect. Each test signs in first, because openSettings reads the user id
 * from UserPref.
 */
package me.garvator.glassnotes.me;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.auth.AppInfoActivity;
import me.garvator.glassnotes.auth.ChangePasswordActivity;
import me.garvator.glassnotes.auth.ChangePasswordFacebookActivity;
import me.garvator.glassnotes.auth.LoginActivity;
import me.garvator.glassnotes.auth.ObsceneFilterActivity;
import me.garvator.glassnotes.glass.create.PadTest;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.util.UserPref;

import static me.garvator.glassnotes.me.ProfileTest.clickText;
import static me.garvator.glassnotes.me.ProfileTest.openProfile;
import static me.garvator.glassnotes.me.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13 (settings, change password, app info), 14 (obscene filter) and 15 (sign out). */
public class SettingsTest extends AppTest {

    /** Profile, then its Settings menu item. */
    static SettingsActivity openSettings() {
        // This uses the user id stored in UserPref, so signIn or setUserData must run first.
        // follow then returns the activity that the Settings item started.
        MeInfoActivity me = openProfile(new UserPref(app()).getUserId());
        me.findViewById(R.id.mmi_settings).performClick();
        return follow(me, SettingsActivity.class);
    }

    /**
     * Email login (type "0") goes straight to the server. Tests read its "outcome": "00" when the
     * password is accepted, and "01" when it is the password that was replaced.
     */
    private static JSONObject login(String email, String password) throws Exception {
        return call("POST", "https://www.notes-api.example/login", "type", "0", "email", email,
                "password", password, "os", "1", "push_key", "");
    }

    /**
     * Logs in with a saved token. Tests use it to read the server's copy of the user settings, and
     * to check after sign-out that the token no longer works (outcome "98").
     */
    private static JSONObject autoLogin(String token) throws Exception {
        return call("POST", "https://www.notes-api.example/auto_login", "access_token", token);
    }

    private static void setText(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void settingsShowAccountAndAppInfo() throws Exception {
        // The returned user supplies the email that is expected on screen. The name is expected to
        // be "Tester".
        JSONObject user = signIn();
        SettingsActivity settings = openSettings();
        assertEquals("Tester", text(settings, R.id.as_name_textview));
        assertEquals(user.getString("email"), text(settings, R.id.as_email_textview));
        clickText(settings, "Change password");
        // nextStarted only checks the intent that was started. The change screen itself is built
        // later, in its own test.
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        clickText(settings, "App info");
        AppInfoActivity info = follow(settings, AppInfoActivity.class);
        assertEquals("Glass Notes", text(info, R.id.aai_name_textview));
        assertEquals("Version 1.0 (1)", text(info, R.id.aai_version_textview));
    }

    @Test
    public void changePasswordChecksLengthAndCurrentPassword() throws Exception {
        JSONObject user = signIn();
        SettingsActivity settings = openSettings();
        clickText(settings, "Change password");
        ChangePasswordActivity change = follow(settings, ChangePasswordActivity.class);
        setText(change, R.id.acp_current_password_edittext, "password1");
        setText(change, R.id.acp_new_password_edittext, "short");
        change.findViewById(R.id.acp_change_button).performClick();
        // The current password is correct here, so the dialog can only come from the length check:
        // "short" has 5 characters, and at least 7 are needed.
        assertEquals("Password should be at least 7 characters", dialogMessage());

        setText(change, R.id.acp_current_password_edittext, "wrong-one");
        setText(change, R.id.acp_new_password_edittext, "password2");
        change.findViewById(R.id.acp_change_button).performClick();
        // The new password is now long enough (9 characters), so the only fault left is the wrong
        // current password.
        assertEquals("Current password is incorrect", dialogMessage());

        // Only the current field is reset. The new field still holds "password2" from the step
        // before.
        setText(change, R.id.acp_current_password_edittext, "password1");
        change.findViewById(R.id.acp_change_button).performClick();
        assertEquals("Your password has been changed", dialogMessage());
        // The activity finishes only once OK on the success dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dai_ok_button).performClick();
        assertTrue(change.isFinishing());
        String email = user.getString("email");
        // The server now accepts the new password and rejects "password1", the one signIn
        // evidently used.
        assertEquals("00", login(email, "password2").getString("outcome"));
        assertEquals("01", login(email, "password1").getString("outcome"));
    }

    @Test
    public void facebookAccountSetsAPassword() throws Exception {
        String email = newEmail();
        // Registers through Facebook login (type "1"). Basing facebook_id on the email's hashCode
        // gives each fresh email its own id. The "data" user is stored as if the user had signed
        // in.
        JSONObject user = call("POST", "https://www.notes-api.example/login", "type", "1",
                "facebook_id", "fb" + email.hashCode(), "name", "Face", "email", email, "os", "1",
                "push_key", "").getJSONObject("data");
        new UserPref(app()).setUserData(user);
        SettingsActivity settings = openSettings();
        clickText(settings, "Change password");
        // For a Facebook account, the same Settings item opens the set-password screen, not the
        // change screen.
        ChangePasswordFacebookActivity set = follow(settings, ChangePasswordFacebookActivity.class);
        // "123456" has 6 characters, one short of the 7 needed. "facebook7", set below, has 9.
        setText(set, R.id.acp_new_password_edittext, "123456");
        set.findViewById(R.id.acpf_set_button).performClick();
        assertEquals("Password should be at least 7 characters", dialogMessage());
        setText(set, R.id.acp_new_password_edittext, "facebook7");
        set.findViewById(R.id.acpf_set_button).performClick();
        assertEquals("Your password has been set", dialogMessage());
        assertEquals("00", login(email, "facebook7").getString("outcome"));
    }

    /** The create screen's Next on an expression pad with that sentence: true when it goes on to the options. */
    private static boolean passesCreateCheck(String sentence) {
        while (shadowOf(app()).getNextStartedActivity() != null) ; // screens started before
        // Builds an expression pad at a "gps" location named "Bus stop", with the given sentence.
        CreateExpressionNoteActivity create = PadTest.expressionPad(new Location("gps"), "Bus stop", sentence);
        PadTest.clickMenu(create, R.id.mln_next);
        // Waits for one of two outcomes: the options screen starts, or an AlertDialog shows the
        // filter's rejection. peek leaves the started intent unconsumed.
        waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // A dialog with no started screen means the sentence was refused.
        return shadowOf(create).peekNextStartedActivity() != null;
    }

    @Test
    public void obsceneFilterIsUploadedStoredAndShown() throws Exception {
        JSONObject user = signIn();
        // Under the default filter this mild sentence passes.
        assertTrue(passesCreateCheck("That darned bus."));
        SettingsActivity settings = openSettings();
        clickText(settings, "Obscene filter");
        ObsceneFilterActivity filter = follow(settings, ObsceneFilterActivity.class);
        // The normal filter is the one checked by default.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.abf_normal_check).getVisibility());
        assertEquals(View.GONE, filter.findViewById(R.id.abf_strict_check).getVisibility());
        filter.findViewById(R.id.abf_strict_textview).performClick();
        // Choosing strict saves the choice and finishes the screen. waitUntil allows for the
        // upload.
        waitUntil(filter::isFinishing);
        assertEquals(0, new UserPref(app()).getObsceneCheck());
        // Strict is stored as 0, both locally and on the server.
        assertEquals(0, autoLogin(user.getString("access_token")).getJSONObject("data").getInt("obscene_check"));

        // A fresh screen reads the stored value, so the check mark has moved to strict.
        ObsceneFilterActivity again = start(ObsceneFilterActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.abf_normal_check).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.abf_strict_check).getVisibility());
        // The same sentence that passed before is now refused under the strict filter.
        assertFalse(passesCreateCheck("That darned bus."));
    }

    @Test
    public void signOutEndsTheSessionAndKeepsThemesAndLanguages() throws Exception {
        JSONObject user = signIn();
        UserPref pref = new UserPref(app());
        // These are set before signing out, so the test can check that they survive it.
        pref.setLanguages(new JSONArray("[\"English\",\"Korean\"]"));
        pref.setAcceptableThemes(new JSONArray("[\"Animal\",\"Art\"]"));
        SettingsActivity settings = openSettings();
        clickText(settings, "Sign out");
        Intent intent = nextStarted(settings);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask ignores any other flags. Both flags must be present, so the task is cleared and
        // Back cannot return to signed-in screens.
        assertEquals(flags, intent.getFlags() & flags);
        assertFalse(pref.getLoggedIn());
        // Token and email are reset to empty strings, not removed.
        assertEquals("", pref.getToken());
        assertEquals("", pref.getEmail());
        assertEquals(2, pref.getLanguages().length());
        assertEquals("Art", pref.getAcceptableThemes().getString(1));
        // The server no longer accepts the old token.
        assertEquals("98", autoLogin(user.getString("access_token")).getString("outcome"));
    }
}
