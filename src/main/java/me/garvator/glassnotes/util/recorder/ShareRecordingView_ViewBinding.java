/*
 * Binds the reset label on top of the base bindings, and clears it before handing unbind to the
 * base, which nulls the shared fields.
 */
package me.garvator.glassnotes.util.recorder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class ShareRecordingView_ViewBinding extends RecordingView_ViewBinding {
  /**
   * Kept apart from the base's private target so that each class detects its own repeat unbind.
   */
  private ShareRecordingView target;

  @UiThread
  public ShareRecordingView_ViewBinding(ShareRecordingView target, View source) {
    super(target, source);

    this.target = target;

    target.resetTv = Utils.findRequiredViewAsType(source, R.id.csr_reset_textview, "field 'resetTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ShareRecordingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resetTv = null;

    super.unbind();
  }
}
