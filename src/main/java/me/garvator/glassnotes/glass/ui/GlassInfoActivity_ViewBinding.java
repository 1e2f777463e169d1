/*
 * Connects GlassInfoActivity's web view field to the view with the agi_webview id, failing at bind
 * time if that view is absent or not a WebView; unbind clears the field and may run only once.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;

public class GlassInfoActivity_ViewBinding implements Unbinder {
    private GlassInfoActivity target;

    @UiThread
    public GlassInfoActivity_ViewBinding(GlassInfoActivity target) {
        // Binds against the decor view, so the lookup covers the whole content layout set in
        // onCreate.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GlassInfoActivity_ViewBinding(GlassInfoActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.agi_webview, "field 'webView'");
        target.webView = Utils.castView(view, R.id.agi_webview, "field 'webView'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlassInfoActivity target = this.target;
        // A null target means unbind has already run, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;
    }
}
