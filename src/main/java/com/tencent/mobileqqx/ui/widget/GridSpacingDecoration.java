package com.tencent.mobileqqx.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal gaps between the cells of a grid of spanCount columns, with the outer edges given their
 * own space.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final int edgeSpacing;

    public GridSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, int edgeSpacing) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // Each cell gives up the same total width: two edges and (spanCount - 1) inner gaps.
        int total = 2 * edgeSpacing + (spanCount - 1) * horizontalSpacing;
        int share = total / spanCount;
        outRect.left = edgeSpacing + column * (horizontalSpacing - share);
        outRect.right = share - outRect.left;
        outRect.top = position < spanCount ? edgeSpacing : 0;
        outRect.bottom = verticalSpacing;
    }
}
