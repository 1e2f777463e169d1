/*
 * Shows a map for one address so the user can adjust where a GlassPad sits, then saves the pad. A
 * background thread geocodes the "address" extra, sets the pad's location and userPickedLocation,
 * and the map is centred on that point once both the point and the map exist. Dragging the map
 * replaces userPickedLocation with the screen centre, shows its coordinates and reverse-geocodes
 * it into addressTv. The paste button saves or updates the pad at userPickedLocation and returns
 * it. The intent must carry "pad" and "address".
 */
package me.garvator.glassnotes.glass.ui.create;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.Utils;

public class GetAddressDetailActivity extends BaseActivity {

    private SupportMapFragment mapFragment;
    /**
     * Null until getMapAsync delivers the map; the geocoding thread checks it before moving the
     * camera.
     */
    private GoogleMap googleMap;

    String address;
    @BindView(R.id.agad_coordinate_textview) TextView coordinateTv;
    @BindView(R.id.agad_address_textview) TextView addressTv;

    GlassPad pad;
    /**
     * Null until the geocode succeeds or the camera moves; paste only overrides the pad's location
     * when this is set.
     */
    Location userPickedLocation;

    @BindView(R.id.agad_add_progress_container) LinearLayout progressCt;
    @BindView(R.id.agad_progress_imageview) ImageView progressIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_address_detail);
        setTitle("");

        // The action bar is hidden; the back image view closes the screen instead.
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        pad = getIntent().getParcelableExtra("pad");
        address = getIntent().getStringExtra("address");

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.agad_map_fragment);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                googleMap = map;
                // A point geocoded before the map was ready is shown now.
                if (userPickedLocation != null)
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userPickedLocation.getLatitude(), userPickedLocation.getLongitude()), 17));

                // When the user swipe the camera, update the user picked location and the textviews.
                googleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        // The camera target is the point at the screen centre, so it follows the
                        // drag.
                        LatLng centerOfScreenLatLng = googleMap.getCameraPosition().target;

                        Location centerOfScreenAsLocation = new Location("");
                        centerOfScreenAsLocation.setLatitude(centerOfScreenLatLng.latitude);
                        centerOfScreenAsLocation.setLongitude(centerOfScreenLatLng.longitude);

                        // Coordinates are joined as raw doubles, for example 52.52 and 13.405 show
                        // as "52.52, 13.405".
                        coordinateTv.setText(centerOfScreenAsLocation.getLatitude() + ", " + centerOfScreenAsLocation.getLongitude());
                        // Camera moves change userPickedLocation, which paste gives the pad.
                        userPickedLocation = centerOfScreenAsLocation;

                        // onCameraMove fires many times during one drag, and each call starts a
                        // reverse geocode of the new centre.
                        resetAddress();
                    }
                });
            }
        });

        Thread t = new Thread() {
            @Override
            public void run() {
                // Runs off the main thread because the lookup can block on the network; at most
                // one match is asked for.
                Geocoder geocoder = new Geocoder(GetAddressDetailActivity.this);
                List<Address> matches;

                try {
                    matches = geocoder.getFromLocationName(address, 1);
                    // No match leaves the map and the pad as they are.
                    if (matches == null || matches.isEmpty())
                        return;
                    final Address match = matches.get(0);
                    Location geocodedLocation = new Location("a");
                    geocodedLocation.setLatitude(match.getLatitude());
                    geocodedLocation.setLongitude(match.getLongitude());
                    pad.setLocation(geocodedLocation);
                    // userPickedLocation is set here too, so paste uses the geocoded point even if
                    // the user never moves the map.
                    userPickedLocation = geocodedLocation;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            coordinateTv.setText(match.getLatitude() + ", " + match.getLongitude());

                            LatLng latLng = new LatLng(match.getLatitude(), match.getLongitude());
                            // Zoom 17 is roughly street level. A map not ready yet shows the point
                            // once it is.
                            if (googleMap != null)
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                        }
                    });
                } catch (IOException e) {
                    // An IOException leaves the map, the pad and userPickedLocation unchanged and
                    // only shows an alert.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.createAlert(GetAddressDetailActivity.this, "Network Error, Please check network status");
                        }
                    });
                }
            }
        };
        t.start();
    }

    /**
     * Reverse-geocodes userPickedLocation in an AsyncTask and shows the text in addressTv. With
     * exactly one result the text is the street number, street and locality joined by spaces, and
     * a missing number or street becomes empty, so a result with no number starts with a space. No
     * result or an IOException gives the fallback message.
     */
    private void resetAddress() {

        AsyncTask<Location, Void, String> geocoderTask = new AsyncTask<Location, Void, String>() {

            @Override
            protected String doInBackground(Location... params) {
                Location location = params[0];

                Geocoder geocoder = new Geocoder(GetAddressDetailActivity.this);
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if(addresses.size() == 1) {

                        Address result = addresses.get(0);
                        String streetNumber = (result.getSubThoroughfare() == null) ? "" : result.getSubThoroughfare();
                        String street = (result.getThoroughfare() == null) ? "" : result.getThoroughfare();
                        return streetNumber + " " + street + " " + result.getLocality();
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

                return "Address Information not available";
            }

            @Override
            protected void onPostExecute(String s) {
                // onPostExecute runs on the main thread, so the text view can be set here.
                addressTv.setText(s);
            }
        };
        // The location is read now, at the move that started the task; execute runs tasks one
        // after another in start order, so the text settles on the last position.
        geocoderTask.execute(userPickedLocation);
    }

    @OnClick(R.id.agad_back_imageview)
    void onBackClick() {
        finish();
    }

    @OnClick(R.id.agad_paste_button)
    void onPasteClick() {

        // The progress overlay stays up until the save listener reports back.
        progressCt.setVisibility(View.VISIBLE);
        Glide.with(GetAddressDetailActivity.this).load(R.drawable.glass_progress).into(progressIv);
        // The pad is saved at the point the map shows: a new pad (id 0) is created, an existing
        // one updated. On success it is returned as the "glass" extra, which GetAddressActivity
        // forwards.
        if (userPickedLocation != null)
            pad.setLocation(userPickedLocation);
        // A network error shows the banner and keeps the screen; a failure without one only hides
        // the progress, so the user can paste again.
        GlassPad.OnPadProcessListener onSaved = new GlassPad.OnPadProcessListener() {
            @Override
            public void onDone(boolean success, boolean networkError) {

                progressCt.setVisibility(View.GONE);

                if (networkError) {
                    showNetworkError();
                }
                else {
                    hideNetworkError();
                    if (success) {
                        Intent intent = new Intent();
                        intent.putExtra("glass", pad);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        };
        if (pad.id == 0)
            pad.save(GetAddressDetailActivity.this, onSaved);
        else
            pad.applyUpdate(GetAddressDetailActivity.this, onSaved);
    }
}
