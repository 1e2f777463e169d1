/*
 * Connects a GlassCommentHolder to its row: the constructor finds the comment TextView in the
 * source view and stores it in the holder, and unbind clears that reference again.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassPadView$GlassCommentHolder_ViewBinding implements Unbinder {
  private GlassPadView.GlassCommentHolder target;

  @UiThread
  public GlassPadView$GlassCommentHolder_ViewBinding(GlassPadView.GlassCommentHolder target,
      View source) {
    this.target = target;

    target.commentTv = Utils.findRequiredViewAsType(source, R.id.cgpc_comment_textview, "field 'commentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassPadView.GlassCommentHolder target = this.target;
    // A second unbind throws, because the first one has already set the stored target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentTv = null;
  }
}
