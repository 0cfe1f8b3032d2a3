package com.tencent.mobileqqx.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads fixed-width items evenly over the columns of a grid and leaves a gap under each row.
 * Full-width rows (a span as wide as the grid) are left alone. The span count comes from the
 * GridLayoutManager, or from the given count for another layout manager.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int itemWidth;
    private final int rowSpacing;
    private final int spanCount;

    public GridSpaceItemDecoration(int itemWidth, int rowSpacing, int spanCount) {
        this.itemWidth = itemWidth;
        this.rowSpacing = rowSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int spans = spanCount;
        int column = 0;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spans = ((GridLayoutManager) manager).getSpanCount();
            if (params.getSpanSize() == spans) {
                return;
            }
            column = params.getSpanIndex();
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int gap = Math.max(0, (width - itemWidth * spans) / (spans + 1));
        int cell = width / spans;
        // Item left edge at gap*(column+1) + itemWidth*column, measured from the cell's start.
        int left = gap * (column + 1) + itemWidth * column - cell * column;
        outRect.left = Math.max(0, left);
        outRect.right = Math.max(0, cell - itemWidth - outRect.left);
        outRect.bottom = rowSpacing;
    }
}
