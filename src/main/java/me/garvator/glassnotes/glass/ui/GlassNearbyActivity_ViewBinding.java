/*
 * Binds GlassNearbyActivity's list and loading image to their views by id, and clears both fields
 * again on unbind.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassNearbyActivity_ViewBinding implements Unbinder {
  private GlassNearbyActivity target;

  @UiThread
  public GlassNearbyActivity_ViewBinding(GlassNearbyActivity target) {
    // With no explicit root, the lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlassNearbyActivity_ViewBinding(GlassNearbyActivity target, View source) {
    this.target = target;

    target.padRv = Utils.findRequiredViewAsType(source, R.id.agn_glass_list, "field 'padRv'", RecyclerView.class);
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.agn_loading_imageview, "field 'loadingIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassNearbyActivity target = this.target;
    // Each binding can be unbound once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.padRv = null;
    target.loadingIv = null;
  }
}
