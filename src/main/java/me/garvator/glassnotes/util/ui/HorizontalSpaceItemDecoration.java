/*
 * Adds a fixed gap to the right of each list item except the one at a chosen adapter position.
 */
package me.garvator.glassnotes.util.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration
extends RecyclerView.ItemDecoration {

    private final int horizontalSpaceWidth;
    private int skipSpaceIndex;

    public HorizontalSpaceItemDecoration(int horizontalSpaceWidth) {
        this.horizontalSpaceWidth = horizontalSpaceWidth;
        // -1 skips nothing, as adapter positions start at 0; a view whose getChildAdapterPosition
        // is NO_POSITION (-1) then also gets no gap.
        this.skipSpaceIndex = -1;
    }

    public void setSkipSpaceIndex(int skipSpaceIndex) {
        this.skipSpaceIndex = skipSpaceIndex;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != this.skipSpaceIndex) {
            // Only the right edge is set; the other offsets keep the values outRect already holds.
            outRect.right = this.horizontalSpaceWidth;
        }
    }
}
