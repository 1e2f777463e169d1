package me.garvator.glassnotes.glass.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.objects.GlassNote;
import me.garvator.glassnotes.glass.objects.GlassPad;
import me.garvator.glassnotes.glass.objects.GlassPadSoundStopper;
import me.garvator.glassnotes.glass.ui.GlassActivity;
import me.garvator.glassnotes.glass.ui.GlassDetailActivity;
import me.garvator.glassnotes.util.ui.CircleTransform;

/**
 * One full page of the pad pager: cover, title, owner, private mark, address and the content rows.
 * The rows come from a detached GlassPadView, whose adapter and holders draw them, play the sound
 * and report note taps, and whose paging acts on contentRv; this view only forwards the pad, the
 * one/all choice and the listeners to it.
 */
public class GlassPadFullView extends LinearLayout implements GlassPadSoundStopper.GlassPadSoundPlayingView {

    @BindView(R.id.vgpf_profile_imageview)
    ImageView profileIv;
    @BindView(R.id.vgpf_title_textview)
    TextView titleTv;
    @BindView(R.id.vgpf_username_textview)
    TextView usernameTv;
    @BindView(R.id.vgpf_private_imageview)
    ImageView privateIv;
    @BindView(R.id.vgpf_content_recyclerview)
    public RecyclerView contentRv;
    @BindView(R.id.vgpf_address_textview)
    TextView addressTv;

    private ImageView ownerIv;
    private ImageView editIv;

    public GlassPad pad;

    public GlassPadView.OnNoteClickListener noteClickListener;
    public GlassPadView.OnLikedClickListener likedClickListener;
    public GlassPadView.OnEditClickListener editClickListener;

    /**
     * Never shown. Its adapter fills contentRv, so it must hold the same pad as this page.
     */
    private GlassPadView padContent;
    private RecyclerView.Adapter mAdapter;

    public GlassPadFullView(Context context) {
        super(context);
        initialize();
    }

    public GlassPadFullView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GlassPadFullView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.view_glass_pad_full, this);
        ButterKnife.bind(this);
        ownerIv = findViewById(R.id.vgpf_owner_imageview);
        editIv = findViewById(R.id.vgpf_edit_imageview);

        titleTv.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/MuliBold.ttf"));

        padContent = new GlassPadView(getContext());
        // Its one-per-page paging (snap helper, scroll listener, full height) then acts on contentRv.
        padContent.notesRv = contentRv;
        // Read at tap time, so the listener GlassActivity sets after construction is used.
        padContent.setNoteClickListener(new GlassPadView.OnNoteClickListener() {
            @Override
            public void onNoteClick(GlassNote note) {
                if (noteClickListener != null) {
                    noteClickListener.onNoteClick(note);
                }
            }
        });
        mAdapter = padContent.new GlassNoteAdapter();
        contentRv.setAdapter(mAdapter);
        contentRv.setLayoutManager(new LinearLayoutManager(getContext()));

        editIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditClick();
            }
        });
    }

    public void setPad(GlassPad pad) {
        this.pad = pad;
        padContent.setGlassPad(pad);
        padContent.setShowOnePerPage(GlassActivity.showOnePerPage);
        mAdapter.notifyDataSetChanged();
        contentRv.scrollToPosition(0);

        titleTv.setText(pad.getTitle());
        usernameTv.setText(pad.getUsername());
        // Private is stored as 2, and as 0 by the options screen.
        privateIv.setVisibility(pad.isPublic() == 0 || pad.isPublic() == 2 ? VISIBLE : GONE);
        editIv.setVisibility(pad.isMyNotebook(getContext()) ? VISIBLE : GONE);

        if (!pad.getProfileImage().equals("")) {
            Picasso.with(getContext()).load(pad.getProfileImage()).fit().centerCrop().into(profileIv);
        } else {
            profileIv.setImageBitmap(null);
        }
        if (pad.userProfile != null && !pad.userProfile.equals("")) {
            Picasso.with(getContext()).load(pad.userProfile).transform(new CircleTransform()).into(ownerIv);
        } else {
            ownerIv.setImageBitmap(null);
        }

        loadAddress(pad);
    }

    /**
     * Geocoder does blocking I/O, so the lookup runs on a worker thread. A page recycled for
     * another pad in the meantime ignores the answer.
     */
    private void loadAddress(final GlassPad requested) {
        addressTv.setText("");
        final Context context = getContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(requested.getLocation().getLatitude(), requested.getLocation().getLongitude(), 1);
                    if (list != null && list.size() > 0 && list.get(0).getAddressLine(0) != null) {
                        final String address = list.get(0).getAddressLine(0);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (pad == requested) {
                                    addressTv.setText(address);
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Rebinds the rows so each note takes its alpha from isPreparingToSpeak.
     */
    public void setPreparingToSpeak() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Likes or unlikes through GlassPad.like, as GlassPadView does.
     */
    public void onLikeClick() {
        padContent.onLikeClick();
    }

    /**
     * Own pads only (the edit icon shows for them). Editing goes on in the detail screen, whose
     * result (edited or deleted) reaches GlassActivity under EDIT_GLASS_INTENT.
     */
    void onEditClick() {
        if (editClickListener != null) {
            editClickListener.onEditClick(pad);
        }
        Intent intent = new Intent(getContext(), GlassDetailActivity.class);
        intent.putExtra("glass", pad);
        ((Activity) getContext()).startActivityForResult(intent, GlassActivity.EDIT_GLASS_INTENT);
    }

    @Override
    public void stopPlayingAudio() {
        padContent.stopPlayingAudio();
    }
}
