/*
 * Connects a GlassListView.PadHolder to the four views in its row layout and releases them again.
 * The constructor looks up each view by id under the given root and stores it in the holder's
 * fields. unbind nulls its own target before clearing those fields, so it can run only once and a
 * second call throws.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassListView$PadHolder_ViewBinding implements Unbinder {
  private GlassListView.PadHolder target;

  @UiThread
  public GlassListView$PadHolder_ViewBinding(GlassListView.PadHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source lacks the id or the view is not
    // of the requested class.
    target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.cgr_background_imageview, "field 'backgroundIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.cgr_title_textview, "field 'titleTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.cgr_name_textview, "field 'nameTv'", TextView.class);
    target.shareIv = Utils.findRequiredViewAsType(source, R.id.cgr_share_indicator_imageview, "field 'shareIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassListView.PadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundIv = null;
    target.titleTv = null;
    target.nameTv = null;
    target.shareIv = null;
  }
}
