/*
 * Signs in through LoginActivity's sign-in form and checks the screen that follows, which depends
 * on what the server holds and what the device grants. A user who has not seen the first-time info
 * goes to it, one who has and has granted camera and location goes to the glass screen, and one
 * without the camera grant is asked for it. Further cases cover refused input, a reply after the
 * screen is gone, sign-in through the Facebook button on both forms, and the forgot-password
 * screen.
 */
package me.garvator.glassnotes.auth;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.GlassPermissionActivity;
import me.garvator.glassnotes.util.UserPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 (sign in), 5 (Facebook) and 7 (forgot password). */
public class SignInTest extends AppTest {

    static LoginActivity signInForm() {
        return signInForm(Robolectric.buildActivity(LoginActivity.class).setup());
    }

    /**
     * Takes the controller so the test can still destroy the activity after opening the form.
     */
    private static LoginActivity signInForm(ActivityController<LoginActivity> screen) {
        LoginActivity login = screen.get();
        login.findViewById(R.id.fl_login).performClick();
        // The sign-in views are added after the click; the looper runs until the button exists.
        waitUntil(() -> login.findViewById(R.id.fls_signin_button) != null);
        return login;
    }

    private static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.fls_email)).setText(email);
        ((EditText) login.findViewById(R.id.fls_password)).setText(password);
        login.findViewById(R.id.fls_signin_button).performClick();
    }

    /** Closes the newest info dialog with its OK button. */
    static void dismissDialog() {
        // Assumes the newest dialog is an info dialog with an OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dai_ok_button).performClick();
    }

    private static void assertStarted(Class<?> type, Activity from) {
        Intent next = nextStarted(from);
        // The started intent is the failure message, so a wrong screen shows where the app went.
        assertEquals(next.toString(), type.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signInStoresUserAndShowsFirstTimeInfo() throws Exception {
        String email = newEmail();
        // Registered straight on the server, so the seen flag is still unset.
        register(email, "password1");
        LoginActivity login = signInForm();
        submit(login, email, "password1");
        // A user who has not seen the first-time info is sent to it.
        follow(login, RegisterInfoActivity.class);
        UserPref pref = new UserPref(app());
        assertTrue(pref.getLoggedIn());
        assertEquals(email, pref.getEmail());
    }

    @Test
    public void wrongInputIsRefused() throws Exception {
        String email = newEmail();
        register(email, "password1");
        LoginActivity login = signInForm();
        submit(login, "not-an-email", "password1");
        assertEquals("Email is in invalid format", dialogMessage());
        dismissDialog();
        submit(login, email, "wrong-password");
        // A correctly formatted email with the wrong password is refused by the server.
        assertEquals("Incorrect Email or Password", dialogMessage());
        assertFalse(new UserPref(app()).getLoggedIn());
    }

    @Test
    public void userWhoSawInfoGoesToGlassScreen() throws Exception {
        String email = newEmail();
        JSONObject user = register(email, "password1");
        // Marks the info as seen, so sign-in skips the info screen.
        call("POST", "https://www.notes-api.example/seen_initial_info", "access_token", user.getString("access_token"));
        // Both permissions are granted up front, so sign-in goes straight to the glass screen.
        grantCameraAndLocation();
        LoginActivity login = signInForm();
        submit(login, email, "password1");
        assertStarted(GlassActivity.class, login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void cameraGrantedAtSignInOpensGlassScreen() throws Exception {
        String email = newEmail();
        JSONObject user = register(email, "password1");
        call("POST", "https://www.notes-api.example/seen_initial_info", "access_token", user.getString("access_token"));
        // The location message counts as seen and no permission is granted, so the app's first
        // request is for the camera.
        new UserPref(app()).setLocationMessageSeen(true);
        LoginActivity login = signInForm();
        submit(login, email, "password1");
        waitUntil(() -> shadowOf(login).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The request is only recorded, so the grant is made on the shadow and the result
        // delivered by hand with the same request code.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertStarted(GlassActivity.class, login);
    }

    @Test
    public void aReplyAfterLeavingTheFormIsDropped() throws Exception {
        String email = newEmail();
        register(email, "password1");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        submit(signInForm(screen), email, "password1");
        // Destroyed while the sign-in request is in flight; the reply must not store a login.
        screen.pause().stop().destroy();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new UserPref(app()).getLoggedIn());
    }

    @Test
    public void facebookSignsInOnBothForms() throws Exception {
        Properties account = new Properties();
        // Account data for the stubbed Facebook sign-in comes from the stubs file.
        try (InputStream in = new FileInputStream("stubs/facebook-account.properties")) {
            account.load(in);
        }
        // The account exists and has seen the first-time info, as after an earlier sign-in elsewhere.
        JSONObject user = call("POST", "https://www.notes-api.example/login", "type", "1",
                "facebook_id", account.getProperty("id"), "name", account.getProperty("name"),
                "email", account.getProperty("email"), "os", "1", "push_key", "").getJSONObject("data");
        call("POST", "https://www.notes-api.example/seen_initial_info", "access_token", user.getString("access_token"));

        LoginActivity login = signInForm();
        login.findViewById(R.id.fls_facebook_imageview).performClick();
        // No permission is granted here, so the user who has seen the info lands on the permission
        // screen.
        assertStarted(GlassPermissionActivity.class, login);
        UserPref pref = new UserPref(app());
        // The social id and email from the stub are stored as the user's.
        assertEquals(account.getProperty("id"), pref.getFacebookId());
        assertEquals(account.getProperty("email"), pref.getEmail());

        // The stored user is cleared so the register form's button must sign in again by itself.
        pref.clearUserData();
        LoginActivity register = RegisterTest.registerForm();
        register.findViewById(R.id.flr_facebook_imageview).performClick();
        assertStarted(GlassPermissionActivity.class, register);
        // Both forms reach the same account created above.
        assertEquals(user.getInt("user_id"), new UserPref(app()).getUserId());
    }

    @Test
    public void forgotPasswordSendsMail() throws Exception {
        String email = newEmail();
        register(email, "password1");
        LoginActivity login = signInForm();
        login.findViewById(R.id.fls_forgot_password).performClick();
        // The forgot-password screen opens from the sign-in form.
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        ((EditText) forgot.findViewById(R.id.afp_email_edittext)).setText(email);
        forgot.findViewById(R.id.afp_send_button).performClick();
        assertEquals("We have sent you an email to reset your password.", dialogMessage());
        dismissDialog();
        // After the success message is dismissed the screen is finishing.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesBadEmail() {
        // Opened on its own, without the sign-in form.
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class);
        EditText emailEt = forgot.findViewById(R.id.afp_email_edittext);
        emailEt.setText("not-an-email");
        forgot.findViewById(R.id.afp_send_button).performClick();
        assertEquals("Email is in invalid format", dialogMessage());
        dismissDialog();
        // A well-formed but unregistered address is refused by the server.
        emailEt.setText(newEmail());
        forgot.findViewById(R.id.afp_send_button).performClick();
        assertEquals("There is no account with this email", dialogMessage());
        dismissDialog();
        // Failures keep the screen open, unlike the success case.
        assertFalse(forgot.isFinishing());
    }
}
