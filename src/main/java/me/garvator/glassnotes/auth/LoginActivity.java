/*
 * Runs the sign-in flow as three pages: a landing page, a sign-in form and a registration form.
 * Each page is a fragment swapped into R.id.al_main_fragment, with its own action bar and status
 * bar styling. mCurrentPage records which page is shown, so Back and the Up arrow return from
 * either form to the landing page instead of leaving. On creation the activity deletes a cached
 * database and shows a dialog when it was launched with an "InvalidToken" message. On a resume
 * after the app was in the background, it reads a stored access token and hands off to
 * AutoLoginActivity when a token is present.
 */
package me.garvator.glassnotes.auth;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.garvator.glassnotes.Application;
import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.Utils;

public class LoginActivity extends BaseActivity {

    /**
     * Page identifiers that displayPage receives and mCurrentPage stores. Any other value still
     * sets mCurrentPage, but no case matches, so no fragment is swapped in.
     */
    private static final int MAIN = 0;
    private static final int LOGIN = 1;
    private static final int REGISTER = 2;

    /**
     * Set at the start of every displayPage call and read by onBackPressed and
     * onOptionsItemSelected. Its default of 0 equals MAIN, and onCreate also sets MAIN explicitly.
     */
    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // savedInstanceState is not consulted, so every creation, including one after a
        // configuration change, starts on the landing page.
        displayPage(MAIN);
        // Deletes the app-private database "ObjectCache.db" each time this screen is created.
        // deleteDatabase just returns false when no such file exists.
        deleteDatabase("ObjectCache.db");

        Intent intent = getIntent();
        String message = intent.getStringExtra("ShowMessages");
        // Only the exact extra value "InvalidToken" opens the dialog, and the null test first
        // keeps a missing extra from throwing. In this branch the action bar and status bar keep
        // the styling that displayPage(MAIN) just applied.
        if (message!= null && message.equals("InvalidToken")) {
            View rootView = Utils.createInfoDialog(this, "User does not exists, you have to login again");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(rootView);
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The OK button belongs to the custom view from Utils.createInfoDialog. Its listener
            // is attached after show() and dismisses this dialog instance.
            rootView.findViewById(R.id.dai_ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // With no message to show, the action bar gets a flat white background and the status
            // bar is set blue again. displayPage(MAIN) has already hidden the bar itself.
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                supportActionBar.setElevation(0);
            }
            setStatusBarColorBlue();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // wasInBackground is a flag on the Application subclass. The token check runs only while
        // it is set, so a resume from inside the app skips it.
        if (((Application) getApplication()).wasInBackground) {
            boolean isLoggedIn = false;
            try {
                // Opens a context for the named package and reads its "Auth" preferences.
                // MODE_MULTI_PROCESS makes the file be reloaded from disk on this call. Any
                // exception here leaves isLoggedIn false.
                Context otherAppsContext = createPackageContext(
                        "me.garvator.glassnotes", Context.CONTEXT_RESTRICTED);
                SharedPreferences pref = otherAppsContext.getSharedPreferences("Auth", Context.MODE_MULTI_PROCESS);
                String token = pref.getString("access_token", "");
                // The empty default means a missing key counts as logged out, the same as a stored
                // empty string.
                if (token != null && !token.equals(""))
                    isLoggedIn = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isLoggedIn) {
                ActivityManager am = (ActivityManager)  this.getSystemService(ACTIVITY_SERVICE);
                // getRunningTasks lists up to 10 tasks, most recent first, and element 0 is
                // checked as the current task.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
                // Redirects only when this activity is the only one in its task, so a login screen
                // stacked over other activities stays. finish() then removes it from the back
                // stack.
                if(taskInfo.get(0).numActivities == 1) {
                    Intent intent = new Intent(this, AutoLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From either form, Back returns to the landing page. Only on the landing page does it
        // fall through to the default, which finishes the activity.
        if (mCurrentPage == REGISTER || mCurrentPage == LOGIN) {
            displayPage(MAIN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is always consumed. On a form it returns to the landing page; on the
        // landing page, where displayPage hides the bar and disables the arrow, it does nothing.
        if (item.getItemId() == android.R.id.home) {
            if (mCurrentPage == REGISTER || mCurrentPage == LOGIN) {
                displayPage(MAIN);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Used for the form pages. On API 21+ the window draws its own status bar and paints it white;
     * on API 23+ the light-status-bar flag makes the icons dark. Note that setSystemUiVisibility
     * here replaces every other system UI flag with this single one.
     */
    private void setStatusBarColorWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.setStatusBarColor(Color.WHITE);
        }
    }

    /**
     * Counterpart for the landing page. It clears only the light-status-bar bit and keeps the
     * other flags, so the icons turn light again on the blue bar.
     */
    private void setStatusBarColorBlue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int flags = window.getDecorView().getSystemUiVisibility();
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.getDecorView().setSystemUiVisibility(flags);
            }
            window.setStatusBarColor(Color.parseColor("#FF06A6E4"));
        }
    }

    /**
     * Public entry points for LoginMainFragment's buttons, since displayPage is private.
     */
    public void displayLogin() {
        displayPage(LOGIN);
    }

    public void displayRegister() {
        displayPage(REGISTER);
    }

    /**
     * Creates a fresh fragment for the page and replaces whatever R.id.al_main_fragment holds. The
     * replace is never added to the back stack, so Back handling depends on mCurrentPage. Example:
     * displayPage(LOGIN) shows the bar with an Up arrow and an empty title, inserts
     * LoginSigninFragment and turns the status bar white.
     */
    private void displayPage(int page) {
        Fragment fragment = null;
        ActionBar supportActionBar = getSupportActionBar();
        mCurrentPage = page;
        switch (page) {
            case MAIN:
                supportActionBar.hide();
                supportActionBar.setDisplayHomeAsUpEnabled(false);
                supportActionBar.setDisplayShowTitleEnabled(true);
                supportActionBar.setTitle("");
                fragment = new LoginMainFragment();
                setStatusBarColorBlue();
                break;
            case LOGIN:
                supportActionBar.show();
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setTitle("");
                fragment = new LoginSigninFragment();
                setStatusBarColorWhite();
                break;
            case REGISTER:
                supportActionBar.show();
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setTitle("");
                fragment = new LoginRegisterFragment();
                setStatusBarColorWhite();
                break;
        }
        if (fragment != null) {
            // TRANSIT_NONE switches pages without animation. commit() is asynchronous, so the new
            // fragment's view is created after this method returns.
            getSupportFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_NONE)
                    .replace(R.id.al_main_fragment, fragment).commit();
        }
    }
}
