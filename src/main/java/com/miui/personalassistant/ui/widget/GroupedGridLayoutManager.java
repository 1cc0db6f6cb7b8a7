package com.miui.personalassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.ui.adapter.GroupedRecyclerViewAdapter;
import com.miui.personalassistant.ui.adapter.HeaderFooterRecyclerViewAdapter;

/**
 * Grid layout manager for a GroupedRecyclerViewAdapter, optionally wrapped in a
 * HeaderFooterRecyclerViewAdapter
 */
public class GroupedGridLayoutManager extends GridLayoutManager {
    /**
     * Fixed at construction and read on every lookup, so an adapter set on the RecyclerView later
     * is not seen here.
     */
    private RecyclerView.Adapter mAdapter;

    public GroupedGridLayoutManager(Context context, int spanCount, RecyclerView.Adapter adapter) {

        super(context, spanCount);
        mAdapter = adapter;
        setSpanSizeLookup();
    }

    public GroupedGridLayoutManager(Context context, int spanCount, int orientation,
                                    boolean reverseLayout, RecyclerView.Adapter adapter) {

        super(context, spanCount, orientation, reverseLayout);
        mAdapter = adapter;

        setSpanSizeLookup();
    }

    public GroupedGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes, RecyclerView.Adapter adapter) {

        super(context, attrs, defStyleAttr, defStyleRes);
        mAdapter = adapter;
        setSpanSizeLookup();
    }

    /**
     * Goes through super because the public setSpanSizeLookup below discards whatever it is given.
     */
    private void setSpanSizeLookup() {

        super.setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mAdapter instanceof HeaderFooterRecyclerViewAdapter
                        && ((HeaderFooterRecyclerViewAdapter) mAdapter).getAdapter() instanceof GroupedRecyclerViewAdapter) {

                    HeaderFooterRecyclerViewAdapter headerFooterAdapter =
                            (HeaderFooterRecyclerViewAdapter) mAdapter;

                    int headerViewCount = headerFooterAdapter.getHeaderViewsCount();
                    GroupedRecyclerViewAdapter groupedAdapter = (GroupedRecyclerViewAdapter) headerFooterAdapter.getAdapter();
                    // The wrapper counts its header views first. With 2 headers, wrapper position
                    // 5 is grouped position 3.
                    int actualPosition = position - headerViewCount;

                    // Positions outside the grouped range are the wrapper's own header or footer
                    // views, which take the full row.
                    if (actualPosition >= 0 && actualPosition < groupedAdapter.getItemCount()) {
                        return getSpanSizeInternal(groupedAdapter, actualPosition);
                    } else {
                        return getSpanCount();
                    }
                } else if (mAdapter instanceof GroupedRecyclerViewAdapter) {
                    GroupedRecyclerViewAdapter groupedAdapter = (GroupedRecyclerViewAdapter) mAdapter;

                    if (position >= 0 && position < groupedAdapter.getItemCount()) {
                        return getSpanSizeInternal(groupedAdapter, position);
                    } else {
                        return getSpanCount();
                    }
                }
                // Any other adapter, or none, gives every item the full row, so the grid lays out
                // as a single column.
                return getSpanCount();
            }
        });
    }

    private int getSpanSizeInternal(GroupedRecyclerViewAdapter adapter, int actualPosition) {
        int spanCount = getSpanCount();
        if (adapter == null) {
            return spanCount;
        }
        int viewType = adapter.judgeType(actualPosition);
        // 2 is the child item type; headers and footers take the full row
        if (viewType == 2) {
            int groupPosition = adapter.getGroupPosition(actualPosition);
            // The child position is local to its group, so the first child of every group is 0.
            int childPosition = adapter.getChildPosition(groupPosition, actualPosition);
            return getChildSpanSize(groupPosition, childPosition);
        }
        return spanCount;
    }

    /**
     * Override this to change the span size of a grouped-grid child item
     * (<strong>Note: this method is not applicable to any other types of item</strong>)
     *
     * @param groupPosition the index of this group in all the groups
     * @param childPosition the groups will be indexed from 0 to groupCount - 1</br></br>
     *                      for each group, the local-index of a child in this group being looked up.
     *                      that is, the first child of one group will have a local position of 0.
     * @return the amount of columns taken up in the overall grid
     */
    public int getChildSpanSize(int groupPosition, int childPosition) {
        // One column per child by default, so spanCount children share each row.
        return 1;
    }

    /**
     * Any lookup passed in is dropped. Change child span sizes by overriding getChildSpanSize
     * instead.
     */
    @Override
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        // do not support others override it
    }
}
