/*
 * ButterKnife binding for LoginMainFragment. The constructor finds fl_main_textview in the
 * inflated view and assigns it to mainTv, failing if the view is missing or is not a TextView.
 * unbind() clears both the fragment's field and this object's target.
 */
package me.garvator.glassnotes.auth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class LoginMainFragment_ViewBinding implements Unbinder {
    private LoginMainFragment target;

    @UiThread
    public LoginMainFragment_ViewBinding(LoginMainFragment target, View source) {
        this.target = target;

        target.mainTv = Utils.findRequiredViewAsType(source, R.id.fl_main_textview, "field 'mainTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginMainFragment target = this.target;
        // Because the first unbind nulls target, a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainTv = null;
    }
}
