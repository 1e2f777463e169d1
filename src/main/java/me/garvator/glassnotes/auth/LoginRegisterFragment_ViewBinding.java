/*
 * Binds five views of a LoginRegisterFragment layout to that fragment's fields, and clears them
 * again. The constructor looks up each view by id under the given root, checks its type, and
 * writes it straight into the fragment's field. unbind drops its own reference to the fragment
 * first and then nulls each field.
 */
package me.garvator.glassnotes.auth;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class LoginRegisterFragment_ViewBinding implements Unbinder {
  private LoginRegisterFragment target;

  @UiThread
  public LoginRegisterFragment_ViewBinding(LoginRegisterFragment target, View source) {
    this.target = target;

    target.createAccountTv = Utils.findRequiredViewAsType(source, R.id.flr_create_account_textview, "field 'createAccountTv'", TextView.class);
    target.gdprCt = Utils.findRequiredViewAsType(source, R.id.flr_gdpr_container, "field 'gdprCt'", RelativeLayout.class);
    target.gdprTitleTv = Utils.findRequiredViewAsType(source, R.id.flr_gdpr_title_textview, "field 'gdprTitleTv'", TextView.class);
    target.gdprAgreeTv = Utils.findRequiredViewAsType(source, R.id.flr_i_agree_textview, "field 'gdprAgreeTv'", TextView.class);
    target.termsTv = Utils.findRequiredViewAsType(source, R.id.flr_terms_textview, "field 'termsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginRegisterFragment target = this.target;
    // A null target means unbind has already run, so each binding can be cleared only once; a
    // second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createAccountTv = null;
    target.gdprCt = null;
    target.gdprTitleTv = null;
    target.gdprAgreeTv = null;
    target.termsTv = null;
  }
}
