package me.garvator.glassnotes.auth;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;

/**
 * Shows the app's name and version, read from its package info.
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        setTitle("App Info");

        ((TextView) findViewById(R.id.aai_name_textview)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.aai_version_textview)).setText("Version " + info.versionName + " (" + info.versionCode + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
