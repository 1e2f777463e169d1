/*
 * Fills a list row holder's profile image, title and share-indicator fields from its item view,
 * and clears them again on unbind. Each lookup fails at once if its id is missing or its view has
 * the wrong type, and the error text names the field.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassListActivity$GlassHolder_ViewBinding implements Unbinder {
    private GlassListActivity.GlassHolder target;

    @UiThread
    public GlassListActivity$GlassHolder_ViewBinding(GlassListActivity.GlassHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.cg_profile_imageview, "field 'profileIv'");
        target.profileIv = Utils.castView(view, R.id.cg_profile_imageview, "field 'profileIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.cg_title_textview, "field 'titleTv'");
        target.titleTv = Utils.castView(view, R.id.cg_title_textview, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cg_share_indicator_imageview, "field 'shareIndicatorIv'");
        target.shareIndicatorIv = Utils.castView(view, R.id.cg_share_indicator_imageview, "field 'shareIndicatorIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlassListActivity.GlassHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of clearing the fields twice.
        this.target = null;

        target.profileIv = null;
        target.titleTv = null;
        target.shareIndicatorIv = null;
    }
}
