package me.garvator.glassnotes.auth;

import android.widget.EditText;

import org.junit.Test;

import me.garvator.glassnotes.AppTest;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.util.UserPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTest {

    private LoginActivity signInForm() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.fl_login).performClick();
        waitUntil(() -> login.findViewById(R.id.fls_signin_button) != null);
        return login;
    }

    private void submit(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.fls_email)).setText(email);
        ((EditText) login.findViewById(R.id.fls_password)).setText(password);
        login.findViewById(R.id.fls_signin_button).performClick();
    }

    @Test
    public void signInStoresUserAndShowsFirstTimeInfo() throws Exception {
        String email = newEmail();
        register(email, "password1");
        LoginActivity login = signInForm();
        submit(login, email, "password1");
        follow(login, RegisterInfoActivity.class);
        UserPref pref = new UserPref(app());
        assertTrue(pref.getLoggedIn());
        assertEquals(email, pref.getEmail());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        String email = newEmail();
        register(email, "password1");
        LoginActivity login = signInForm();
        submit(login, email, "wrong-password");
        assertEquals("Incorrect Email or Password", dialogMessage());
    }
}
