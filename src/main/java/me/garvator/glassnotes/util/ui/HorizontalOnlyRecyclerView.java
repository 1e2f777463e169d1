/*
 * A RecyclerView that takes a touch gesture away from its children only when RecyclerView itself
 * would and a gesture detector reports a mostly horizontal scroll. The detector is built once per
 * constructor call and its listener compares horizontal and vertical scroll distances.
 */
package me.garvator.glassnotes.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalOnlyRecyclerView
extends RecyclerView {

    private GestureDetector mGestureDetector;

    public HorizontalOnlyRecyclerView(Context context) {
        super(context);
        this.initialize();
    }

    public HorizontalOnlyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    public HorizontalOnlyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize();
    }

    private void initialize() {
        this.mGestureDetector = new GestureDetector(this.getContext(), new XScrollDetector());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector only sees events for which super already
        // returned true; the result is true only when onScroll then reports horizontal, e.g.
        // distanceX 10 against distanceY 4.
        return super.onInterceptTouchEvent(ev) && this.mGestureDetector.onTouchEvent(ev);
    }

    class XScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal distances count as vertical, since the comparison is strict.
            return Math.abs(distanceY) < Math.abs(distanceX);
        }
    }
}
