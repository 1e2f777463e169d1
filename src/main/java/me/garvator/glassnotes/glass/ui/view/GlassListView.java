/*
 * Shows a horizontal strip of pad cards: an add-new card first, then an optional stika pad, then
 * the regular pads. The adapter takes its item count and each position's pad from the enclosing
 * view's pads list and stikaPad field. Each holder fills its row from that pad and forwards taps
 * to the delegate. Setting stikaPad refreshes the adapter at once, while setPads only swaps the
 * list that later counts and binds read.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.util.Utils;
import me.garvator.glassnotes.util.ui.HorizontalOnlyRecyclerView;
import me.garvator.glassnotes.util.ui.HorizontalSpaceItemDecoration;

public class GlassListView extends HorizontalOnlyRecyclerView {
    /**
     * Starts as an empty list in initalize, so getItemCount works even if setPads is never called.
     */
    private ArrayList<GlassPad> pads;
    private GlassPad stikaPad;
    private PadAdapter mAdapter;

    /**
     * May stay null; taps are then ignored.
     */
    private GlassListViewDelegate delegate;

    public GlassListView(Context context) {
        super(context);
        initalize();
    }

    public GlassListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initalize();
    }

    public GlassListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initalize();
    }

    /**
     * Called by every constructor. It adds a HorizontalSpaceItemDecoration sized at 5 dp,
     * converted to pixels for the current density. The linear layout manager places items left to
     * right without reversing them.
     */
    private void initalize() {
        pads = new ArrayList<>();
        mAdapter = new PadAdapter();
        setAdapter(mAdapter);
        addItemDecoration(new HorizontalSpaceItemDecoration(Utils.dpToPx(getContext(), 5)));
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setStikaPad(GlassPad stikaPad) {
        this.stikaPad = stikaPad;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the reference itself, so later changes the caller makes to the list show up on the
     * next count or bind.
     */
    public void setPads(ArrayList<GlassPad> pads) {
        this.pads = pads;
    }

    public void setDelegate(GlassListViewDelegate delegate) {
        this.delegate = delegate;
    }

    class PadHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.cgr_background_imageview)
        ImageView backgroundIv;
        @BindView(R.id.cgr_title_textview)
        TextView titleTv;
        @BindView(R.id.cgr_name_textview)
        TextView nameTv;
        @BindView(R.id.cgr_share_indicator_imageview)
        ImageView shareIv;

        private GlassPad pad;

        public PadHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The listener reads the pad field when the tap happens, so a recycled holder reports
            // the pad it was last bound to, and the add-new card reports null.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(delegate != null) {
                        delegate.onPadPressed(pad);
                    }
                }
            });
        }

        private void setPad(GlassPad pad) {
            this.pad = pad;
            // An image still loading for the pad this holder showed before must not land here.
            Picasso.with(getContext()).cancelRequest(backgroundIv);

            // A null pad stands for the add-new slot, which gets the add-new icon and blank text.
            if(pad == null) {
                backgroundIv.setImageResource(R.mipmap.ic_glass_mini_add_new);
                nameTv.setText("");
                titleTv.setText("");
            }else{
                // An empty profile image string clears the image instead of loading one, so a
                // recycled row does not keep the picture of its previous pad.
                if(!pad.getProfileImage().equals("")) {
                    Picasso.with(getContext())
                            .load(pad.getProfileImage())
                            .fit()
                            .centerCrop()
                            .into(backgroundIv);
                }else {
                    backgroundIv.setImageBitmap(null);
                }

                titleTv.setText(pad.title);
                nameTv.setText(pad.username);
            }
            // The share indicator is hidden on every row, including the add-new one.
            shareIv.setVisibility(GONE);
        }
    }

    class PadAdapter extends RecyclerView.Adapter<PadHolder>{
        public PadAdapter() {
        }

        @Override
        public PadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.container_glass_roll, parent, false);
            return new PadHolder(view);
        }

        @Override
        public void onBindViewHolder(PadHolder holder, int position) {
            GlassPad pad = padForIndex(position);
            holder.setPad(pad);
        }

        @Override
        public int getItemCount() {
            // One slot for the add-new card, plus one more when stikaPad is set. For example, 3
            // pads with a stika pad give 3 + 1 + 1 = 5 items.
            return pads.size() + 1 + (stikaPad == null ? 0:1);
        }
    }

    // Position 0 is the add-new slot, followed by the optional stika pad and then the regular pads.
    private GlassPad padForIndex(int index) {
        // Example with 3 pads: without a stika pad, position 3 maps to pads.get(2); with one,
        // position 4 maps to pads.get(2).
        if(stikaPad == null) {
            if (index == 0) return null;
            return pads.get(index - 1);
        }else{
            if(index == 0) return null;
            if(index == 1) return stikaPad;
            return pads.get(index - 2);
        }
    }

    /**
     * Receives the pad behind the tapped card, or null when the add-new card was tapped.
     */
    public interface GlassListViewDelegate {
        void onPadPressed(GlassPad pad);
    }
}
