/*
 * Either shows a location passed in under "location" or asks LocationManager for one. showLocation
 * keeps whichever fix came last in the location field and writes its coordinates and first address
 * line. A missing permission is requested first, and the permission answer leads back into
 * requestLocation. The first live update unregisters the listener, and onDestroy unregisters it
 * too in case no fix came. onSaveClick hands the kept fix and the pad to GlassPad.save, with
 * isLoading blocking taps while a save runs.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.Utils;

/**
 * Shows where a new public pad will be placed (the given location, else a fresh fix), then sets
 * that location on the pad, saves it and returns it under "glass" with RESULT_OK.
 */
public class SetPadLocationActivity extends BaseActivity implements LocationListener {
    /**
     * Utils.isPermissionsGranted checks both of these together, and both are asked for in one
     * request.
     */
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    TextView coordinateTv;
    TextView addressTv;
    LinearLayout progressCt;
    ImageView progressIv;

    private GlassPad pad;
    /**
     * Null until a fix is shown; onSaveClick shows an alert instead of saving while it is null.
     */
    private Location location;
    private LocationManager locationManager;
    /**
     * True from the start of a save until its callback; a tap during that time returns early, so
     * the pad is not saved twice.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pad_location);
        setTitle("LOCATION");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        coordinateTv = findViewById(R.id.aspl_coordinate_textview);
        addressTv = findViewById(R.id.aspl_address_textview);
        progressCt = findViewById(R.id.aspl_progress_container);
        progressIv = findViewById(R.id.aspl_progress_imageview);
        findViewById(R.id.aspl_save_button).setOnClickListener(v -> onSaveClick());

        // The pad to place; it receives the location and goes back under the same "glass" key.
        pad = getIntent().getParcelableExtra("glass");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A passed-in location is shown as it is and no updates are requested.
        if (getIntent().hasExtra("location"))
            showLocation(getIntent().getParcelableExtra("location"));
        else
            requestLocation();
        // The default result, so back, up or a save that never succeeds reports a cancel; only the
        // save callback replaces it.
        setResult(RESULT_CANCELED);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (!Utils.isPermissionsGranted(this, LOCATION_PERMISSIONS)) {
            // Returns at once; requestLocation runs again from onRequestPermissionsResult after
            // the user answers.
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, 0);
            return;
        }
        coordinateTv.setText("Finding your location…");
        // The last known fix shows at once; the first fresh fix replaces it and stops the updates.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null)
            last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last != null)
            showLocation(last);
        // 100 ms minimum interval and 0 m minimum distance; both providers report to this
        // activity, so whichever answers first is used.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 0f, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100L, 0f, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode is not checked and grantResults is not read; the grant state is queried
        // again.
        if (Utils.isPermissionsGranted(this, LOCATION_PERMISSIONS))
            requestLocation();
        else
            Utils.createAlert(this, "Setting the location will not work without location permission");
    }

    @Override
    public void onLocationChanged(Location location) {
        // removeUpdates(this) unregisters this listener from both providers at once.
        locationManager.removeUpdates(this);
        showLocation(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends updates still running when the screen closes before any fix arrived.
        locationManager.removeUpdates(this);
    }

    private void showLocation(Location location) {
        this.location = location;
        // Locale.US keeps the decimal point a dot; for example 52.370216, 4.895168 shows as
        // "52.37022, 4.89517".
        coordinateTv.setText(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
        try {
            // Asks for at most one address; this call runs on the calling thread and may wait on
            // network I/O.
            List<Address> list = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && list.size() > 0 && list.get(0).getMaxAddressLineIndex() >= 0)
                addressTv.setText(list.get(0).getAddressLine(0));
            else
                addressTv.setText("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void onSaveClick() {
        if (isLoading)
            return;
        if (location == null) {
            Utils.createAlert(this, "Your location is not known yet.");
            return;
        }
        // The location is set on the pad before saving and stays set even if the save fails.
        pad.setLocation(location);
        isLoading = true;
        progressCt.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.glass_progress).into(progressIv);
        // A network error shows the error banner and keeps the screen open; success returns the
        // pad under "glass". A failure without a network error only hides the spinner.
        pad.save(this, (success, networkError) -> {
            isLoading = false;
            progressCt.setVisibility(View.GONE);
            if (networkError) {
                showNetworkError();
            } else {
                hideNetworkError();
                if (success) {
                    Intent intent = new Intent();
                    intent.putExtra("glass", pad);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
