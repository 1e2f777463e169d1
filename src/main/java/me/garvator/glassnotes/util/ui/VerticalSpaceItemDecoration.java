/*
 * Puts a fixed gap below every RecyclerView item by setting only the bottom offset, so the last
 * item gets the gap too.
 */
package me.garvator.glassnotes.util.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalSpaceItemDecoration
extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    /**
     * The height is used as given, in pixels, since item offsets are pixel values.
     */
    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is added only on the bottom edge.
        outRect.bottom = this.verticalSpaceHeight;
    }
}
