/*
 * Connects GlassDetailActivity's three view fields to the views with matching ids in its layout,
 * and routes clicks on the map image to onMapClick. A missing view, or one of the wrong type,
 * makes the constructor fail, and the quoted field text names what was expected. unbind reverses
 * this once: it clears the fields and the click listener, and a second call throws.
 */
package me.garvator.glassnotes.glass.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import me.garvator.glassnotes.R;
import me.garvator.glassnotes.glass.ui.view.GlassPadView;

public class GlassDetailActivity_ViewBinding implements Unbinder {
    private GlassDetailActivity target;

    /**
     * Held only so that unbind can remove the click listener set on it.
     */
    private View mapIvView;

    @UiThread
    public GlassDetailActivity_ViewBinding(GlassDetailActivity target) {
        // An activity binds against its window's decor view, which holds the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GlassDetailActivity_ViewBinding(final GlassDetailActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.agd_pad_view, "field 'glassPadView'");
        target.glassPadView = Utils.castView(view, R.id.agd_pad_view, "field 'glassPadView'", GlassPadView.class);
        view = Utils.findRequiredView(source, R.id.agd_address_textview, "field 'addressTv'");
        target.addressTv = Utils.castView(view, R.id.agd_address_textview, "field 'addressTv'", TextView.class);
        // The same view serves as both the mapIv field and the click target, so its description
        // names both.
        view = Utils.findRequiredView(source, R.id.agd_map_imageview, "field 'mapIv' and method 'onMapClick'");
        target.mapIv = Utils.castView(view, R.id.agd_map_imageview, "field 'mapIv'", ImageView.class);
        mapIvView = view;
        // The debouncing listener collapses rapid repeat taps into a single onMapClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMapClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GlassDetailActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.glassPadView = null;
        target.addressTv = null;
        target.mapIv = null;

        mapIvView.setOnClickListener(null);
        mapIvView = null;
    }
}
