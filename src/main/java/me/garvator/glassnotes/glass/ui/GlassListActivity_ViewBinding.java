/*
 * Connects GlassListActivity's recycler view field to the agl_main_list view in its window,
 * failing at bind time if the view is missing or not a RecyclerView; unbind clears the field once
 * and throws on a repeat call.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassListActivity_ViewBinding implements Unbinder {
    private GlassListActivity target;

    @UiThread
    public GlassListActivity_ViewBinding(GlassListActivity target) {
        // The decor view is the search root, so any view in the activity's content can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GlassListActivity_ViewBinding(GlassListActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.agl_main_list, "field 'mainRv'");
        target.mainRv = Utils.castView(view, R.id.agl_main_list, "field 'mainRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlassListActivity target = this.target;
        // The null check and reset make unbind usable only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainRv = null;
    }
}
