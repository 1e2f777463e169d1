/*
 * Lets the user finish a pad passed in under "pad" by choosing a cover, public or private
 * visibility, and a location. The cover is either one of five preset color slots or a photo from
 * the gallery that is center-cropped and cached, and path holds whichever was chosen. Location
 * comes from the map's camera target (userPickedLocation), a device fix, or a separate picker
 * screen, and resetAddress reverse-geocodes whichever applies into the address label through a
 * background task. On done, path and userPickedLocation are copied into the pad, which is saved or
 * updated and returned to the caller.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.helpers.Constants;
import com.darsh.multipleimageselect.models.Image;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.media.ImageSelectActivity;

import org.jetbrains.annotations.NotNull;

import pl.droidsonroids.gif.GifImageView;

/**
 * The activity itself receives map camera moves and device location fixes, so both feed the same
 * userPickedLocation and pad.location fields.
 */
public class CreatePadOptionsActivity extends BaseActivity implements GoogleMap.OnCameraMoveListener, LocationListener {

    @BindView(R.id.acpo_address_textview)
    TextView addressTv;
    /**
     * Slot 0 holds a custom photo; slots 1 to 5 are preset covers, slot i drawn from
     * GlassPad.coverColors[i - 1].
     */
    @BindViews({R.id.acpo_first_imageview, R.id.acpo_second_imageview, R.id.acpo_third_imageview, R.id.acpo_fourth_imageview,
            R.id.acpo_fifth_imageview, R.id.acpo_sixth_imageview})
    ImageView[] photoIvs;
    @BindView(R.id.acpo_public_textview)
    TextView publicTv;
    @BindView(R.id.acpo_private_textview)
    TextView privateTv;

    /**
     * Assigned only in onMapReady and only when the pad has a location; it stays null until then.
     */
    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    /**
     * Chosen cover: either a cache-file path of a cropped photo or a preset cover URL built from a
     * slot index. onDoneClick copies it into pad.profileImage unless it is empty.
     */
    String path;
    private static final int INTENT_GALLERY = 1;
    private static final int INTENT_LOCATION = 2;
    LocationManager locationManager;
    /**
     * Map center after the user pans; it takes precedence over pad.location in resetAddress and
     * onDoneClick until a device fix or picker result clears it.
     */
    Location userPickedLocation;
    /**
     * The most recent address lookup, kept so the next lookup can cancel it and a stale result
     * never overwrites a newer one.
     */
    AddressGeocodingTask geocodingTask;
    GlassPad pad;
    ProgressDialog locationProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pad_options);
        ButterKnife.bind(this);
        setStatusBarGlassColor();
        setTitle("Options");
        pad = getIntent().getParcelableExtra("pad");

        // A 4dp radius for the rounded corners of the preset swatches.
        int contentPadding = Utils.dpToPx(this, 4);
        // Starts at 1 because slot 0 is the photo slot, not a color swatch.
        for (int i = 1; i < photoIvs.length; i++) {
            ImageView photoIv = photoIvs[i];
            Glide.with(this).load(Utils.createBitmap(GlassPad.coverColors[i - 1]))
                    .apply(new RequestOptions().transform(new RoundedCorners(contentPadding)))
                    .into(photoIv);
        }

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.acpo_map_fragment);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // The camera starts on the pad's location at zoom 17.
                if (pad.location != null) {
                    LatLng latLng = new LatLng(pad.location.getLatitude(), pad.location.getLongitude());
                    googleMap = map;
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
                }
                // Registered even without a location, so every pan feeds onCameraMove.
                map.setOnCameraMoveListener(CreatePadOptionsActivity.this);
                // Equal min and max lock the zoom at 17, so the user can only pan.
                map.setMinZoomPreference(17f);
                map.setMaxZoomPreference(17f);
            }
        });

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // New pads default to public; existing pads show their stored isPublic.
        if (pad.id == 0) {
            onVisibilityClick(publicTv);
            // A missing location becomes (0, 0), which the next check treats as unknown and
            // answers by requesting a device fix.
            if (pad.location == null) {
                Location located = new Location("");
                located.setLatitude(0);
                located.setLongitude(0);
                pad.location = located;
            }

            if (pad.location.getLatitude() == 0 && pad.location.getLongitude() == 0)
                onRefreshLocationClick();
        } else {
            onVisibilityClick(pad.isPublic == 1 ? publicTv : privateTv);
        }

        // Without a profile image, a pad with no photoDir defaults to preset slot 3, and one with
        // photoDir has that file cropped into slot 0.
        if (pad.profileImage.equals(""))
            if (pad.photoDir.equals(""))
                onImageSelectionClick(photoIvs[3]);
            else {
                deselectAll();
                cropAndSetPhoto(BitmapFactory.decodeFile(pad.photoDir));
            }
        else {
            deselectAll();
            // A preset cover URL is parsed back to its slot: for a suffix "3-1.png", the "." split
            // gives "3-1", the "-" split gives "3", and photoIvs[3] is selected. Any other image
            // is loaded as-is into slot 0.
            if (pad.profileImage.startsWith("http://cdn.example/glass/photo/cover/")) {
                String fileName = pad.profileImage.split("http://cdn.example/glass/photo/cover/")[1];
                fileName = fileName.split("\\.")[0];
                String photoPosStr = fileName.contains("-") ? fileName.split("-")[0] : fileName;
                int photoPos = Integer.parseInt(photoPosStr);
                onImageSelectionClick(photoIvs[photoPos]);
            } else {
                path = pad.profileImage;
                Glide.with(this).load(path).into(photoIvs[0]);
            }
        }
        // Shows the address of the starting location, or of the map position if one is already
        // picked.
        resetAddress();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lingo_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        if (item.getItemId() == R.id.mld_done)
            onDoneClick();
        // The done item is handled here as well as passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    void onDoneClick() {
        // Not cancelable, so the user waits until the save callback dismisses it.
        ProgressDialog loadingProgressDialog = new ProgressDialog(this);
        loadingProgressDialog.show();
        loadingProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ImageView loadingIv = new ImageView(this);
        loadingIv.setImageResource(R.mipmap.ic_new_glass_indicator);
        loadingIv.setMaxWidth(Utils.dpToPx(this, 60));
        loadingIv.setMaxHeight(Utils.dpToPx(this, 60));
        loadingIv.setAdjustViewBounds(true);
        loadingProgressDialog.setContentView(loadingIv);
        loadingProgressDialog.setCancelable(false);
        // Fades from opaque to transparent in 500 ms and back, repeating, giving a one-second
        // pulse.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        loadingIv.startAnimation(anim);
        // An empty path keeps whatever profileImage the pad already has.
        if (!path.equals(""))
            pad.profileImage = path;
        if (userPickedLocation != null)
            pad.location = userPickedLocation;
        // An id of 0 creates the pad; otherwise it is updated. Either way the pad is returned
        // under "glass" with RESULT_OK and the screen closes; a failure keeps the screen open.
        if (pad.id == 0)
            pad.save(this, new GlassPad.OnPadProcessListener() {
                @Override
                public void onDone(boolean isSuccess, boolean networkError) {
                    // A failure to dismiss is ignored so the result still reaches the caller.
                    try {
                        loadingProgressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (!isSuccess) {
                        Utils.createAlert(CreatePadOptionsActivity.this, "Error, please try again");
                        return;
                    }
                    Intent returningIntent = new Intent();
                    returningIntent.putExtra("glass", CreatePadOptionsActivity.this.pad);
                    setResult(RESULT_OK, returningIntent);
                    finish();
                }
            });
        else
            pad.applyUpdate(this, new GlassPad.OnPadProcessListener() {
                @Override
                public void onDone(boolean isSuccess, boolean networkError) {
                    try {
                        loadingProgressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    if (!isSuccess) {
                        Utils.createAlert(CreatePadOptionsActivity.this, "Error, please try again");
                        return;
                    }
                    Intent returningIntent = new Intent();
                    returningIntent.putExtra("glass", CreatePadOptionsActivity.this.pad);
                    setResult(RESULT_OK, returningIntent);
                    finish();
                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == INTENT_GALLERY) {
            // A cancelled picker keeps the cover as it was.
            if (intent == null) return;
            deselectAll();
            // The picker is limited to one image, so only the first entry is decoded and cropped.
            ArrayList<Image> images = intent.getParcelableArrayListExtra("images");
            cropAndSetPhoto(BitmapFactory.decodeFile(images.get(0).path));
        } else if (requestCode == INTENT_LOCATION) {
            if (resultCode == RESULT_OK) {
                // The returned pad replaces this one. Clearing userPickedLocation lets its
                // location win in resetAddress and onDoneClick.
                pad = intent.getParcelableExtra("glass");
                userPickedLocation = null;
                LatLng latLng = new LatLng(pad.location.getLatitude(), pad.location.getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
                resetAddress();
            }
        }
    }

    /**
     * Center-crops to 38:54. Portrait 1000x1500: w=1000, h=1421, y=39, x=0. If the height doesn't
     * fit (1000x1100 gives h=1421), h=1100, w=774, x=113, y=0. Landscape 1600x900: h=900, w=633,
     * x=483, y=0.
     */
    void cropAndSetPhoto(Bitmap bitmap) {
        //fit in a 38:54 (width:height) frame
        int oWidth = bitmap.getWidth();
        int oHeight = bitmap.getHeight();
        int x, y, w, h;
        if (oHeight > oWidth) {
            w = oWidth;
            h = (int) (w * 54f / 38f);
            y = (int) ((oHeight - h) / 2f);
            if (h > oHeight) {
                h = oHeight;
                w = (int) (h * 38f / 54f);
                x = (int) ((oWidth - w) / 2f);
                y = 0;
            } else {
                x = 0;
            }
        } else {
            h = oHeight;
            w = (int) (h * 38f / 54f);
            x = (int) ((oWidth - w) / 2f);
            if (w > oWidth) {
                w = oWidth;
                h = (int) (w * 54f / 38f);
                y = (int) ((oHeight - h) / 2f);
                x = 0;
            } else {
                y = 0;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
        // Only crops wider than 114 are scaled, to a fixed 114x162 (38:54); narrower crops are
        // saved at their crop size.
        if (cropped.getWidth() > 114)
            cropped = Bitmap.createScaledBitmap(cropped, 114, 162, false);
        try {
            // The crop is written as JPEG at quality 30 to a temp file in the cache dir. path and
            // slot 0 change only after the write succeeds, and any exception leaves both as they
            // were.
            File file = File.createTempFile("glass_photo", "jpg", getCacheDir());
            FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
            cropped.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.close();
            path = file.getAbsolutePath();
            Glide.with(this).load(path).into(photoIvs[0]);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the add-photo icon in slot 0 and removes the 2dp highlight padding from every preset
     * slot. Each preset ImageView's parent must be a CardView for the cast to hold.
     */
    void deselectAll() {
        photoIvs[0].setImageResource(R.mipmap.ic_glass_add_photo);
        for (int i = 1; i < photoIvs.length; i++)
            ((CardView) photoIvs[i].getParent()).setContentPadding(0, 0, 0, 0);
    }

    @OnClick({R.id.acpo_first_imageview, R.id.acpo_second_imageview, R.id.acpo_third_imageview,
            R.id.acpo_fourth_imageview, R.id.acpo_fifth_imageview, R.id.acpo_sixth_imageview})
    void onImageSelectionClick(View v) {
        // Slot 0 opens the gallery once storage and camera permissions are granted; any other slot
        // selects its preset cover directly.
        if (v.getId() == R.id.acpo_first_imageview) {
            final String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };

            if (!Utils.isPermissionsGranted(this, permissions)) {
                // When a rationale is due, the permission request waits until the user taps OK on
                // the explanation dialog.
                if (Utils.shouldShowPermissionRationale(this, permissions)) {
                    View view = Utils.createInfoDialog(this, "Padwise needs permission to access your media.");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(view);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    Button okBtn = view.findViewById(R.id.dai_ok_button);
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            requestPermissions(1);
                        }
                    });
                } else {
                    requestPermissions(1);
                }
            } else {
                Intent intent = new Intent(this, ImageSelectActivity.class);
                // The picker's static limit is set alongside the intent extra, so both say one
                // image.
                Constants.limit = 1;
                intent.putExtra("limit", 1);
                startActivityForResult(intent, INTENT_GALLERY);
            }
        } else {
            deselectAll();//deselect all except current, because you only can select one
            int padding = Utils.dpToPx(this, 2);
            ((CardView) v.getParent()).setContentPadding(padding, padding, padding, padding);
            // The URL embeds the slot index, e.g. slot 2 gives ".../cover/2-1.png", which onCreate
            // parses back to slot 2.
            path = "http://cdn.example/glass/photo/cover/" + Arrays.asList(photoIvs).indexOf(v) + "-1.png";
        }
    }

    void requestPermissions(int requestCode) {
        // Asks for the same three permissions that onImageSelectionClick checks.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only when all three permissions come back granted does it re-enter the slot-0 path,
        // which then opens the picker.
        if (permissions.length == 3 && Utils.isPermissionsGranted(this, permissions))
            onImageSelectionClick(photoIvs[0]);
        else
            Utils.createAlert(this, "Adding photo from camera will not work without storage permission");
    }

    /**
     * Both toggles return to the unselected white style before one is highlighted.
     */
    void unselectAllVisibility() {
        publicTv.setBackgroundResource(R.drawable.selector_unselected_left_white);
        publicTv.setTextColor(Color.WHITE);
        privateTv.setBackgroundResource(R.drawable.selector_unselected_right_white);
        privateTv.setTextColor(Color.WHITE);
    }

    @OnClick({R.id.acpo_public_textview, R.id.acpo_private_textview})
    void onVisibilityClick(View v) {
        unselectAllVisibility();
        // The tapped side gets the selected style and sets pad.isPublic to 1 for public and 0 for
        // private. onCreate calls this too, to set the initial state.
        if (v.getId() == R.id.acpo_public_textview) {
            publicTv.setBackgroundResource(R.drawable.selector_selected_left_white);
            publicTv.setTextColor(getResources().getColor(R.color.glass_create_background));
            pad.isPublic = 1;
        } else {
            privateTv.setBackgroundResource(R.drawable.selector_selected_right_white);
            privateTv.setTextColor(getResources().getColor(R.color.glass_create_background));
            pad.isPublic = 0;
        }
    }

    /**
     * Geocodes userPickedLocation if set, else pad.location. pad.location must be non-null here,
     * which onCreate ensures for new pads.
     */
    void resetAddress() {
        Location location = pad.location;
        if (userPickedLocation != null)
            location = userPickedLocation;

        if (geocodingTask != null && !geocodingTask.isCancelled())
            geocodingTask.cancel(true);
        geocodingTask = new AddressGeocodingTask(this, addressTv);
        geocodingTask.execute(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onCameraMove() {
        LatLng latLng = googleMap.getCameraPosition().target;
        Location located = new Location("");
        located.setLatitude(latLng.latitude);
        located.setLongitude(latLng.longitude);
        userPickedLocation = located;
        resetAddress();
    }

    @OnClick(R.id.acpo_refresh_button)
    @SuppressLint("MissingPermission")
    void onRefreshLocationClick() {
        locationProgressDialog = new ProgressDialog(this);
        locationProgressDialog.show();
        locationProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        locationProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        GifImageView loadingIv = new GifImageView(this);
        loadingIv.setImageResource(R.drawable.glass_progress);
        loadingIv.setMaxWidth(Utils.dpToPx(this, 40));
        loadingIv.setMaxHeight(Utils.dpToPx(this, 40));
        loadingIv.setAdjustViewBounds(true);
        locationProgressDialog.setContentView(loadingIv);
        // Back leaves the wait, for when no fix comes (location off), and stops asking.
        locationProgressDialog.setCancelable(true);
        locationProgressDialog.setOnCancelListener(dialog -> locationManager.removeUpdates(this));
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 20f, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100L, 20f, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix is accepted only if it reports accuracy under 450 m; others are ignored and
        // updates keep coming.
        if (location != null && location.hasAccuracy() && location.getAccuracy() < 450) {
            try {
                locationProgressDialog.dismiss();
            } catch (Exception e) {
            }
            pad.location = location;
            userPickedLocation = null;
            // One accepted fix ends updates from both providers.
            locationManager.removeUpdates(this);
            LatLng latLng = new LatLng(pad.location.getLatitude(), pad.location.getLongitude());
            // A map not ready yet starts at pad.location once it is.
            if (googleMap != null)
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
            resetAddress();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fix still awaited is no longer wanted.
        locationManager.removeUpdates(this);
    }

    /**
     * The provider and status callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @OnClick(R.id.acpo_change_button)
    void onChooseLocationClick() {
        Intent intent = new Intent(this, GetAddressActivity.class);
        intent.putExtra("pad", pad);
        intent.putExtra("location", pad.location);
        startActivityForResult(intent, INTENT_LOCATION);
    }

    /**
     * Takes latitude then longitude and returns display text. Weak references keep the task from
     * holding the activity or label after they are gone.
     */
    static class AddressGeocodingTask extends AsyncTask<Double, Void, String> {

        WeakReference<TextView> addressTv;
        WeakReference<Context> context;

        public AddressGeocodingTask(Context context, TextView addressTv) {
            this.addressTv = new WeakReference<>(addressTv);
            this.context = new WeakReference<>(context);
        }

        @Override
        protected String doInBackground(@NotNull Double... doubles) {
            // Fallback text if geocoding gives no street address, e.g. 12.34567, 98.76543 gives
            // "12.346, 98.765" in a locale with "." decimals.
            String address = String.format("%.3f, %.3f", doubles[0], doubles[1]);
            try {
                if (context.get() != null) {
                    Geocoder geocoder = new Geocoder(context.get());
                    // At most one result is requested. An empty list throws on get(0), which the
                    // catch turns into the coordinate fallback, as it does for geocoder I/O
                    // errors.
                    List<Address> addresses = geocoder.getFromLocation(doubles[0], doubles[1], 1);
                    Address obj = addresses.get(0);
                    String addrNum = obj.getSubThoroughfare(); //number
                    String addrStreet = obj.getThoroughfare(); //street
                    String city = obj.getLocality(); //city
                    if (city == null)
                        city = "";
                    String region = obj.getAdminArea(); //state/province
                    String countryName = obj.getCountryName(); //country
                    // A street-level address replaces the fallback only when both house number and
                    // street are known; a missing city is left blank.
                    if (addrNum != null && addrStreet != null)
                        address = addrNum + " " + addrStreet + " " + city + " " + region + " " + countryName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return address;
        }

        @Override
        protected void onPostExecute(String s) {
            // The label is updated only while it still exists.
            if (addressTv.get() != null)
                addressTv.get().setText(s);
        }
    }
}
