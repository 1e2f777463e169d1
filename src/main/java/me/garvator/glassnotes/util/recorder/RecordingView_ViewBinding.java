/*
 * Wires a RecordingView's widget fields to views found by ID under a root view, and clears them
 * again. ButterKnife.bind finds this class by the target's class name and runs the constructor.
 * unbind nulls the same fields and works once per instance. ShareRecordingView_ViewBinding extends
 * it and binds the base fields through this constructor first.
 */
package me.garvator.glassnotes.util.recorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class RecordingView_ViewBinding implements Unbinder {
  /**
   * Held until unbind so that a second call can be detected; null means the fields are already
   * cleared.
   */
  private RecordingView target;

  @UiThread
  public RecordingView_ViewBinding(RecordingView target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field from its description string, if
    // the ID is absent under source or the view has another type.
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.cr_message_textview, "field 'messageTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cr_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.recordingContainer = Utils.findRequiredViewAsType(source, R.id.cr_recording_button_container, "field 'recordingContainer'", LinearLayout.class);
    target.recordingBt = Utils.findRequiredViewAsType(source, R.id.cr_recording_button, "field 'recordingBt'", TextView.class);
    target.recordingTimerTv = Utils.findRequiredViewAsType(source, R.id.cr_recording_timer, "field 'recordingTimerTv'", TextView.class);
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.cr_button_container, "field 'buttonContainer'", LinearLayout.class);
    // These two are plain View fields, so no type cast or check is needed.
    target.leftPlaceholder = Utils.findRequiredView(source, R.id.cr_left_placeholder, "field 'leftPlaceholder'");
    target.rightPlaceholder = Utils.findRequiredView(source, R.id.cr_right_placeholder, "field 'rightPlaceholder'");
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cr_cancel_button, "field 'cancelTv'", TextView.class);
    target.playBtContainer = Utils.findRequiredViewAsType(source, R.id.cr_play_button_container, "field 'playBtContainer'", LinearLayout.class);
    target.playBt = Utils.findRequiredViewAsType(source, R.id.cr_play_button, "field 'playBt'", ImageView.class);
    target.doneTv = Utils.findRequiredViewAsType(source, R.id.cr_done_button, "field 'doneTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any repeat call hit the exception above.
    this.target = null;

    // state and container are not bound here, so they keep their values.
    target.messageTv = null;
    target.progressBar = null;
    target.recordingContainer = null;
    target.recordingBt = null;
    target.recordingTimerTv = null;
    target.buttonContainer = null;
    target.leftPlaceholder = null;
    target.rightPlaceholder = null;
    target.cancelTv = null;
    target.playBtContainer = null;
    target.playBt = null;
    target.doneTv = null;
  }
}
