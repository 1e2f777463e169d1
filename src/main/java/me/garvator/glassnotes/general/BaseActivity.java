/*
 * Common base activity that signals the Application on each resume and pause, and offers two
 * helpers that repaint the status bar. Because the transition timer is started at each pause and
 * stopped at each resume, it runs in the gap between one activity pausing and the next one
 * resuming. The three public methods at the end are empty hooks for subclasses to override.
 */
package me.garvator.glassnotes.general;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import me.garvator.glassnotes.Application;

public class BaseActivity extends AppCompatActivity {
    @Override
    public  void    onResume() {
        super.onResume();
        ((Application)getApplication()).stopActivityTransitionTimer();    // wake up
    }

    @Override
    public  void    onPause() {
        super.onPause();
        ((Application)getApplication()).startActivityTransitionTimer();
    }

    protected void setStatusBarGlassColor() {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag the window ignores the status bar color set below.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Clearing the light flag (API 23 and up) makes the status bar icons use light
                // glyphs.
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.setStatusBarColor(Color.parseColor("#FF181E21"));
        }
    }

    /**
     * Same steps as setStatusBarGlassColor; only the color value differs.
     */
    protected void setStatusBarStikaColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.setStatusBarColor(Color.parseColor("#FF111E23"));
        }
    }

    /**
     * Empty here; subclasses override these hooks where they need behaviour.
     */
    public void showNetworkError() {

    }

    public void hideNetworkError() {

    }

    public void onHomePressed() {

    }
}
