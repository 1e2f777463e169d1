/*
 * Fills a GlassNoteHolder's note and translation TextViews from the row view passed to the
 * constructor, and unbind releases both references. Each lookup throws if its id is missing from
 * the row or has another view type.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassPadView$GlassNoteHolder_ViewBinding implements Unbinder {
  private GlassPadView.GlassNoteHolder target;

  @UiThread
  public GlassPadView$GlassNoteHolder_ViewBinding(GlassPadView.GlassNoteHolder target, View source) {
    this.target = target;

    target.noteTv = Utils.findRequiredViewAsType(source, R.id.cgn_note_textview, "field 'noteTv'", TextView.class);
    target.translationTv = Utils.findRequiredViewAsType(source, R.id.cgn_translation_textview, "field 'translationTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassPadView.GlassNoteHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind throw instead of running twice.
    this.target = null;

    target.noteTv = null;
    target.translationTv = null;
  }
}
