/*
 * An ImageView whose height is set to its measured width, so it lays out as a square sized by its
 * width.
 */
package me.garvator.glassnotes.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class SquareImageView
extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the width spec in both directions so the view stays square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // ImageView's own measuring can still give a differing height; this resets it, e.g. 120 by
        // 90 becomes 120 by 120.
        int dimension = this.getMeasuredWidth();
        if (dimension != this.getMeasuredHeight()) {
            this.setMeasuredDimension(dimension, dimension);
        }
    }
}
