/*
 * Robolectric tests of where the app goes at start: MainActivity sends a new user to
 * LoginActivity, a signed-in user to GlassPermissionActivity or GlassActivity depending on granted
 * permissions, and a user with a token in the "Auth" preferences through AutoLoginActivity. Each
 * test starts an activity, then either inspects the intent it launched or follows it into the next
 * activity. The tests then check the welcome text, the back and up moves between the login forms,
 * and the UserPref state left behind. Starting, following, waiting and server helpers are
 * inherited from AppTest.
 */
package me.garvator.glassnotes.auth;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.MainActivity;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.GlassPermissionActivity;
import me.garvator.glassnotes.util.UserPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (start and routing), 2 (welcome screen) and 6 (auto-login with a stored token). */
public class StartTest extends AppTest {

    /**
     * The intent's own toString is the failure message, so a wrong route shows the whole intent;
     * an intent without an explicit component makes getComponent() null and the test fails with an
     * exception instead.
     */
    private static void assertStarted(Class<?> type, Intent intent) {
        assertEquals(intent.toString(), type.getName(), intent.getComponent().getClassName());
    }

    /** Stores a token in the own package's "Auth" prefs, as the sibling app does. */
    private static void storeSiblingToken(String token) {
        // commit() writes synchronously, so the token is on disk before the following
        // start(MainActivity.class) reads the preferences.
        app().getSharedPreferences("Auth", Context.MODE_PRIVATE).edit().putString("access_token", token).commit();
    }

    @Test
    public void newUserReachesWelcomeScreen() {
        MainActivity main = start(MainActivity.class);
        // No signIn() here, so MainActivity must hand over to LoginActivity and finish itself.
        LoginActivity login = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        TextView title = login.findViewById(R.id.fl_main_textview);
        assertEquals("Glass Notes\nLocation-based AR virtual Notes", title.getText().toString());
        Spanned styled = (Spanned) title.getText();
        // getSpans(0, 1, ...) finds spans covering the first character; if none exists, indexing
        // [0] throws and the test fails, so this checks both that a size span exists and that it
        // starts at offset 0.
        assertEquals(0, styled.getSpanStart(styled.getSpans(0, 1, RelativeSizeSpan.class)[0]));
    }

    @Test
    public void signedInUserIsRoutedByPermissions() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class);
        // With sign-in done but no permission granted, MainActivity's first launch is the
        // permission screen.
        Intent permission = nextStarted(main);
        assertStarted(GlassPermissionActivity.class, permission);
        assertTrue(main.isFinishing());

        // Once the location message has been shown, the camera alone opens the glass screen.
        start(GlassPermissionActivity.class, permission);
        // Only the camera is granted; location stays denied, yet MainActivity now goes straight to
        // GlassActivity.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        assertStarted(GlassActivity.class, nextStarted(start(MainActivity.class)));

        // With both permissions, the same route holds and MainActivity finishes behind it.
        grantCameraAndLocation();
        main = start(MainActivity.class);
        assertStarted(GlassActivity.class, nextStarted(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void cameraDeniedForGoodIsNotAskedAgain() throws Exception {
        signIn();
        // Marking the location message as seen makes MainActivity ask for the camera itself
        // instead of opening the permission screen.
        new UserPref(app()).setLocationMessageSeen(true);
        MainActivity main = start(MainActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The denial is fed back through the activity's own result callback, as the system would
        // deliver it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        // assertSame on the shadow's last request proves no second camera request was issued after
        // the denial.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void formsReturnToWelcomeOnBackAndUp() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.fl_login).performClick();
        // The form is swapped in asynchronously, so the test waits for the sign-in button rather
        // than checking at once.
        waitUntil(() -> login.findViewById(R.id.fls_signin_button) != null);
        // Back from the sign-in form must return to the welcome view, which is recognised by its
        // register button, without finishing the activity.
        login.onBackPressed();
        waitUntil(() -> login.findViewById(R.id.fl_register) != null);
        assertFalse(login.isFinishing());

        login.findViewById(R.id.fl_register).performClick();
        waitUntil(() -> login.findViewById(R.id.flr_register_button) != null);
        // The up arrow takes its colour from the bar's theme; the bar is painted white.
        TypedArray bar = login.findViewById(R.id.action_bar).getContext().obtainStyledAttributes(new int[] {R.attr.colorControlNormal});
        // The bar's colorControlNormal must be dark: luminance under 0.5 rules out white
        // (luminance 1.0), which is also the fallback used if the attribute is missing.
        assertTrue(Color.luminance(bar.getColor(0, Color.WHITE)) < 0.5f);
        // TypedArray is a pooled resource and must be recycled after use.
        bar.recycle();
        // A RoboMenuItem with android.R.id.home stands in for a tap on the up arrow.
        login.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        waitUntil(() -> login.findViewById(R.id.fl_login) != null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedTokenSignsInAutomatically() throws Exception {
        String email = newEmail();
        // A real account is registered so the stored token is valid for the server.
        JSONObject user = register(email, "password1");
        storeSiblingToken(user.getString("access_token"));
        AutoLoginActivity auto = follow(start(MainActivity.class), AutoLoginActivity.class);
        // A valid token leads AutoLoginActivity on to RegisterInfoActivity rather than to the
        // login form.
        follow(auto, RegisterInfoActivity.class);
        UserPref pref = new UserPref(app());
        // After auto-login, UserPref must hold the registered account's email and the server's
        // user_id.
        assertTrue(pref.getLoggedIn());
        assertEquals(email, pref.getEmail());
        assertEquals(user.getInt("user_id"), pref.getUserId());
    }

    @Test
    public void staleStoredTokenLeadsToLogin() {
        // A token the server does not know must fall back to the login form.
        storeSiblingToken("no-such-token");
        AutoLoginActivity auto = follow(start(MainActivity.class), AutoLoginActivity.class);
        Intent next = nextStarted(auto);
        assertStarted(LoginActivity.class, next);
        // The failed attempt leaves the user logged out.
        assertFalse(new UserPref(app()).getLoggedIn());
        // The stale token is not tried again.
        assertStarted(LoginActivity.class, nextStarted(start(MainActivity.class)));
    }
}
