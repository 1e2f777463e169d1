/*
 * Shows one note pad in detail: the pad arrives as the "glass" parcelable extra, is drawn by the
 * pad view, and is placed on a static map image and a reverse-geocoded street address. onCreate
 * sizes the pad view and map to the same width, starts the address lookup on a worker thread and
 * posts the map request. onResume hands the current pad to the view, and onPause stops its audio.
 * The owner's menu either opens the editor or is retitled Unshare. The editor's result either
 * swaps in the edited pad or closes this screen, and in both cases the result code is passed back
 * to the caller.
 */
package me.garvator.glassnotes.glass.ui;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassNote;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.view.GlassPadView;
import me.garvator.glassnotes.util.UserPref;

public class GlassDetailActivity extends BaseActivity {

    @BindView(R.id.agd_pad_view)
    GlassPadView glassPadView;

    @BindView(R.id.agd_address_textview)
    TextView addressTv;

    @BindView(R.id.agd_map_imageview)
    ImageView mapIv;

    /**
     * Pad being shown; it is replaced by the editor's copy in onActivityResult and read again by
     * onResume, the map click and the menu.
     */
    private GlassPad pad;


    private TextToSpeech speech;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glass_detail);

        setTitle("Glass Notes");

        ButterKnife.bind(this);

        // Every later step reads this pad's location, title or owner, so the caller must supply
        // the "glass" extra.
        pad = getIntent().getParcelableExtra("glass");

        glassPadView.setViewForDetail(true);
        ViewGroup.LayoutParams layoutParams = glassPadView.getLayoutParams();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The pad view and the map share one width, 80% of the screen: on a 1080-pixel-wide
        // display both become 864 pixels.
        int scaledWidth = (int) (0.8f*displaymetrics.widthPixels);
        layoutParams.width = scaledWidth;
        glassPadView.setLayoutParams(layoutParams);

        // mapParams is final so the posted map runnable can read the width set here and the height
        // from the layout.
        final ViewGroup.LayoutParams mapParams = mapIv.getLayoutParams();
        mapParams.width = (int) (0.8f*displaymetrics.widthPixels);
        mapIv.setLayoutParams(mapParams);


        // Tapping a note only marks that note and the pad view as preparing to speak; the view's
        // own code decides what follows.
        glassPadView.setNoteClickListener(new GlassPadView.OnNoteClickListener() {
            @Override
            public void onNoteClick(GlassNote note) {
                note.setPreparingToSpeak(true);
                glassPadView.setPreparingToSpeak();
            }
        });
        glassPadView.setScaleEnabled(false);

        // Geocoder does blocking I/O, so the lookup runs on a worker thread and the address is
        // set on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder gc = new Geocoder(GlassDetailActivity.this);
                    // Asks for at most one result; no result (an empty list, or null without a
                    // geocoding backend) leaves the address text as laid out.
                    List<Address> list = gc.getFromLocation(pad.getLocation().getLatitude(), pad.getLocation().getLongitude(), 1);
                    if (list != null && list.size() == 1) {
                        final Address adr = list.get(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addressTv.setText(adr.getSubThoroughfare() + " " + adr.getThoroughfare() + " " + adr.getLocality());
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();



        // Queued on the UI thread, so the URL is built after onCreate returns; it uses the layout
        // params, not a measured size.
        mapIv.post(new Runnable() {
            @Override
            public void run() {
                String location = "center=" + pad.getLocation().getLatitude() + "," + pad.getLocation().getLongitude();
                // request a map 180px high with the same aspect ratio as the image view
                float ratio = mapParams.height / 180f;
                // Example: params of 864 by 360 give a ratio of 2 and a width of 432, so the
                // request asks for size=432x180.
                int width = (int) (mapParams.width / ratio);
                String size = "size=" + width + "x180";
                String zoom = "zoom=15";
                // The marker's style and its coordinates are joined by an already percent-encoded
                // separator, so the string goes into the URL as is.
                String marker = "markers=color=red%7C" + pad.getLocation().getLatitude() + "," + pad.getLocation().getLongitude();
                String url = "http://maps.google.com/maps/api/staticmap?" + location + "&" + zoom + "&" + size + "&" + "sensor=false" + "&" + marker;
                // fit() waits for the image view's size and scales the fetched map to it;
                // centerCrop fills the view and trims the overflow.
                Picasso.with(GlassDetailActivity.this).load(url).fit().centerCrop().into(mapIv);
            }
        });
    }


    /**
     * Runs on first start and again on every return, for example from the editor, so the view
     * shows whatever pad is current.
     */
    public void onResume() {
        super.onResume();
        glassPadView.setGlassPad(pad);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // The menu is inflated only when the pad's user id matches the stored user id; otherwise
        // no items are added.
        if (pad.getUserId() == new UserPref(this).getUserId()) {
            menuInflater.inflate(R.menu.menu_class_detail, menu);
            // A matching pad that is not in the user's notebook gets the same item, retitled
            // Unshare.
            if (!pad.isMyNotebook(this)) {
                menu.findItem(R.id.mcd_edit).setTitle("Unshare");
            }
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.mcd_edit) {
            // The edit item opens the editor only for pads in the user's notebook; as Unshare it
            // does nothing in this method.
            if (pad.isMyNotebook(this)) {
                Intent intent = new Intent(GlassDetailActivity.this, EditGlassDetailActivity.class);
                intent.putExtra("glass", pad);
                // Request code 0 is the code that onActivityResult checks.
                startActivityForResult(intent, 0);
            }

        }

        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.agd_map_imageview)
    void onMapClick() {
        // Locale.US keeps a decimal point in the coordinates on any device locale, and the title
        // is URI-encoded as the pin label: latitude 37.5, longitude 127 and title "My pad" give
        // geo:37.500000,127.000000?q=37.500000,127.000000(My%20pad).
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US, "geo:%f,%f?q=%f,%f(%s)", pad.getLocation().getLatitude(), pad.getLocation().getLongitude(), pad.getLocation().getLatitude(), pad.getLocation().getLongitude(), Uri.encode(pad.getTitle())))));
    }




    @Override
    public void onPause() {
        // Audio is stopped before the base pause, so nothing keeps playing once the screen is
        // hidden.
        glassPadView.stopPlayingAudio();

        super.onPause();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result carries the edited pad: it replaces the shown pad, and OK is passed on so
        // the caller can refresh while this screen stays open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            pad = data.getParcelableExtra("glass");
            glassPadView.setGlassPad(pad);
            setResult(RESULT_OK);
        } else if (requestCode == 0 && resultCode == RESULT_FIRST_USER) {
            setResult(RESULT_FIRST_USER);
            finish();
        }

    }


}
