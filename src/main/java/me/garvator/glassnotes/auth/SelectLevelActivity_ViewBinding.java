/*
 * Binds SelectLevelActivity's three level text views to its fields and routes a click on each of
 * them to selectLevel, then undoes both in unbind. The view16, view15 and view14 fields keep the
 * clicked views so that unbind can detach their listeners after the activity's fields are cleared.
 */
package me.garvator.glassnotes.auth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class SelectLevelActivity_ViewBinding implements Unbinder {
  private SelectLevelActivity target;

  private View view16;

  private View view15;

  private View view14;

  @UiThread
  public SelectLevelActivity_ViewBinding(SelectLevelActivity target) {
    // Uses the window's decor view as the search root, so the ids are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectLevelActivity_ViewBinding(final SelectLevelActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent; the description string names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.asl_beginner_textview, "field 'beginnerTv' and method 'selectLevel'");
    target.beginnerTv = Utils.castView(view, R.id.asl_beginner_textview, "field 'beginnerTv'", TextView.class);
    view16 = view;
    // The tapped view is passed on, and selectLevel switches on its id to choose the level.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLevel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.asl_intermediate_textview, "field 'intermediateTv' and method 'selectLevel'");
    target.intermediateTv = Utils.castView(view, R.id.asl_intermediate_textview, "field 'intermediateTv'", TextView.class);
    view15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLevel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.asl_advanced_textview, "field 'advancedTv' and method 'selectLevel'");
    target.advancedTv = Utils.castView(view, R.id.asl_advanced_textview, "field 'advancedTv'", TextView.class);
    view14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLevel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectLevelActivity target = this.target;
    // Unbinding is allowed once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beginnerTv = null;
    target.intermediateTv = null;
    target.advancedTv = null;

    // Listeners are removed from the kept views before the references are dropped.
    view16.setOnClickListener(null);
    view16 = null;
    view15.setOnClickListener(null);
    view15 = null;
    view14.setOnClickListener(null);
    view14 = null;
  }
}
