/*
 * Fills the sign-up form on LoginActivity and follows where it leads, with helpers that other
 * tests reuse to reach the native-language screen. The cases cover a successful sign-up and its
 * stored login, three refusals shown as dialogs, a reply that arrives after the screen is
 * destroyed, and the two links in the terms text.
 */
package me.garvator.glassnotes.auth;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.me.ChooseBaseLanguageActivity;
import me.garvator.glassnotes.util.Constants;
import me.garvator.glassnotes.util.UserPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: register with email. */
public class RegisterTest extends AppTest {

    /**
     * Opens a new LoginActivity and switches it to the sign-up form.
     */
    static LoginActivity registerForm() {
        return registerForm(Robolectric.buildActivity(LoginActivity.class).setup());
    }

    /**
     * Takes the controller so a test can still drive the activity's lifecycle after opening the
     * form.
     */
    private static LoginActivity registerForm(ActivityController<LoginActivity> screen) {
        LoginActivity login = screen.get();
        login.findViewById(R.id.fl_register).performClick();
        // The form's views are not there right after the click; the looper runs until its button
        // exists.
        waitUntil(() -> login.findViewById(R.id.flr_register_button) != null);
        return login;
    }

    static void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.flr_name)).setText("Tester");
        ((EditText) login.findViewById(R.id.flr_email)).setText(email);
        ((EditText) login.findViewById(R.id.flr_password)).setText(password);
        login.findViewById(R.id.flr_register_button).performClick();
    }

    /** Registers a new account through the form and returns the native-language screen it leads to. */
    static ChooseBaseLanguageActivity registerThroughForm(String email) {
        LoginActivity login = registerForm();
        submit(login, email, "password1");
        // Fails unless the next screen started is the native-language chooser.
        return follow(login, ChooseBaseLanguageActivity.class);
    }

    @Test
    public void registerLeadsToNativeLanguage() {
        String email = newEmail();
        ChooseBaseLanguageActivity choose = registerThroughForm(email);
        // A chooser opened from sign-up carries the first-login type.
        assertEquals(Constants.BaseLanguageChooseType.FIRST_LOGIN, choose.getIntent().getSerializableExtra("type"));
        UserPref pref = new UserPref(app());
        assertTrue(pref.getLoggedIn());
        assertEquals(email, pref.getEmail());
        assertFalse(pref.getToken().isEmpty());
    }

    @Test
    public void wrongInputIsRefused() throws Exception {
        String taken = newEmail();
        register(taken, "password1");
        LoginActivity login = registerForm();
        // A fresh email and a six-character password leave only the length rule to fail.
        submit(login, newEmail(), "short1");
        assertEquals("Password should be at least 7 characters", dialogMessage());
        SignInTest.dismissDialog();
        // Now only the email format is wrong.
        submit(login, "not-an-email", "password1");
        assertEquals("Email is in invalid format", dialogMessage());
        SignInTest.dismissDialog();
        // Valid input with an email already registered directly on the server, so the refusal
        // comes from the server.
        submit(login, taken, "password1");
        assertEquals("User with this email already exists. Forgot your password?", dialogMessage());
        assertFalse(new UserPref(app()).getLoggedIn());
    }

    @Test
    public void aReplyAfterLeavingTheFormIsDropped() {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        submit(registerForm(screen), newEmail(), "password1");
        // The screen is destroyed while the request is in flight.
        screen.pause().stop().destroy();
        // Waits until the newest dialog, shown while the request runs, is closed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new UserPref(app()).getLoggedIn());
    }

    @Test
    public void termsAndPrivacyOpenBrowser() {
        LoginActivity login = registerForm();
        TextView terms = login.findViewById(R.id.flr_terms_textview);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        // Exactly two links, terms first, then privacy.
        assertEquals(2, links.length);
        links[0].onClick(terms);
        Intent browser = nextStarted(login);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://notesvendor.example/terms.html", browser.getDataString());
        links[1].onClick(terms);
        assertEquals("https://notesvendor.example/privacy.html", nextStarted(login).getDataString());
    }
}
