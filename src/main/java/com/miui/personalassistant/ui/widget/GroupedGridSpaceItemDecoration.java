/*
 * Sets spacing for the child items of a grouped adapter, which it finds either directly on the
 * RecyclerView or inside a header/footer wrapper, whose header count it then subtracts from the
 * adapter position. Only items whose judgeType is 2 get offsets here; other items get none set by
 * this decoration. The horizontal space is split by column so that the gap between neighbours and
 * at both outer edges is the same, and only the first row of each group gets a top gap.
 */
package com.miui.personalassistant.ui.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.ui.adapter.GroupedRecyclerViewAdapter;
import com.miui.personalassistant.ui.adapter.HeaderFooterRecyclerViewAdapter;

/**
 * Adds grid spacing around the child items of a GroupedRecyclerViewAdapter
 * shown in a {@link RecyclerView}
 */
public class GroupedGridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mVerticalSpace;
    private int mHorizontalSpace;
    private int mSpanCount;


    /**
     * spanCount must be positive, because it is used as a divisor and modulus in getItemOffsets.
     */
    public GroupedGridSpaceItemDecoration(int spanCount, int verticalDivider, int horizontalDivider) {
        mVerticalSpace = verticalDivider;
        mHorizontalSpace = horizontalDivider;
        mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This may be -1 when the view has no adapter position, which fails the check below, so no
        // offsets are set.
        int actualPosition = parent.getChildAdapterPosition(view);
        GroupedRecyclerViewAdapter adapter = null;
        if (parent.getAdapter() instanceof HeaderFooterRecyclerViewAdapter
                && ((HeaderFooterRecyclerViewAdapter) parent.getAdapter()).getAdapter() instanceof GroupedRecyclerViewAdapter) {
            HeaderFooterRecyclerViewAdapter headerFooterAdapter = (HeaderFooterRecyclerViewAdapter) parent.getAdapter();
            adapter = (GroupedRecyclerViewAdapter) headerFooterAdapter.getAdapter();
            // Header views come before the grouped items, so with 2 headers adapter position 5
            // becomes grouped position 3; a header gives a negative value and is skipped.
            actualPosition = actualPosition - headerFooterAdapter.getHeaderViewsCount();
        } else if (parent.getAdapter() instanceof GroupedRecyclerViewAdapter) {
            adapter = (GroupedRecyclerViewAdapter) parent.getAdapter();
        }
        if (adapter != null && actualPosition >= 0) {

            int viewType = adapter.judgeType(actualPosition);

            // 2 is the child item type
            if (viewType == 2) {
                int groupIndex = adapter.getGroupPosition(actualPosition);
                // childIndex is local to its group, so columns and the first row restart at every
                // group.
                int childIndex = adapter.getChildPosition(groupIndex, actualPosition);

                // index of item present in particular column
                int column = childIndex % mSpanCount;
                // calculate each item in span size
                outRect.left = mHorizontalSpace - column * mHorizontalSpace / mSpanCount; // left
                // With 3 spans and a space of 30, columns 0, 1 and 2 get left/right of 30/10,
                // 20/20 and 10/30, so each inner gap is 10+20=30 and each outer edge is 30.
                outRect.right = (column + 1) * mHorizontalSpace / mSpanCount;

                // Only children in the first row of their group get a top gap; later rows are
                // spaced by the bottom gap of the row above.
                if (childIndex < mSpanCount) {
                    outRect.top = mVerticalSpace;
                }
                //bottom for every view
                outRect.bottom = mVerticalSpace;
            }
        }
    }
}
