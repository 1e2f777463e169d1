/*
 * Binds ObsceneFilterActivity's two check images and wires its two option texts to onNormal and
 * onStrict. The one-argument constructor uses the window's decor view as its root, so it needs
 * setContentView to have run already. The views that get listeners are kept in fields so that
 * unbind can remove those listeners again. unbind clears the target reference before anything
 * else, so calling it twice throws.
 */
package me.garvator.glassnotes.auth;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class ObsceneFilterActivity_ViewBinding implements Unbinder {
  private ObsceneFilterActivity target;

  /**
   * Held only so that unbind can take the click listener off this view and then drop it.
   */
  private View view7f090025;

  private View view7f090027;

  @UiThread
  public ObsceneFilterActivity_ViewBinding(ObsceneFilterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObsceneFilterActivity_ViewBinding(final ObsceneFilterActivity target, View source) {
    this.target = target;

    View view;
    target.normalCk = Utils.findRequiredViewAsType(source, R.id.abf_normal_check, "field 'normalCk'", ImageView.class);
    target.strictCk = Utils.findRequiredViewAsType(source, R.id.abf_strict_check, "field 'strictCk'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.abf_normal_textview, "method 'onNormal'");
    view7f090025 = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a double
    // tap sends one update rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNormal();
      }
    });
    view = Utils.findRequiredView(source, R.id.abf_strict_textview, "method 'onStrict'");
    view7f090027 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStrict();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ObsceneFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.normalCk = null;
    target.strictCk = null;

    // The listeners are removed here, since they hold the activity through target.
    view7f090025.setOnClickListener(null);
    view7f090025 = null;
    view7f090027.setOnClickListener(null);
    view7f090027 = null;
  }
}
