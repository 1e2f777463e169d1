/*
 * Lets the user find an address for a GlassPad near a given location. Each edit of the search
 * field asks the Places autocomplete service for predictions inside bounds around that location,
 * and the answer replaces the list shown by AddressAdapter. Tapping a row records it in
 * selectedAddress, redraws the check marks and opens GetAddressDetailActivity with the pad and
 * address; an OK result from there is passed straight back and this screen closes. The select menu
 * item instead geocodes selectedAddress on a background thread, sets the pad's location, saves or
 * updates the pad on the UI thread and returns it as the "glass" extra. The starting intent must
 * carry "pad" and "location".
 */
package me.garvator.glassnotes.glass.ui.create;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.Utils;

public class GetAddressActivity extends BaseActivity {

    @BindView(R.id.aga_search_edittext)
    EditText searchEt;
    @BindView(R.id.aga_main_list)
    RecyclerView mainRv;
    /**
     * Replaced wholesale by each autocomplete answer and read by AddressAdapter for both the count
     * and the rows; it starts empty, so the list shows nothing until the first answer arrives.
     */
    ArrayList<String> addresses;
    /**
     * Text of the last tapped row; a row shows its check mark only when its text equals this
     * value, and the select action geocodes it.
     */
    String selectedAddress;
    AddressAdapter adapter;
    /**
     * Centre of the autocomplete bounds, taken from the "location" extra.
     */
    Location location;

    @BindView(R.id.aga_add_progress_container) LinearLayout progressCt;
    @BindView(R.id.aga_progress_imageview) ImageView progressIv;
    /**
     * Pad from the "pad" extra; it receives the geocoded location and is what gets saved and
     * returned.
     */
    GlassPad pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_address);
        setTitle("Get Address");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The title is rebuilt as a span so it can be drawn black on the white action bar; the
        // span covers the whole text, from 0 to its length.
        Spannable text = new SpannableString("Get Address");
        text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        actionBar.setTitle(text);
        // Binding has to follow setContentView, since the views are looked up in the window's
        // content; searchEt and mainRv are used just below.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        pad = intent.getParcelableExtra("pad");
        location = intent.getParcelableExtra("location");
        addresses = new ArrayList<>();
        selectedAddress = "";

        // The adapter reads the activity's addresses field on every call, so swapping that field
        // and notifying is enough to refresh the list.
        adapter = new AddressAdapter();
        mainRv.setAdapter(adapter);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change builds and connects a new client, disconnected once answered,
                // and queries with the whole field text. The bounds reach one degree each way, for example from 52.5, 13.4
                // they run from 51.5, 12.4 to 53.5, 14.4.
                GoogleApiClient googleApiClient = new GoogleApiClient.Builder(GetAddressActivity.this)
                        .addApi(LocationServices.API)
                        .addApi(Places.GEO_DATA_API)
                        .build();
                googleApiClient.connect();

                // Autocomplete within roughly one degree around the current location
                PendingResult<AutocompletePredictionBuffer> results =
                        Places.GeoDataApi.getAutocompletePredictions(googleApiClient, searchEt.getText().toString(),
                                new LatLngBounds(new LatLng(location.getLatitude() - 1, location.getLongitude() - 1), new LatLng(location.getLatitude() + 1, location.getLongitude() + 1)), null);

                results.setResultCallback(new ResultCallback<AutocompletePredictionBuffer>() {
                    @Override
                    public void onResult(@NonNull AutocompletePredictionBuffer autocompletePredictions) {

                        ArrayList<String> placeList = new ArrayList<>();
                        // Each prediction's full text is copied into a plain string before the
                        // buffer is released below, since entries of a released buffer can't be
                        // read. A null style means no span marks the matched part.
                        for (int i = 0; i < autocompletePredictions.getCount(); i++) {

                            placeList.add(autocompletePredictions.get(i).getFullText(null).toString());
                        }
                        addresses = placeList;
                        adapter.notifyDataSetChanged();
                        autocompletePredictions.release();
                        // This keystroke's client is done with.
                        googleApiClient.disconnect();
                    }
                });
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.mga_select_address) {
            // Copied into a local because the background thread may read it after selectedAddress
            // is cleared below, and it must still get the chosen text.
            final String address = selectedAddress;

            progressCt.setVisibility(View.VISIBLE);
            Glide.with(GetAddressActivity.this).load(R.drawable.glass_progress).into(progressIv);

            Thread t = new Thread() {
                @Override
                public void run() {
                    Geocoder geocoder;
                    List<Address> matches;

                    // The lookup can block on the network, which is why it runs on this thread; at
                    // most one match is asked for and only the first is used.
                    geocoder = new Geocoder(GetAddressActivity.this);
                    try {
                        matches = geocoder.getFromLocationName(address, 1);
                        // No match only ends the progress.
                        if (matches == null || matches.isEmpty()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressCt.setVisibility(View.GONE);
                                }
                            });
                            return;
                        }
                        Address match = matches.get(0);
                        Location geocodedLocation = new Location("a");
                        geocodedLocation.setLatitude(match.getLatitude());
                        geocodedLocation.setLongitude(match.getLongitude());
                        pad.setLocation(geocodedLocation);

                        // The save and the view updates go back to the UI thread. A new pad (id 0)
                        // is created, an existing one updated.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A network error shows the network banner and leaves the screen
                                // open. Otherwise the banner is hidden, and only success returns
                                // the pad as "glass" and closes; a failure without a network error
                                // just hides the progress.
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
                                    pad.save(GetAddressActivity.this, onSaved);
                                else
                                    pad.applyUpdate(GetAddressActivity.this, onSaved);
                            }
                        });
                    } catch (IOException e) {
                        // The IOException comes from the lookup, before setLocation, so the pad is
                        // neither changed nor saved; the progress is hidden and an alert shown.
                        e.printStackTrace();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressCt.setVisibility(View.GONE);
                                Utils.createAlert(GetAddressActivity.this, "Network Error, Please check network status");
                            }
                        });
                    }
                }
            };
            t.start();
            // With the local copy already taken, the selection can be cleared at once; the options
            // menu is then asked to rebuild.
            selectedAddress = "";
            supportInvalidateOptionsMenu();
        }


        return super.onOptionsItemSelected(item);
    }

    class AddressAdapter extends RecyclerView.Adapter<AddressHolder> {

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; the parent only
            // supplies layout parameters.
            View v = LayoutInflater.from(GetAddressActivity.this).inflate(R.layout.container_glass_address, parent, false);
            return new AddressHolder(v);
        }

        @Override
        public void onBindViewHolder(AddressHolder holder, int position) {
            holder.setAddress(addresses.get(position));
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }
    }

    class AddressHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cga_address_textview)
        TextView addressTv;
        @BindView(R.id.cga_check_imageview)
        ImageView checkIv;

        public AddressHolder(View itemView) {
            super(itemView);

            // Binds addressTv, checkIv and the container click through
            // GetAddressActivity$AddressHolder_ViewBinding for this row's view.
            ButterKnife.bind(this, itemView);
        }

        private void setAddress(String address) {
            addressTv.setText(address);
            // Rows are recycled, so the check mark is set on every bind in both directions;
            // without the else branch a reused row would keep a stale mark.
            if(address.equals(selectedAddress))
                checkIv.setVisibility(View.VISIBLE);
            else
                checkIv.setVisibility(View.GONE);
        }

        @OnClick(R.id.cga_main_container)
        void onContainerClick() {
            // The selection is the text setAddress wrote, so it matches that row on the next bind,
            // and notifying all rows moves the check mark off the previous choice.
            selectedAddress = addressTv.getText().toString();
            adapter.notifyDataSetChanged();
            supportInvalidateOptionsMenu();

            // Request code 0 is what onActivityResult matches to forward the detail screen's
            // result.
            Intent intent = new Intent(GetAddressActivity.this, GetAddressDetailActivity.class);
            intent.putExtra("pad", pad);
            intent.putExtra("address", selectedAddress);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK answer for request 0 is passed on, carrying the saved pad as "glass", and
        // this screen closes too; a cancelled detail screen leaves the list open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
