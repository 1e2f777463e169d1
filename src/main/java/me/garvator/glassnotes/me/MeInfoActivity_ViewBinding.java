/*
 * Connects MeInfoActivity's five view fields to layout views by id and can disconnect them again.
 * The one-argument constructor searches the activity window's decor view, so it only finds the
 * views after the content view is set. Each lookup is required and typed. unbind nulls the fields
 * and the held target.
 */
package me.garvator.glassnotes.me;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class MeInfoActivity_ViewBinding implements Unbinder {
  private MeInfoActivity target;

  @UiThread
  public MeInfoActivity_ViewBinding(MeInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeInfoActivity_ViewBinding(MeInfoActivity target, View source) {
    this.target = target;

    target.profileIv = Utils.findRequiredViewAsType(source, R.id.ami_profile_imageview, "field 'profileIv'", ImageView.class);
    target.editTv = Utils.findRequiredViewAsType(source, R.id.ami_edit_textview, "field 'editTv'", TextView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.ami_username_textview, "field 'usernameTv'", TextView.class);
    target.languageTv = Utils.findRequiredViewAsType(source, R.id.ami_language_textview, "field 'languageTv'", TextView.class);
    target.engLevelTv = Utils.findRequiredViewAsType(source, R.id.ami_english_level_textview, "field 'engLevelTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeInfoActivity target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected with an exception
    // rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileIv = null;
    target.editTv = null;
    target.usernameTv = null;
    target.languageTv = null;
    target.engLevelTv = null;
  }
}
