/*
 * Drives the app against the test server in three cases: a token ended through the logout
 * endpoint, a server switched to retired mode by a settings file, and an answer without result
 * codes. The first two check which screen the app opens next, that intent's extras or flags, and
 * the dialog text that screen shows.
 */
package me.garvator.glassnotes.auth;

import android.content.Intent;
import android.location.Location;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.create.PadTest;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.network.JsonUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: forced logout on outcome 98, the update message on 00/00, and the result codes they rest on. */
public class ForcedLogoutTest extends AppTest {

    @Test
    public void staleTokenSignsOut() throws Exception {
        JSONObject user = signIn();
        // The token is ended elsewhere (the user signed out on another device).
        call("GET", "https://www.notes-app.example/logout", "access_token", user.getString("access_token"));
        // The continue button sends a request with the ended token, which the server now refuses.
        RegisterInfoActivity info = start(RegisterInfoActivity.class);
        info.findViewById(R.id.ari_continue_button).performClick();
        Intent next = nextStarted(info);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("InvalidToken", next.getStringExtra("ShowMessages"));
        // The local login is cleared before the sign-in screen even starts.
        assertFalse(new UserPref(app()).getLoggedIn());
        start(LoginActivity.class, next);
        assertEquals("User does not exists, you have to login again", dialogMessage());
    }

    /** The server's setting file, as build/server.sh starts it. */
    private static final Path SETTINGS = Path.of("target/server-settings.properties");

    @Test
    public void retiredVersionLeadsToTheUpdateMessage() throws Exception {
        signIn();
        new UserPref(app()).setBaseLanguage("Korean");
        CreateExpressionNoteActivity create = PadTest.expressionPad(new Location("gps"), "Ferry", "Where is the ferry?");
        Intent next;
        // The file exists only around the click and is deleted in finally, so a timeout cannot
        // leave later tests facing a retired server.
        Files.writeString(SETTINGS, "retired=true\n");
        try {
            create.findViewById(R.id.acen_translate_container).performClick();
            next = nextStarted(create);
        } finally {
            Files.delete(SETTINGS);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only the two flags, so both must be set while any other flags are ignored.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        MainActivity main = start(MainActivity.class, next);
        assertEquals("A new version is available. Please update the app to go on.", dialogMessage());
        // The screen stays open behind the message until the user acts.
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dai_ok_button).performClick();
        // No wait here: the OK click must start the store intent at once.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.example.app"));
    }

    @Test
    public void answerWithoutCodesGivesEmptyCodes() {
        // An empty object yields two empty strings, not null or an exception.
        assertArrayEquals(new String[]{"", ""}, JsonUtils.getResultCode(new JSONObject()));
    }
}
