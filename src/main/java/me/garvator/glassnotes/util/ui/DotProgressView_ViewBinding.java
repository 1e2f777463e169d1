/*
 * Assigns a DotProgressView's three dot fields from the views with matching ids, and clears them
 * again on unbind.
 */
package me.garvator.glassnotes.util.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class DotProgressView_ViewBinding implements Unbinder {
  private DotProgressView target;

  @UiThread
  public DotProgressView_ViewBinding(DotProgressView target) {
    // Uses the target itself as the view tree to search.
    this(target, target);
  }

  @UiThread
  public DotProgressView_ViewBinding(DotProgressView target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, naming the field in the message.
    target.leftIv = Utils.findRequiredView(source, R.id.vdp_left_imageview, "field 'leftIv'");
    target.middleIv = Utils.findRequiredView(source, R.id.vdp_middle_imageview, "field 'middleIv'");
    target.rightIv = Utils.findRequiredView(source, R.id.vdp_right_imageview, "field 'rightIv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DotProgressView target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.middleIv = null;
    target.rightIv = null;
  }
}
