/*
 * Connects the edit screen's fields and tap handlers to its layout. Each view is looked up by id
 * under a root view, cast, and stored in the activity's field, and the clickable ones get
 * listeners that call the matching activity method. The views that received listeners are kept in
 * fields so unbind can detach them and null out the activity's fields; a binder can be cleared
 * only once.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class EditGlassDetailActivity_ViewBinding implements Unbinder {
  private EditGlassDetailActivity target;

  private View view7f0900bf;

  private View view7f0900c0;

  private View view7f0900be;

  private View view7f0900bc;

  private View view7f0900bd;

  @UiThread
  public EditGlassDetailActivity_ViewBinding(EditGlassDetailActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found. The layout must already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGlassDetailActivity_ViewBinding(final EditGlassDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the field or method when the id is missing,
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.aegd_profile_imageview, "field 'profileIv' and method 'startGallery'");
    target.profileIv = Utils.castView(view, R.id.aegd_profile_imageview, "field 'profileIv'", ImageView.class);
    view7f0900bf = view;
    // The debouncing listener ignores clicks that arrive before the main thread's next turn after
    // a handled click. A fast double tap therefore opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startGallery();
      }
    });
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.aegd_title_edittext, "field 'titleEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.aegd_public_imageview, "field 'publicIv' and method 'onVisibilityChange'");
    target.publicIv = Utils.castView(view, R.id.aegd_public_imageview, "field 'publicIv'", ImageView.class);
    view7f0900c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityChange(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aegd_private_imageview, "field 'privateIv' and method 'onVisibilityChange'");
    target.privateIv = Utils.castView(view, R.id.aegd_private_imageview, "field 'privateIv'", ImageView.class);
    view7f0900be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityChange(p0);
      }
    });
    target.targetTv = Utils.findRequiredViewAsType(source, R.id.aegd_target_textview, "field 'targetTv'", TextView.class);
    target.removeTargetIv = Utils.findRequiredViewAsType(source, R.id.aegd_remove_target_imageview, "field 'removeTargetIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.aegd_delete_textview, "method 'onDeleteClick'");
    view7f0900bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.aegd_info_imageview, "method 'showInfoAlert'");
    view7f0900bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoAlert();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGlassDetailActivity target = this.target;
    // A second unbind finds target already cleared and throws, so the owner must call it exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileIv = null;
    target.titleEt = null;
    target.publicIv = null;
    target.privateIv = null;
    target.targetTv = null;
    target.removeTargetIv = null;

    // Listeners are detached from each saved view, so those views no longer hold handlers that
    // reference the activity.
    view7f0900bf.setOnClickListener(null);
    view7f0900bf = null;
    view7f0900c0.setOnClickListener(null);
    view7f0900c0 = null;
    view7f0900be.setOnClickListener(null);
    view7f0900be = null;
    view7f0900bc.setOnClickListener(null);
    view7f0900bc = null;
    view7f0900bd.setOnClickListener(null);
    view7f0900bd = null;
  }
}
