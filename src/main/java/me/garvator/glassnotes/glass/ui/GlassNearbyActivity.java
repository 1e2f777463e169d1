/*
 * Shows a list of glass pads near a location passed in by the caller, one row per pad with its
 * picture, title, creator and distance. onCreate reads the location, starts the nearby load and
 * attaches GlassAdapter to the RecyclerView. The load callback filters the returned pads and swaps
 * them into the shared pads list, which the adapter reads for both its count and its rows. Each
 * GlassHolder keeps the pad last bound to it, so a tap can open that pad's position in a map app.
 */
package me.garvator.glassnotes.glass.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.ui.RoundedCornerTransform;
import me.garvator.glassnotes.util.ui.VerticalSpaceItemDecoration;

public class GlassNearbyActivity extends BaseActivity {

    @BindView(R.id.agn_glass_list) RecyclerView padRv;
    @BindView(R.id.agn_loading_imageview) ImageView loadingIv;

    private ArrayList<GlassPad> pads;

    private GlassAdapter mAdapter;

    /**
     * Centre of the nearby query and origin for every row's distance; it is built from intent
     * extras rather than from a location fix.
     */
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glass_nearby);
        setStatusBarGlassColor();
        setTitle("Nearby");
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // Missing lat or lng extras fall back to 0, so the query then runs around 0,0 instead of
        // failing.
        location = new Location("");
        location.setLatitude(intent.getDoubleExtra("lat", 0));
        location.setLongitude(intent.getDoubleExtra("lng", 0));

        // Starts empty so the adapter reports zero rows until the load callback replaces the list.
        this.pads = new ArrayList<>();
        loadPads();

        mAdapter = new GlassAdapter();
        padRv.setAdapter(mAdapter);
        padRv.setLayoutManager(new LinearLayoutManager(this));
        padRv.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dpToPx(this, 1)));

        Glide.with(this).load(R.drawable.glass_loading_dark).into(loadingIv);
    }

    /**
     * Asks GlassPad for pads near location. The callback ends the loading state and shows or hides
     * the network error, and for a non-null list replaces pads with a filtered copy.
     */
    private void loadPads() {
        GlassPad.loadNearbyPads(this, location, new GlassPad.OnPadLoadedListener() {
            @Override
            public void onLoaded(ArrayList<GlassPad> pads, boolean error) {
                loadingIv.setVisibility(View.GONE);
                if (error) {
                    showNetworkError();
                    return;
                }

                hideNetworkError();
                if (pads == null) {
                    return;
                }

                ArrayList<GlassPad> result = new ArrayList<>();
                ArrayList<String> themes = new ArrayList<>();

                // Keep only one pad per theme; pads without a theme are all kept
                for (GlassPad pad : pads) {
                    String theme = pad.getTheme();
                    // A pad is skipped if an equal pad is already kept or if its non-empty theme
                    // was already seen; for themes A, B, A, empty, empty the rows kept are A, B,
                    // empty, empty.
                    if (!result.contains(pad) && (theme.equals("") || !themes.contains(theme))) {
                        if (!theme.equals(""))
                            themes.add(theme);
                        result.add(pad);
                    }
                }

                GlassNearbyActivity.this.pads = result;
                // Full refresh, because the whole list object was replaced rather than edited in
                // place.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    class GlassHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cng_profile_imageview)
        ImageView profileIv;
        @BindView(R.id.cng_title_textview)
        TextView titleTv;
        @BindView(R.id.cng_creator_textview)
        TextView creatorTv;
        @BindView(R.id.cng_distance_textview)
        TextView distanceTv;

        GlassPad pad;

        public GlassHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the geo URI, the leading coordinates centre the map and q drops a pin
                    // labelled with the pad title. Numbers take a dot whatever the device's locale,
                    // and the title is encoded. It reads the holder's current pad, so a recycled
                    // row opens the last pad bound to it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)",
                                    pad.getLocation().getLatitude(), pad.getLocation().getLongitude(),
                                    pad.getLocation().getLatitude(), pad.getLocation().getLongitude(), Uri.encode(pad.getTitle()))));
                    // With no app to handle the geo URI, startActivity would throw, so the user
                    // gets an alert instead.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Utils.createAlert(GlassNearbyActivity.this, "Unable to find map application");
                    }
                }
            });
        }

        @SuppressLint("DefaultLocale")
        public void setPad(GlassPad pad) {
            this.pad = pad;

            // An empty image URL shows a grey placeholder; otherwise Picasso loads the URL scaled
            // to fit the view with rounded corners.
            if (pad.getProfileImage().equals("")) {
                profileIv.setImageResource(R.drawable.drawable_background_rounded_clear_grey);
            } else {
                Picasso.with(GlassNearbyActivity.this).load(pad.getProfileImage()).fit()
                        .transform(new RoundedCornerTransform()).into(profileIv);
            }
            titleTv.setText(pad.getTitle());
            creatorTv.setText("Created by " + pad.getUsername());
            // distanceTo gives metres, so 1234.5 m becomes "1.235 km"; the format uses the device
            // locale, so the decimal separator may be a comma.
            distanceTv.setText(String.format("%.3f km", location.distanceTo(pad.getLocation()) / 1000.0));
        }
    }

    class GlassAdapter extends RecyclerView.Adapter<GlassHolder> {

        @Override
        public GlassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GlassNearbyActivity.this).inflate(R.layout.container_nearby_glass, parent, false);
            return new GlassHolder(view);
        }

        @Override
        public void onBindViewHolder(GlassHolder holder, int position) {
            // Reads the activity's current pads list, so rows follow whatever loadPads last
            // stored.
            holder.setPad(pads.get(position));
        }

        @Override
        public int getItemCount() {
            return pads.size();
        }

    }

}
