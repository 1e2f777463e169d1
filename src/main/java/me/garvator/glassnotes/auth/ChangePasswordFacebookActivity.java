package me.garvator.glassnotes.auth;

import android.os.Bundle;

import me.garvator.glassnotes.R;

/**
 * Facebook accounts have no password of their own; this sets one (at least 7 characters).
 */
public class ChangePasswordFacebookActivity extends ChangePasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_facebook);
        setTitle("Set Password");

        currentPasswordEt = null;
        newPasswordEt = findViewById(R.id.acp_new_password_edittext);
    }
}
