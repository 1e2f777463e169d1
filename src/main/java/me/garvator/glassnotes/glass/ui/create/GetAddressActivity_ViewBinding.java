/*
 * Binds GetAddressActivity's search field, result list, progress container and progress image to
 * their views under the given root; the one-argument constructor uses the window's decor view, so
 * the content view must be set first. No click handlers are bound here, so unbind only nulls the
 * four fields and throws if the binding was already cleared.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GetAddressActivity_ViewBinding implements Unbinder {
  private GetAddressActivity target;

  @UiThread
  public GetAddressActivity_ViewBinding(GetAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetAddressActivity_ViewBinding(GetAddressActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if its id is missing from the layout.
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.aga_search_edittext, "field 'searchEt'", EditText.class);
    target.mainRv = Utils.findRequiredViewAsType(source, R.id.aga_main_list, "field 'mainRv'", RecyclerView.class);
    target.progressCt = Utils.findRequiredViewAsType(source, R.id.aga_add_progress_container, "field 'progressCt'", LinearLayout.class);
    target.progressIv = Utils.findRequiredViewAsType(source, R.id.aga_progress_imageview, "field 'progressIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEt = null;
    target.mainRv = null;
    target.progressCt = null;
    target.progressIv = null;
  }
}
