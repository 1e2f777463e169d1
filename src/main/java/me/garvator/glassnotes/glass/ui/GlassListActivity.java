/*
 * Lists the user's note pads for a given position and opens a tapped pad in the note editor that
 * matches its kind. The position comes from the lat and lng extras. Each onResume reloads the pads
 * through GlassPad.loadCollectedPads, whose callback replaces both lists and refreshes the
 * adapter. The adapter draws rows from those lists through GlassHolder, which binds a pad's image
 * and title and launches the editor for it.
 */
package me.garvator.glassnotes.glass.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.general.BaseActivity;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.ui.create.CreateExpressionNoteActivity;
import me.garvator.glassnotes.glass.ui.create.CreateMultimediaNoteActivity;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.ui.HeaderHolder;
import me.garvator.glassnotes.util.ui.RoundedCornerTransform;
import me.garvator.glassnotes.util.ui.SectionedRecyclerViewAdapter;
import me.garvator.glassnotes.util.ui.VerticalSpaceItemDecoration;

public class GlassListActivity extends BaseActivity {
    /**
     * Request code for editor launches; onActivityResult ignores results for any other code.
     */
    private static final int EDIT_GLASS_INTENT = 1;


    /**
     * Search position from the lat and lng extras, 0 when an extra is missing; it is sent with
     * every load.
     */
    private double latitude;
    private double longitude;

    @BindView(R.id.agl_main_list)
    RecyclerView mainRv;

    /**
     * Rows of the list; a successful load replaces both lists rather than appending to them.
     */
    private ArrayList<GlassPad> myPads;
    private ArrayList<GlassPad> collectedPads;
    private GlassAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_glass_list);

        setTitle("My Geo Notes");

        setStatusBarGlassColor();

        ButterKnife.bind(this);

        myPads = new ArrayList<>();
        collectedPads = new ArrayList<>();

        mAdapter = new GlassAdapter();
        mainRv.setAdapter(mAdapter);
        mainRv.setLayoutManager(new LinearLayoutManager(GlassListActivity.this));
        // One density-independent pixel of space between rows, converted to pixels for the
        // decoration.
        mainRv.addItemDecoration(new VerticalSpaceItemDecoration(Utils.dpToPx(this, 1)));

        Intent intent = getIntent();
        latitude = intent.getDoubleExtra("lat", 0);
        longitude = intent.getDoubleExtra("lng", 0);



    }




    public void onResume() {
        super.onResume();

        // Loads on every resume, including the first, so the rows are fetched again whenever the
        // screen comes back to the front.
        loadPads();
    }



    /**
     * Adapter over the pad lists: it has one section, and that section's rows are the entries of
     * myPads.
     */
    class GlassAdapter extends SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, GlassListActivity> {

        public GlassAdapter() {
            super(GlassListActivity.this);
            registerViewForViewType(0, R.layout.container_list_header, HeaderHolder.class);
            registerViewForViewType(1, R.layout.container_glass, GlassHolder.class);
        }

        @Override
        public int numberOfSections() {
            return 1;
        }

        public int numberOfRows(int section) {
            return myPads.size();
        }

        public int getItemViewType(int section, int position) {
            return 1;
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int row) {
            GlassPad pad;
            // Section 0 maps to myPads and any other section to collectedPads, by the same row
            // index.
            if (section == 0) {
                pad = myPads.get(row);
            } else {
                pad = collectedPads.get(row);
            }

            // The cast holds because getItemViewType returns 1, the type registered with
            // GlassHolder, for every row.
            GlassHolder viewHolder = (GlassHolder) holder;
            viewHolder.setGlass(pad);

        }

        private String getTitleForSection(int section) {
            if (section == 0) {
                return "MY CREATIONS";
            } else {
                return "MY BOOKMARKS";
            }
        }
    }


    public class GlassHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cg_profile_imageview)
        ImageView profileIv;

        @BindView(R.id.cg_title_textview)
        TextView titleTv;

        @BindView(R.id.cg_share_indicator_imageview)
        ImageView shareIndicatorIv;

        private GlassPad pad;

        public GlassHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // The listener reads pad at tap time, so it follows whichever pad setGlass bound to
            // this recycled row most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    // Expression-note pads open the expression editor and all others the
                    // multimedia editor; the pad travels as the "pad" extra.
                    if (pad.isExpressionNotes) {
                        intent = new Intent(GlassListActivity.this, CreateExpressionNoteActivity.class);
                    } else {
                        intent = new Intent(GlassListActivity.this, CreateMultimediaNoteActivity.class);
                    }

                    intent.putExtra("pad", pad);
                    startActivityForResult(intent, EDIT_GLASS_INTENT);
                }

            });

        }


        public void setGlass(GlassPad pad) {
            this.pad = pad;
            // An empty image path shows the grey rounded placeholder; any other value is loaded by
            // Picasso, resized to the view and given rounded corners.
            if (pad.getProfileImage().equals("")) {
                profileIv.setImageResource(R.drawable.drawable_background_rounded_clear_grey);

            } else {
                Picasso.with(GlassListActivity.this).load(pad.getProfileImage()).fit().transform(new RoundedCornerTransform()).into(profileIv);
            }

            titleTv.setText(pad.getTitle());

            // This row always hides the share indicator.
            shareIndicatorIv.setVisibility(View.GONE);

        }
    }





    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only EDIT_GLASS_INTENT results are acted on. OK or RESULT_FIRST_USER is passed to this screen's caller, and
        // the list closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_GLASS_INTENT) {
                setResult(RESULT_OK);
                finish();

            }
        } else if (resultCode == RESULT_FIRST_USER) {
            if (requestCode == EDIT_GLASS_INTENT) {
                setResult(RESULT_FIRST_USER);
                finish();

            }
        }

    }

    private void loadPads() {

        // Results arrive through the listener; its myPads and collectedPads parameters shadow the
        // fields, hence the qualified assignments below.
        GlassPad.loadCollectedPads(this, latitude, longitude, new GlassPad.OnCollectedPadLoadedListener() {
            @Override
            public void onLoaded(ArrayList<GlassPad> myPads, ArrayList<GlassPad> collectedPads, boolean didFail) {
                // A failed load only shows the network error and keeps the current rows.
                if (didFail) {
                    showNetworkError();

                } else {
                    hideNetworkError();

                    // A successful load with null myPads hides the error but leaves the old lists
                    // and the adapter untouched.
                    if (myPads != null) {
                        GlassListActivity.this.myPads = myPads;
                        GlassListActivity.this.collectedPads = collectedPads;
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


}
