package me.garvator.glassnotes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import me.garvator.glassnotes.auth.AutoLoginActivity;
import me.garvator.glassnotes.auth.LoginActivity;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.GlassPermissionActivity;
import me.garvator.glassnotes.util.Constants;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;

public class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        // A 00/00 answer restarts this screen to say that this version must be updated. OK opens
        // the app's store page, as the profile's store link does.
        if (Constants.SHOW_UPDATE_MESSAGE.equals(getIntent().getStringExtra("ShowMessage"))) {
            Utils.showInfoDialog(this, "A new version is available. Please update the app to go on.",
                    () -> Utils.openStorePage(this));
            return;
        }

        checkAndHandleLogin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the single-permission camera request is handled here. An empty array from a
        // cancelled request is ignored. A grant rechecks the state, and so does a denial while the
        // rationale may still be shown; a denial for good is not asked again.
        if (grantResults.length == 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || Utils.shouldShowPermissionRationale(this, new String[]{"android.permission.CAMERA"}))) {
            startGlassActivity();
        }
    }

    private void startGlassActivity() {
        if (Utils.isPermissionsGranted(this, new String[]{"android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})) {
            // Camera and location permissions granted, we can start the glass screen
            startActivity(new Intent(MainActivity.this, GlassActivity.class));
            overridePendingTransition(R.anim.righttoleft, R.anim.stable);
            finish();
        } else {
            // Permissions not granted. What should we do?
            final UserPref userPref = new UserPref(this);
            // Once the location message has been seen, the camera alone is enough to open the
            // glass screen. In that case this activity is not finished.
            if (userPref.isLocationMessageSeen()) {
                if (Utils.isPermissionsGranted(this, new String[] {"android.permission.CAMERA"})) {
                    startActivity(new Intent(MainActivity.this, GlassActivity.class));
                    overridePendingTransition(R.anim.righttoleft, R.anim.stable);
                } else {
                    if (Utils.shouldShowPermissionRationale(this, new String[]{"android.permission.CAMERA"})) {
                        // Display message
                        showRequestPermissionRationale("GARVATOR needs permission to access your camera.", 0);
                    } else {
                        requestCameraPermission();
                    }
                }
            } else {
                // show location message
                startActivity(new Intent(MainActivity.this, GlassPermissionActivity.class));
                finish();
            }
        }
    }

    private void showRequestPermissionRationale(String msg, final int code) {
        View view = Utils.createInfoDialog(this, msg);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The listener keeps only a weak reference, so the dialog does not hold this activity
        // alive.
        final WeakReference<MainActivity> wr = new WeakReference<MainActivity>(this);

        final Button buttOk = view.findViewById(R.id.dai_ok_button);
        buttOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wr.get().requestCameraPermission();
            }
        });
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{"android.permission.CAMERA"},
                0);
    }

    private void checkAndHandleLogin() {
        // check if already logged in
        final UserPref userPref = new UserPref(this);
        if (userPref.getLoggedIn()) {
            startGlassActivity();
        } else {
            // not logged in on GARVATOR Glass
            // so we'll check if GARVATOR Glass has a stored access_token that we may use

            boolean storedTokenExists = false;
            // Any failure, such as the package context not being found, leaves storedTokenExists
            // false and falls through to the login prompt.
            try {
                final String CLIENT_PACKAGE = "me.garvator.glassnotes";
                final String PACKAGE_AUTH = "Auth";
                final String KEY_ACCESS_TOKEN = "access_token";
                Context acContext = createPackageContext(CLIENT_PACKAGE, Context.MODE_MULTI_PROCESS);
                SharedPreferences sharedPreferences = acContext.getSharedPreferences(PACKAGE_AUTH, Context.MODE_MULTI_PROCESS);
                String storedAccessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, "");
                // A missing key reads as "", so both null and empty count as no token.
                storedTokenExists = storedAccessToken != null && !storedAccessToken.equals("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (storedTokenExists) {
                // We'll try to log user in with the stored key on GARVATOR Glass
                startActivity(new Intent(this, AutoLoginActivity.class));
            } else {
                // Exit with a login prompt
                startActivity(new Intent(this, LoginActivity.class));
            }

            // Finished in both branches so Back does not return to this routing screen.
            finish();
        }
    }
}
