/*
 * Looks up the views of a GetAddressDetailActivity by id under a root view, assigns four of them
 * to the activity's fields and sends clicks on the back and paste views to its handler methods.
 * The one-argument constructor uses the window's decor view as that root. unbind reverses all of
 * it and may run only once.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GetAddressDetailActivity_ViewBinding implements Unbinder {
  private GetAddressDetailActivity target;

  /**
   * Kept so that unbind can detach the listener from the same view it was set on.
   */
  private View viewBack;

  private View viewPaste;

  @UiThread
  public GetAddressDetailActivity_ViewBinding(GetAddressDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetAddressDetailActivity_ViewBinding(final GetAddressDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing under source or the view has another
    // class; the quoted text names the field in the failure message.
    target.coordinateTv = Utils.findRequiredViewAsType(source, R.id.agad_coordinate_textview, "field 'coordinateTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.agad_address_textview, "field 'addressTv'", TextView.class);
    target.progressCt = Utils.findRequiredViewAsType(source, R.id.agad_add_progress_container, "field 'progressCt'", LinearLayout.class);
    target.progressIv = Utils.findRequiredViewAsType(source, R.id.agad_progress_imageview, "field 'progressIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.agad_back_imageview, "method 'onBackClick'");
    viewBack = view;
    // A DebouncingOnClickListener lets one click through and ignores more until the main thread
    // has run its next posted task, so a double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.agad_paste_button, "method 'onPasteClick'");
    viewPaste = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasteClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetAddressDetailActivity target = this.target;
    // The first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinateTv = null;
    target.addressTv = null;
    target.progressCt = null;
    target.progressIv = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPaste.setOnClickListener(null);
    viewPaste = null;
  }
}
