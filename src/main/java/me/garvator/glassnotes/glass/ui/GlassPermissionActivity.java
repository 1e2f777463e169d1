/*
 * Explains the location-based notes feature in Korean or English, depending on the user's base
 * language, and lets the user grant camera and location permissions by tapping two icons. Each
 * icon dims and stops taking taps once its permission is held. After each successful grant the
 * activity checks all three permissions, and when all are held it opens GlassActivity and finishes
 * itself. Request codes 0 and 1 tie each click to its branch in the result handler.
 */
package me.garvator.glassnotes.glass.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.util.UserPref;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.ui.TypefaceSpan;

public class GlassPermissionActivity extends BaseActivity {

    @BindView(R.id.agp_location_imageview) ImageView locationIv;
    @BindView(R.id.agp_top_info_textview) TextView topInfoTv;
    @BindView(R.id.agp_bottom_info_textview) TextView bottomInfoTv;
    @BindView(R.id.agp_camera_permission_imageview) ImageView cameraPermissionIv;
    @BindView(R.id.agp_location_permission_imageview) ImageView locationPermissionIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_permission);
        ButterKnife.bind(this);

        // Hides the action bar when the theme provides one.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        SpannableString topText, bottomText;
        String lang = new UserPref(this).getBaseLanguage();
        // Any base language other than "Korean" falls through to the English text.
        if (lang.equals("Korean")) {
            topText = new SpannableString("GEO NOTES는 사용자의 현재 위치에서 사용할 수 있는 영어 표현을 화면에 띄워줍니다. Starbucks 근처에 있다면 스타벅스에서 사용해야 할 영어 표현이 스마트폰에 뜹니다.");
            // Span offsets are start-inclusive, end-exclusive character indices into this exact
            // literal, so any change to the wording means recomputing them.
            topText.setSpan(new TypefaceSpan("MuliBold"), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 16, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 33, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 51, 60, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 69, 75, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 83, 99, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 83, 99, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            bottomText = new SpannableString("이 기능을 이용하려면 사용자 폰의 위치와 카메라 기능이 활성화되어 있어야 합니다.");
            bottomText.setSpan(new TypefaceSpan("MuliBold"), 19, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            topText = new SpannableString("GEO NOTES lets you capture useful English expressions for daily use based on your location.");
            // In the English text, 0 to 9 covers "GEO NOTES"; the other ranges likewise mark
            // phrases by position.
            topText.setSpan(new TypefaceSpan("MuliBold"), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 34, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            topText.setSpan(new TypefaceSpan("MuliBold"), 68, 91, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            bottomText = new SpannableString("This feature requires access to your device location and camera.");
            bottomText.setSpan(new TypefaceSpan("MuliBold"), 22, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomText.setSpan(new TypefaceSpan("MuliBold"), 44, 52, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bottomText.setSpan(new TypefaceSpan("MuliBold"), 57, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        topInfoTv.setText(topText);
        bottomInfoTv.setText(bottomText);
        // Marked as seen as soon as the screen is created, whether or not any permission is
        // granted afterwards.
        new UserPref(this).setLocationMessageSeen(true);

        // An icon whose permission is already held is dimmed to 30% and made unclickable, so only
        // missing permissions can be requested.
        if (Utils.isPermissionsGranted(this, new String[]{Manifest.permission.CAMERA})) {
            cameraPermissionIv.setAlpha(0.3f);
            cameraPermissionIv.setClickable(false);
        }
        // The location icon dims only when both fine and coarse location are held.
        if (Utils.isPermissionsGranted(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            locationPermissionIv.setAlpha(0.3f);
            locationPermissionIv.setClickable(false);
        }

    }

    @OnClick(R.id.agp_camera_permission_imageview)
    void onCameraPermissionClick() {
        // Request code 0 routes the answer to the camera branch of onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 0);
    }

    @OnClick(R.id.agp_location_permission_imageview)
    void onLocationPermissionClick() {
        // Request code 1 expects two results, one for each location permission.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
    }

    /**
     * Only when camera, fine and coarse location are all held does it launch GlassActivity,
     * passing on the stikaId extra (0 if absent). It then plays the slide transition and finishes,
     * so back does not return here.
     */
    void checkAllPermission() {
        if (Utils.isPermissionsGranted(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})) {
            Intent glassIntent = new Intent(GlassPermissionActivity.this, GlassActivity.class);
            glassIntent.putExtra("stikaId", getIntent().getIntExtra("stikaId", 0));
            startActivity(glassIntent);
            overridePendingTransition(R.anim.righttoleft, R.anim.stable);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied or cancelled request (empty grantResults) matches neither branch, which leaves
        // the icon active so the user can tap again. For location both grants must succeed, so
        // granting only coarse location changes nothing.
        if (requestCode == 0 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cameraPermissionIv.setAlpha(0.3f);
            cameraPermissionIv.setClickable(false);
            checkAllPermission();
            return;
        }
        if (requestCode == 1 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationPermissionIv.setAlpha(0.3f);
            locationPermissionIv.setClickable(false);
            checkAllPermission();
            return;
        }
    }

}
