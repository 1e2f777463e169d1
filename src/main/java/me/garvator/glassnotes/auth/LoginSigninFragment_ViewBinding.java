/*
 * Fills LoginSigninFragment's one bound field, loginTv, from the inflated view during
 * ButterKnife.bind, and nulls it on unbind. Because unbind clears the target reference before
 * anything else, a second call throws.
 */
package me.garvator.glassnotes.auth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class LoginSigninFragment_ViewBinding implements Unbinder {
  private LoginSigninFragment target;

  @UiThread
  public LoginSigninFragment_ViewBinding(LoginSigninFragment target, View source) {
    this.target = target;

    target.loginTv = Utils.findRequiredViewAsType(source, R.id.fls_login_textview, "field 'loginTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSigninFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginTv = null;
  }
}
