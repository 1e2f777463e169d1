package me.garvator.glassnotes.auth;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.api.OTGJsonHttpResponseHandler;
import me.garvator.glassnotes.util.network.JsonUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: forced logout on outcome 98, update restart on 00/00, and the result codes they rest on. */
public class ForcedLogoutTest extends AppTest {

    @Test
    public void staleTokenSignsOut() throws Exception {
        JSONObject user = signIn();
        // The token is ended elsewhere (the user signed out on another device).
        call("GET", "https://www.notes-app.example/logout", "access_token", user.getString("access_token"));
        RegisterInfoActivity info = start(RegisterInfoActivity.class);
        info.findViewById(R.id.ari_continue_button).performClick();
        Intent next = nextStarted(info);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("InvalidToken", next.getStringExtra("ShowMessages"));
        assertFalse(new UserPref(app()).getLoggedIn());
        start(LoginActivity.class, next);
        assertEquals("User does not exists, you have to login again", dialogMessage());
    }

    @Test
    public void updateAnswerRestartsMain() throws Exception {
        new OTGJsonHttpResponseHandler().onSuccess(200, null, new JSONObject("{\"kind\":\"00\",\"outcome\":\"00\"}"));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ShowUpdateMessage", next.getStringExtra("ShowMessage"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void answerWithoutCodesGivesEmptyCodes() {
        assertArrayEquals(new String[]{"", ""}, JsonUtils.getResultCode(new JSONObject()));
    }
}
