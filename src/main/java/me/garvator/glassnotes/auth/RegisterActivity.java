/*
 * Hosts the registration flow: it shows a white, flat, untitled action bar and places a
 * LoginRegisterFragment in its container. Each resume after the app was in the background, as
 * reported by Application.wasInBackground, it reads the access token from the "Auth" shared
 * preferences of the app's package context. If no non-empty token is found, including when reading
 * fails, it restarts at LoginActivity in a fresh task and closes itself.
 */
package me.garvator.glassnotes.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import me.garvator.glassnotes.Application;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;

public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActionBar actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        actionBar.setElevation(0);
        actionBar.setTitle("");
        LoginRegisterFragment registerFragment = new LoginRegisterFragment();
        // replace swaps out whatever the container already holds, so only this fragment is shown
        // there.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .replace(R.id.al_main_fragment,registerFragment)
                .commit();
    }
    @Override
    public void onResume() {
        super.onResume();
        Application application = (Application)getApplication();
        if (application.wasInBackground) {
            // if no access token -> back to login
            boolean hasToken = false;
            try {
                // MODE_MULTI_PROCESS makes the preferences be re-read from storage rather than
                // served from a copy cached in this process.
                Context externalContext = createPackageContext("me.garvator.glassnotes", Context.MODE_MULTI_PROCESS);
                SharedPreferences externalAuth = externalContext.getSharedPreferences("Auth", Context.MODE_MULTI_PROCESS);
                String accessToken = externalAuth.getString("access_token","");
                // With the empty default, a missing key and a stored empty value both mean no
                // token.
                if(accessToken != null && !accessToken.equals("")) {
                    hasToken = true;
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(!hasToken) {
                Intent mainIntent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task, so LoginActivity is left
                // alone in it and Back cannot return here.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
            }
        }
    }

}
