/*
 * Binds the photo ImageView of a GlassPhotoHolder from its row view. unbind drops the reference
 * and marks the binding cleared, so a second unbind throws IllegalStateException.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassPadView$GlassPhotoHolder_ViewBinding implements Unbinder {
  private GlassPadView.GlassPhotoHolder target;

  @UiThread
  public GlassPadView$GlassPhotoHolder_ViewBinding(GlassPadView.GlassPhotoHolder target,
      View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is absent from the
    // row.
    target.photoIv = Utils.findRequiredViewAsType(source, R.id.cgpp_image_view, "field 'photoIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassPadView.GlassPhotoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoIv = null;
  }
}
