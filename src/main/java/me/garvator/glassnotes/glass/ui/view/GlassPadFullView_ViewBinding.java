/*
 * Binds GlassPadFullView's six fields to views found by id and clears them again. The one-argument
 * constructor uses the view itself as the lookup root, while the two-argument one accepts any
 * root. unbind nulls the target before clearing the fields, so a second call throws instead of
 * running twice.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassPadFullView_ViewBinding implements Unbinder {
  private GlassPadFullView target;

  @UiThread
  public GlassPadFullView_ViewBinding(GlassPadFullView target) {
    this(target, target);
  }

  @UiThread
  public GlassPadFullView_ViewBinding(GlassPadFullView target, View source) {
    this.target = target;

    // A missing id or a view of another class makes the lookup throw, so all six views must be
    // present under source before construction.
    target.profileIv = Utils.findRequiredViewAsType(source, R.id.vgpf_profile_imageview, "field 'profileIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.vgpf_title_textview, "field 'titleTv'", TextView.class);
    target.usernameTv = Utils.findRequiredViewAsType(source, R.id.vgpf_username_textview, "field 'usernameTv'", TextView.class);
    target.privateIv = Utils.findRequiredViewAsType(source, R.id.vgpf_private_imageview, "field 'privateIv'", ImageView.class);
    target.contentRv = Utils.findRequiredViewAsType(source, R.id.vgpf_content_recyclerview, "field 'contentRv'", RecyclerView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.vgpf_address_textview, "field 'addressTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlassPadFullView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileIv = null;
    target.titleTv = null;
    target.usernameTv = null;
    target.privateIv = null;
    target.contentRv = null;
    target.addressTv = null;
  }
}
