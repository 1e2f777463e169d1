/*
 * Binds AddGlassNotesActivity's view fields and two click handlers to its layout, and undoes that
 * binding in unbind. The constructor looks up each required view by resource id and stores it in
 * the target's field. It wraps the two clickable views in DebouncingOnClickListener, which guards
 * against rapid repeated clicks, before calling onAddMoreClick or onChangeLanguage. Those two
 * views are also kept in this object's own fields, so unbind can detach their listeners after
 * clearing the target's fields. unbind may run only once.
 */
package me.garvator.glassnotes.glass.ui.create;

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

public class AddGlassNotesActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and also serves as the flag that makes a second unbind throw.
   */
  private AddGlassNotesActivity target;

  private View view7f090195;

  private View view7f090199;

  @UiThread
  public AddGlassNotesActivity_ViewBinding(AddGlassNotesActivity target) {
    // The one-argument form searches the activity's decor view, so every id must exist somewhere
    // in the activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddGlassNotesActivity_ViewBinding(final AddGlassNotesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class. The
    // quoted text names the field in that error message.
    target.topCt = Utils.findRequiredViewAsType(source, R.id.aagn_top, "field 'topCt'", RelativeLayout.class);
    target.notesSv = Utils.findRequiredViewAsType(source, R.id.aagn_notes_scrollview, "field 'notesSv'", ScrollView.class);
    target.notesCtLt = Utils.findRequiredViewAsType(source, R.id.aagn_notes_container_layout, "field 'notesCtLt'", LinearLayout.class);
    target.addMoreLt = Utils.findRequiredViewAsType(source, R.id.cnam_add_more_layout, "field 'addMoreLt'", LinearLayout.class);
    target.addMoreIv = Utils.findRequiredViewAsType(source, R.id.cnam_add_imageview, "field 'addMoreIv'", ImageView.class);
    target.forEnglishCt = Utils.findRequiredViewAsType(source, R.id.cnam_english_container, "field 'forEnglishCt'", LinearLayout.class);
    target.progressCt = Utils.findRequiredViewAsType(source, R.id.aagn_add_progress_container, "field 'progressCt'", LinearLayout.class);
    target.progressIv = Utils.findRequiredViewAsType(source, R.id.aagn_progress_imageview, "field 'progressIv'", ImageView.class);
    // The target has no field for these two views, so their references are kept here; unbind needs
    // them to remove the listeners.
    view = Utils.findRequiredView(source, R.id.cnam_add_container, "method 'onAddMoreClick'");
    view7f090195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures target, which is why unbind must clear it from the view.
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
    AddGlassNotesActivity target = this.target;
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

    // Clearing the listeners stops the views from holding the listeners, and through them the
    // target, after unbinding.
    view7f090195.setOnClickListener(null);
    view7f090195 = null;
    view7f090199.setOnClickListener(null);
    view7f090199 = null;
  }
}
