/*
 * Binds EditGlassActivity's fields to views in its layout and wires the add-note and
 * change-language clicks; unbind undoes both. The one-argument constructor searches the window's
 * decor view. Each lookup is required, so a missing id or a wrong view type fails at bind time
 * rather than later. Clicks go through DebouncingOnClickListener, which drops rapid repeat taps.
 * unbind nulls every bound field and detaches both listeners, and it can run only once.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class EditGlassActivity_ViewBinding implements Unbinder {
  private EditGlassActivity target;

  /**
   * Kept so unbind can detach the add-note click listener.
   */
  private View view7f090195;

  /**
   * Kept so unbind can detach the change-language click listener.
   */
  private View view7f090199;

  @UiThread
  public EditGlassActivity_ViewBinding(EditGlassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditGlassActivity_ViewBinding(final EditGlassActivity target, View source) {
    this.target = target;

    View view;
    target.topCt = Utils.findRequiredViewAsType(source, R.id.aeg_top, "field 'topCt'", RelativeLayout.class);
    target.notesSv = Utils.findRequiredViewAsType(source, R.id.aeg_notes_scrollview, "field 'notesSv'", ScrollView.class);
    target.notesCtLt = Utils.findRequiredViewAsType(source, R.id.aeg_notes_container_layout, "field 'notesCtLt'", LinearLayout.class);
    target.addMoreLt = Utils.findRequiredViewAsType(source, R.id.cnam_add_more_layout, "field 'addMoreLt'", LinearLayout.class);
    target.addMoreIv = Utils.findRequiredViewAsType(source, R.id.cnam_add_imageview, "field 'addMoreIv'", ImageView.class);
    target.forEnglishCt = Utils.findRequiredViewAsType(source, R.id.cnam_english_container, "field 'forEnglishCt'", LinearLayout.class);
    target.progressCt = Utils.findRequiredViewAsType(source, R.id.aeg_add_progress_container, "field 'progressCt'", LinearLayout.class);
    target.progressIv = Utils.findRequiredViewAsType(source, R.id.aeg_progress_imageview, "field 'progressIv'", ImageView.class);

    view = Utils.findRequiredView(source, R.id.cnam_add_container, "method 'onAddMoreClick'");
    view7f090195 = view;
    // Debounced, so a quick double tap does not add two notes at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMoreClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cnam_change_language_imageview, "method 'onChangeLanguage'");
    view7f090199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanguage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditGlassActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topCt = null;
    target.notesSv = null;
    target.notesCtLt = null;
    target.addMoreLt = null;
    target.addMoreIv = null;
    target.forEnglishCt = null;
    target.progressCt = null;
    target.progressIv = null;

    view7f090195.setOnClickListener(null);
    view7f090195 = null;
    view7f090199.setOnClickListener(null);
    view7f090199 = null;
  }
}
