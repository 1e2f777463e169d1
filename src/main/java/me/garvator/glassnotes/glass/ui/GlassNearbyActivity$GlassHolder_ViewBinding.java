/*
 * Wires a GlassNearbyActivity.GlassHolder's four row views to the views inside one inflated row,
 * and can clear them again. The constructor looks up each view by id under source and casts it,
 * failing if one is missing or has another type. unbind nulls the holder's fields and may run only
 * once.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassNearbyActivity$GlassHolder_ViewBinding implements Unbinder {
  private GlassNearbyActivity.GlassHolder target;

  @UiThread
  public GlassNearbyActivity$GlassHolder_ViewBinding(GlassNearbyActivity.GlassHolder target,
      View source) {
    this.target = target;

    target.profileIv = Utils.findRequiredViewAsType(source, R.id.cng_profile_imageview, "field 'profileIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.cng_title_textview, "field 'titleTv'", TextView.class);
    target.creatorTv = Utils.findRequiredViewAsType(source, R.id.cng_creator_textview, "field 'creatorTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.cng_distance_textview, "field 'distanceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassNearbyActivity.GlassHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding must be unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileIv = null;
    target.titleTv = null;
    target.creatorTv = null;
    target.distanceTv = null;
  }
}
