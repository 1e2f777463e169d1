/*
 * Binds one GetAddressActivity.AddressHolder row. It fills the holder's address text and check
 * mark fields from the row view and sends taps on the main container, through a debouncing
 * listener, to onContainerClick. Unbind nulls those fields, removes the listener and throws if the
 * binding was already cleared.
 */
package me.garvator.glassnotes.glass.ui.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GetAddressActivity$AddressHolder_ViewBinding implements Unbinder {
  private GetAddressActivity.AddressHolder target;

  private View view7f09016c;

  @UiThread
  public GetAddressActivity$AddressHolder_ViewBinding(final GetAddressActivity.AddressHolder target,
      View source) {
    this.target = target;

    View view;
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.cga_address_textview, "field 'addressTv'", TextView.class);
    target.checkIv = Utils.findRequiredViewAsType(source, R.id.cga_check_imageview, "field 'checkIv'", ImageView.class);
    // The container is the whole tappable row; it is kept in view7f09016c only so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.cga_main_container, "method 'onContainerClick'");
    view7f09016c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContainerClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetAddressActivity.AddressHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressTv = null;
    target.checkIv = null;

    view7f09016c.setOnClickListener(null);
    view7f09016c = null;
  }
}
