/*
 * Every constructor ends in initialize, so the view shows ic_glass_indicator whether it is built
 * in code or inflated from a layout.
 */
package me.garvator.glassnotes.glass.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import me.garvator.glassnotes.R;

/**
 * The glass indicator shown on the main screen until location tracking starts. Callers only
 * change its visibility.
 */
public class GlassIndicatorView extends ImageView {

    public GlassIndicatorView(Context context) {
        super(context);
        initialize();
    }

    public GlassIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GlassIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // FIT_CENTER keeps the whole image visible with its aspect ratio, leaving empty bands when
        // the view's shape differs.
        setScaleType(ScaleType.FIT_CENTER);
        setImageResource(R.mipmap.ic_glass_indicator);
    }
}
