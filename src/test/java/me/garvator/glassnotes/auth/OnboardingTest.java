/*
 * Walks a freshly registered user through the native-language screen, the level choice and the
 * first-time info. Each choice is checked both in local preferences and on the server, read back
 * through two direct calls with the stored token. A third case opens the chooser from the create
 * screen and checks that it returns a result instead of going on to the level screen.
 */
package me.garvator.glassnotes.auth;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.GlassPermissionActivity;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.me.ChooseBaseLanguageActivity;
import me.garvator.glassnotes.util.UserPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8 (choose native language), 9 (select English level) and 10 (first-time info). */
public class OnboardingTest extends AppTest {

    /** The signed-in user as the server holds it (the user object /auto_login answers). */
    private static JSONObject userOnServer() throws Exception {
        // Reads the seen flag from the server's own copy, not from local preferences.
        return call("POST", "https://www.notes-api.example/auto_login", "access_token",
                new UserPref(app()).getToken()).getJSONObject("data");
    }

    /** The signed-in user's profile on the server. */
    private static JSONObject meInfo() throws Exception {
        UserPref pref = new UserPref(app());
        return call("GET", "https://www.notes-app.example/v1.3/get_me_info", "access_token", pref.getToken(),
                "user_id", String.valueOf(pref.getUserId())).getJSONObject("data");
    }

    @Test
    public void englishSpeakerChoosesLevelAndSeesInfo() throws Exception {
        ChooseBaseLanguageActivity choose = RegisterTest.registerThroughForm(newEmail());
        // The first next only asks the native-speaker question.
        shadowOf(choose).clickMenuItem(R.id.mct_next);
        assertTrue(dialogMessage().startsWith("Are you an English Native Speaker?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dai_ok_button).performClick(); // "No"
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no upload (its progress dialog) either

        // Next again reopens the question; its text is not checked a second time.
        shadowOf(choose).clickMenuItem(R.id.mct_next);
        dialogMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.dai_cancel_button).performClick(); // "Yes"
        SelectLevelActivity level = follow(choose, SelectLevelActivity.class);
        // Answering yes stores English before the level screen is reached.
        assertEquals("English", new UserPref(app()).getBaseLanguage());

        level.findViewById(R.id.asl_advanced_textview).performClick();
        shadowOf(level).clickMenuItem(R.id.mct_next);
        RegisterInfoActivity info = follow(level, RegisterInfoActivity.class);
        // The level is on the server by the time the info screen has started.
        assertEquals("Advanced", meInfo().getString("eng_level"));

        // The flag is still zero until continue is pressed, which ties the call that sets it to
        // that button.
        assertEquals(0, userOnServer().getInt("seen_glass_notes_initial_info"));
        info.findViewById(R.id.ari_continue_button).performClick();
        MainActivity main = follow(info, MainActivity.class);
        // With no permissions granted in this test, the main screen goes on to the permission
        // screen.
        assertEquals(GlassPermissionActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(1, userOnServer().getInt("seen_glass_notes_initial_info"));
        assertTrue(info.isFinishing());
    }

    @Test
    public void nextUploadsDeviceLanguage() throws Exception {
        ChooseBaseLanguageActivity choose = RegisterTest.registerThroughForm(newEmail());
        Locale device = Locale.getDefault();
        // Only the click runs under the French default; finally restores the device locale so
        // other tests keep it.
        Locale.setDefault(Locale.FRENCH);
        try {
            shadowOf(choose).clickMenuItem(R.id.mct_next);
        } finally {
            Locale.setDefault(device);
        }
        follow(choose, SelectLevelActivity.class);
        assertEquals("French", new UserPref(app()).getBaseLanguage());
        // The device language is saved under its English name both locally and on the server.
        assertEquals("French", meInfo().getString("base_language"));
    }

    @Test
    public void languageRowReturnsToCreateScreen() throws Exception {
        signIn();
        // The create screen opens directly for a signed-in user, and its translate row leads to
        // the chooser.
        CreateExpressionNoteActivity create = start(CreateExpressionNoteActivity.class);
        create.findViewById(R.id.acen_translate_container).performClick();
        ChooseBaseLanguageActivity choose = follow(create, ChooseBaseLanguageActivity.class);
        ListView list = choose.findViewById(R.id.acbl_main_list);
        TextView[] row = new TextView[1];
        // Rows appear only after the language list loads, and only laid-out rows are children, so
        // the scan repeats on each looper turn until a Chinese row is found.
        waitUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View text = list.getChildAt(i).findViewById(R.id.cl_language_textview);
                if (text != null && ((TextView) text).getText().toString().equals("Chinese"))
                    row[0] = (TextView) text;
            }
            return row[0] != null;
        });
        row[0].performClick();
        // Picking a row finishes the chooser with RESULT_OK instead of starting another screen.
        waitUntil(choose::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("Chinese", new UserPref(app()).getBaseLanguage());
        assertEquals("Chinese", meInfo().getString("base_language"));
    }
}
