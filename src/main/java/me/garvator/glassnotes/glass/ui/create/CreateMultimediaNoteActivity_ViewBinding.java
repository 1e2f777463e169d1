/*
 * Connects the widgets of the note-creation screen to a CreateMultimediaNoteActivity, using
 * ButterKnife's Unbinder contract. The constructor finds each required view under a root view,
 * stores the ones the activity reads in its fields, and attaches listeners that forward text edits
 * and clicks to the activity's handler methods. Views that carry a listener are also kept in this
 * object, so unbind() can later detach every listener and clear every reference. The constructor
 * must run after the layout is inflated, and unbind() may run once.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class CreateMultimediaNoteActivity_ViewBinding implements Unbinder {
    /**
     * The activity that receives views and callbacks; unbind() sets it to null, and that null
     * marks the bindings as already cleared.
     */
    private CreateMultimediaNoteActivity target;

    /**
     * Each view that gets a listener is held here only so unbind() can remove that listener;
     * fields with no text watcher beside them hold click targets.
     */
    private View view2131624060;
    /**
     * The exact watcher instance is kept because removeTextChangedListener needs the same object
     * that was added.
     */
    private TextWatcher view2131624060TextWatcher;
    private View view2131624061;
    private TextWatcher view2131624061TextWatcher;
    private View view2131624064;
    private View view2131624065;
    private View view2131624067;
    private View view2131624071;
    private View view2131624072;
    private View view2131624073;
    private View view2131624074;
    private View view2131624078;
    private View view2131624082;
    private View view2131624084;
    private View view2131624087;
    private View view2131624089;
    private View view2131624090;
    private View view2131624093;

    /**
     * Uses the window's decor view as the search root, so setContentView must already have run, or
     * the required-view lookups below throw.
     */
    @UiThread
    public CreateMultimediaNoteActivity_ViewBinding(CreateMultimediaNoteActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Accepts any root view, so the same bindings can be looked up inside a view other than the
     * decor view.
     */
    @UiThread
    public CreateMultimediaNoteActivity_ViewBinding(final CreateMultimediaNoteActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing under source or if the view is not an
        // ImageView, so a layout change fails here at bind time, not later at first use.
        target.profileIv = Utils.findRequiredViewAsType(source, R.id.acmn_profile_imageview, "field 'profileIv'", ImageView.class);
        // The description string appears only in the exception message; this view serves both as a
        // field and as a text-change source, so it is looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.acmn_title_edittext, "field 'titleEt' and method 'onContentEdit'");
        target.titleEt = Utils.castView(view, R.id.acmn_title_edittext, "field 'titleEt'", EditText.class);
        view2131624060 = view;
        // Only onTextChanged forwards to the activity; it fires on each edit, including text set
        // from code, so onContentEdit may run while the activity fills the field itself.
        view2131624060TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onContentEdit();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131624060TextWatcher);
        // The content field shares the title's handler, so onContentEdit cannot tell which field
        // changed.
        view = Utils.findRequiredView(source, R.id.acmn_content_edittext, "field 'contentEt' and method 'onContentEdit'");
        target.contentEt = Utils.castView(view, R.id.acmn_content_edittext, "field 'contentEt'", EditText.class);
        view2131624061 = view;
        view2131624061TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onContentEdit();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131624061TextWatcher);
        // The container cards are bound without listeners; the activity only reads them through
        // its fields.
        target.soundCt = Utils.findRequiredViewAsType(source, R.id.acmn_sound_container, "field 'soundCt'", CardView.class);
        view = Utils.findRequiredView(source, R.id.acmn_sound_play_imageview, "field 'soundPlayIv' and method 'onMediaClick'");
        target.soundPlayIv = Utils.castView(view, R.id.acmn_sound_play_imageview, "field 'soundPlayIv'", ImageView.class);
        view2131624064 = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap on play calls
        // onMediaClick once, not twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMediaClick();
            }
        });
        target.loopingCt = Utils.findRequiredViewAsType(source, R.id.acmn_looping_container, "field 'loopingCt'", CardView.class);
        view = Utils.findRequiredView(source, R.id.acmn_looping_play_imageview, "field 'loopingPlayIv' and method 'onPlayLoopingClick'");
        target.loopingPlayIv = Utils.castView(view, R.id.acmn_looping_play_imageview, "field 'loopingPlayIv'", ImageView.class);
        view2131624065 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayLoopingClick();
            }
        });
        // photoIv is bound as a field with no listener; the delete icon below handles the click
        // instead.
        target.imageCt = Utils.findRequiredViewAsType(source, R.id.acmn_image_container, "field 'imageCt'", CardView.class);
        target.photoIv = Utils.findRequiredViewAsType(source, R.id.acmn_photo_imageview, "field 'photoIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.acmn_delete_imageview, "field 'deleteIv' and method 'onDeleteClick'");
        target.deleteIv = Utils.castView(view, R.id.acmn_delete_imageview, "field 'deleteIv'", ImageView.class);
        view2131624067 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteClick();
            }
        });
        // The three "add" icons each get their own handler, one for each media kind: photo,
        // looping clip and sound.
        view = Utils.findRequiredView(source, R.id.acmn_create_photo_imageview, "field 'addPhotoIv' and method 'onAddImageClick'");
        target.addPhotoIv = Utils.castView(view, R.id.acmn_create_photo_imageview, "field 'addPhotoIv'", ImageView.class);
        view2131624071 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddImageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.acmn_create_looping_imageview, "field 'addLoopingIv' and method 'onCreateLoopingClick'");
        target.addLoopingIv = Utils.castView(view, R.id.acmn_create_looping_imageview, "field 'addLoopingIv'", ImageView.class);
        view2131624072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateLoopingClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.acmn_create_sound_imageview, "field 'addSoundIv' and method 'onCreateSoundClick'");
        target.addSoundIv = Utils.castView(view, R.id.acmn_create_sound_imageview, "field 'addSoundIv'", ImageView.class);
        view2131624073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateSoundClick();
            }
        });
        // From here on, views are bound only for their click handler; the activity gets no field
        // for them, so this object's field is the only reference used to detach them.
        view2131624074 = Utils.findRequiredView(source, R.id.acmn_remove_looping_imageview, "method 'onRemoveLoopingClick'");
        view2131624074.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveLoopingClick();
            }
        });
        view2131624078 = Utils.findRequiredView(source, R.id.csr_reset_textview, "method 'onResetClick'");
        view2131624078.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetClick();
            }
        });
        // The recorder's cancel button and the remove-sound icon below both call cancelAudio, so
        // that method has to handle both dropping a recording in progress and removing a finished
        // one.
        view2131624082 = Utils.findRequiredView(source, R.id.cr_cancel_button, "method 'cancelAudio'");
        view2131624082.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelAudio();
            }
        });
        view2131624084 = Utils.findRequiredView(source, R.id.acmn_remove_sound_imageview, "method 'cancelAudio'");
        view2131624084.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancelAudio();
            }
        });
        view2131624087 = Utils.findRequiredView(source, R.id.cr_done_button, "method 'doneRecording'");
        view2131624087.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doneRecording();
            }
        });
        // The recorder's play button shares onMediaClick with soundPlayIv, so a single handler
        // covers playback from both places.
        view2131624089 = Utils.findRequiredView(source, R.id.cr_play_button, "method 'onMediaClick'");
        view2131624089.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMediaClick();
            }
        });
        // The listener sits on the recording button's container, so a tap anywhere in that area
        // calls onRecordingClick.
        view2131624090 = Utils.findRequiredView(source, R.id.cr_recording_button_container, "method 'onRecordingClick'");
        view2131624090.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordingClick();
            }
        });
        view2131624093 = Utils.findRequiredView(source, R.id.acmn_remove_photo_imageview, "method 'onRemoveImageClick'");
        view2131624093.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRemoveImageClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local first so this.target can be cleared before the work
        // starts; a second call then finds null and throws.
        CreateMultimediaNoteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields keeps later code from touching views of a layout that is
        // gone; the handler methods must then cope with these fields being null.
        target.profileIv = null;
        target.titleEt = null;
        target.contentEt = null;
        target.soundCt = null;
        target.soundPlayIv = null;
        target.loopingCt = null;
        target.loopingPlayIv = null;
        target.imageCt = null;
        target.photoIv = null;
        target.deleteIv = null;
        target.addPhotoIv = null;
        target.addLoopingIv = null;
        target.addSoundIv = null;

        ((TextView) view2131624060).removeTextChangedListener(view2131624060TextWatcher);
        view2131624060TextWatcher = null;
        view2131624060 = null;
        ((TextView) view2131624061).removeTextChangedListener(view2131624061TextWatcher);
        view2131624061TextWatcher = null;
        view2131624061 = null;
        // Each click listener is set to null before its field is cleared, in the same order as it
        // was bound; the field must still be non-null here, which holds because the constructor
        // assigned all of them.
        view2131624064.setOnClickListener(null);
        view2131624064 = null;
        view2131624065.setOnClickListener(null);
        view2131624065 = null;
        view2131624067.setOnClickListener(null);
        view2131624067 = null;
        view2131624071.setOnClickListener(null);
        view2131624071 = null;
        view2131624072.setOnClickListener(null);
        view2131624072 = null;
        view2131624073.setOnClickListener(null);
        view2131624073 = null;
        view2131624074.setOnClickListener(null);
        view2131624074 = null;
        view2131624078.setOnClickListener(null);
        view2131624078 = null;
        view2131624082.setOnClickListener(null);
        view2131624082 = null;
        view2131624084.setOnClickListener(null);
        view2131624084 = null;
        view2131624087.setOnClickListener(null);
        view2131624087 = null;
        view2131624089.setOnClickListener(null);
        view2131624089 = null;
        view2131624090.setOnClickListener(null);
        view2131624090 = null;
        view2131624093.setOnClickListener(null);
        view2131624093 = null;
    }
}
