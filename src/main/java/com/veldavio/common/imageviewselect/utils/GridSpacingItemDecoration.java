/*
 * An ItemDecoration that sets each grid cell's offsets from its column, where the column is the
 * adapter position modulo spanCount.
 */
package com.veldavio.common.imageviewselect.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps of spacing px between the cells of a grid of spanCount columns; with includeEdge the
 * outer edges get the same gap.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each cell gives up the same width in total, so the columns stay equal.
        if (includeEdge) {
            // Example, spanCount 3, spacing 10: columns 0, 1 and 2 get left 10, 7, 4 and right 3,
            // 6, 10, so each inner gap is 3+7 or 6+4 = 10.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                // Only the first row gets a top gap, and every cell gets one below, so rows sit
                // spacing apart with matching outer edges.
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // The same example without edges gives left 0, 3, 6 and right 7, 4, 0: inner gaps of
            // 10 and none at the sides.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Rows after the first get the gap above them, so the top and bottom edges stay flush.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
