/*
 * Item decoration that computes each grid cell's offsets from its adapter position alone.
 */
package com.lorrolio.apps.easyport.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same spacing (in pixels) between the cells of a grid of spanCount columns.
 */
public class DividerGridDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public DividerGridDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int column = position % spanCount;
        // Every cell loses the same width and each gap totals spacing. With spacing 12 and 3
        // columns, columns 0, 1, 2 get left 0, 4, 8 and right 8, 4, 0. spanCount must be above
        // zero.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // The first row gets no top gap.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
