/*
 * Wires a GlassSoundHolder to its row: it stores the play button, both time labels, the seek bar
 * and the progress bar in the holder, and gives the play button a click listener that calls
 * onPlayClick. The play view is also kept in a field of this binding, because unbind nulls the
 * holder's playIv before it detaches that listener. unbind may run only once.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassPadView$GlassSoundHolder_ViewBinding implements Unbinder {
  private GlassPadView.GlassSoundHolder target;

  /**
   * Keeps the play button after the holder's playIv is nulled, so unbind can still remove its
   * click listener.
   */
  private View view7f090182;

  @UiThread
  public GlassPadView$GlassSoundHolder_ViewBinding(final GlassPadView.GlassSoundHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the playIv field and the click handler, so the same view gets the
    // listener.
    view = Utils.findRequiredView(source, R.id.cgps_play_imageview, "field 'playIv' and method 'onPlayClick'");
    target.playIv = Utils.castView(view, R.id.cgps_play_imageview, "field 'playIv'", ImageView.class);
    view7f090182 = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a burst of taps reaches onPlayClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick();
      }
    });
    target.currentTimeTv = Utils.findRequiredViewAsType(source, R.id.cgps_current_time_textview, "field 'currentTimeTv'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.cgps_seekbar, "field 'seekBar'", SeekBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.cgps_seekbar_progressbar, "field 'progressBar'", ProgressBar.class);
    target.totalTimeTv = Utils.findRequiredViewAsType(source, R.id.cgps_total_time_textview, "field 'totalTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassPadView.GlassSoundHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playIv = null;
    target.currentTimeTv = null;
    target.seekBar = null;
    target.progressBar = null;
    target.totalTimeTv = null;

    // The listener is removed here because the click handler holds the holder that has just been
    // released.
    view7f090182.setOnClickListener(null);
    view7f090182 = null;
  }
}
