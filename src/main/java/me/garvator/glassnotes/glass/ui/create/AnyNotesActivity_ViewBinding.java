/*
 * Binds AnyNotesActivity's ten view fields and thirteen click listeners to its layout, and
 * detaches all of them in unbind. Three views (the record, camera and play-recorded images) are
 * both target fields and click targets, so each is found once, cast, and then given its listener.
 * Some handlers are shared: cancelAudio is reached from two controls, and onMediaClick from two
 * others. Every clicked view is also held in a field of this object, so unbind can remove each
 * listener even though the target keeps only three of those views. unbind nulls the target first,
 * so a second call throws.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class AnyNotesActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind. A second call to unbind sees this and throws IllegalStateException.
   */
  private AnyNotesActivity target;

  /**
   * One field per clicked view, thirteen in all, kept only so unbind can clear each view's
   * listener.
   */
  private View view7f09001f;

  private View view7f090016;

  private View view7f09001d;

  private View view7f0901c8;

  private View view7f0901b6;

  private View view7f090022;

  private View view7f0901b7;

  private View view7f0901be;

  private View view7f0901ba;

  private View view7f090017;

  private View view7f090023;

  private View view7f090019;

  private View view7f090018;

  @UiThread
  public AnyNotesActivity_ViewBinding(AnyNotesActivity target) {
    // Binds against the activity's decor view, so every id below must be present in the activity's
    // inflated window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AnyNotesActivity_ViewBinding(final AnyNotesActivity target, View source) {
    this.target = target;

    View view;
    // Bound as an EditText. findRequiredViewAsType throws if the view with this id has another
    // class or is missing.
    target.commentEt = Utils.findRequiredViewAsType(source, R.id.aan_comment_textview, "field 'commentEt'", EditText.class);
    // The view is looked up once with findRequiredView and then cast, because the same view is
    // both stored on the target and given a listener. castView throws if the view is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.aan_record_imageview, "field 'startRecordIv' and method 'onStartRecordClick'");
    target.startRecordIv = Utils.castView(view, R.id.aan_record_imageview, "field 'startRecordIv'", ImageView.class);
    view7f09001f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartRecordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aan_camera_imageview, "field 'addPhotoIv' and method 'onAddPhotoClick'");
    target.addPhotoIv = Utils.castView(view, R.id.aan_camera_imageview, "field 'addPhotoIv'", ImageView.class);
    view7f090016 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPhotoClick();
      }
    });
    target.recordedCt = Utils.findRequiredViewAsType(source, R.id.aan_recorded_container, "field 'recordedCt'", LinearLayout.class);
    // This view and cr_play_button further down both call onMediaClick, so either control triggers
    // the same handler.
    view = Utils.findRequiredView(source, R.id.aan_play_recorded_imageview, "field 'playRecordedIv' and method 'onMediaClick'");
    target.playRecordedIv = Utils.castView(view, R.id.aan_play_recorded_imageview, "field 'playRecordedIv'", ImageView.class);
    view7f09001d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick();
      }
    });
    // These five are plain fields with no click handling; the target drives them from its own
    // code.
    target.mPhotoMenu = Utils.findRequiredViewAsType(source, R.id.aan_add_photo_menu, "field 'mPhotoMenu'", LinearLayout.class);
    target.photoCt = Utils.findRequiredViewAsType(source, R.id.aan_photo_container, "field 'photoCt'", RelativeLayout.class);
    target.photoIv = Utils.findRequiredViewAsType(source, R.id.aan_photo_imageview, "field 'photoIv'", ImageView.class);
    target.progressCt = Utils.findRequiredViewAsType(source, R.id.aan_add_progress_container, "field 'progressCt'", LinearLayout.class);
    target.progressIv = Utils.findRequiredViewAsType(source, R.id.aan_progress_imageview, "field 'progressIv'", ImageView.class);
    // From here on, each view gets only a listener and no target field, so its only reference
    // lives in this object's field.
    view = Utils.findRequiredView(source, R.id.csr_reset_textview, "method 'onResetClick'");
    view7f0901c8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick();
      }
    });
    // cr_cancel_button and aan_remove_recorded_imageview both call cancelAudio. Each gets its own
    // listener instance and its own field, so unbind clears both.
    view = Utils.findRequiredView(source, R.id.cr_cancel_button, "method 'cancelAudio'");
    view7f0901b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.aan_remove_recorded_imageview, "method 'cancelAudio'");
    view7f090022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.cr_done_button, "method 'doneRecording'");
    view7f0901b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doneRecording();
      }
    });
    view = Utils.findRequiredView(source, R.id.cr_recording_button_container, "method 'onRecordingClick'");
    view7f0901be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cr_play_button, "method 'onMediaClick'");
    view7f0901ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMediaClick();
      }
    });
    // The photo-menu controls (cancel, take photo, choose from library) and the photo's own cancel
    // image each map to a separate target method.
    view = Utils.findRequiredView(source, R.id.aan_cancel_menu_button, "method 'cancelAddingPhoto'");
    view7f090017 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelAddingPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.aan_take_photo_button, "method 'startCamera'");
    view7f090023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.aan_choose_from_libray_button, "method 'startGallery'");
    view7f090019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startGallery();
      }
    });
    view = Utils.findRequiredView(source, R.id.aan_cancel_photo_imageview, "method 'removePhoto'");
    view7f090018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removePhoto();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared before any other work, so a repeated call fails at once instead
    // of clearing again.
    AnyNotesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the target's references to the views. The target object itself is
    // not otherwise changed.
    target.commentEt = null;
    target.startRecordIv = null;
    target.addPhotoIv = null;
    target.recordedCt = null;
    target.playRecordedIv = null;
    target.mPhotoMenu = null;
    target.photoCt = null;
    target.photoIv = null;
    target.progressCt = null;
    target.progressIv = null;

    // Listeners are removed through the saved references, because the target's fields were cleared
    // above and cover only three of these thirteen views.
    view7f09001f.setOnClickListener(null);
    view7f09001f = null;
    view7f090016.setOnClickListener(null);
    view7f090016 = null;
    view7f09001d.setOnClickListener(null);
    view7f09001d = null;
    view7f0901c8.setOnClickListener(null);
    view7f0901c8 = null;
    view7f0901b6.setOnClickListener(null);
    view7f0901b6 = null;
    view7f090022.setOnClickListener(null);
    view7f090022 = null;
    view7f0901b7.setOnClickListener(null);
    view7f0901b7 = null;
    view7f0901be.setOnClickListener(null);
    view7f0901be = null;
    view7f0901ba.setOnClickListener(null);
    view7f0901ba = null;
    view7f090017.setOnClickListener(null);
    view7f090017 = null;
    view7f090023.setOnClickListener(null);
    view7f090023 = null;
    view7f090019.setOnClickListener(null);
    view7f090019 = null;
    view7f090018.setOnClickListener(null);
    view7f090018 = null;
  }
}
