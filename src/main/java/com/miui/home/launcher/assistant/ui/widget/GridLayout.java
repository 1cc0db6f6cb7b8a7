/*
 * A vertical layout that shows a BaseGridAdapter's items as rows of span equal-weight cells and
 * binds again whenever the adapter reports a change. It records each cell's view type by position,
 * so a later bind can hand an existing cell back to the adapter instead of inserting a new one.
 * Rows are added as needed, starting full of placeholder views; surplus rows are removed, and the
 * empty tail of the last row is padded with placeholders from a small pool. Clicks on item views
 * are mapped back to a position from row and column and passed to the item click listener.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Pools;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.miui.home.launcher.assistant.ui.adapter.BaseGridAdapter;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class GridLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "GridLayout";

    /**
     * Owned by this grid. At most three released placeholders are kept and extra releases are
     * dropped.
     */
    private final Pools.SimplePool<PlaceHolderView> sPlaceHolderPool =
            new Pools.SimplePool<PlaceHolderView>(3);

    private BaseGridAdapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;
    private OnItemClickListener mOnItemClickListener;

    /**
     * View type for each cell position in row-major order, with placeholders stored as
     * IGNORE_ITEM_VIEW_TYPE; addRow appends span entries for each new row.
     */
    private final List<Integer> mItemViewTypes = new ArrayList<Integer>();

    public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Unregisters from the old adapter and clears all rows and types first, so no cell is reused
     * across adapters. A null adapter leaves the grid empty through bindView.
     */
    public void setAdapter(BaseGridAdapter adapter) {
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
            removeAllViewsAndTypes();
        }
        mAdapter = adapter;
        bindView();
        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            bindView();
        }
    }

    private void bindView() {
        PALog.d(TAG, "bindView");
        // An empty or missing adapter removes every row and recorded type.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            removeAllViewsAndTypes();
            return;
        }
        int span = mAdapter.getSpan();
        for (int pos = 0; pos < mAdapter.getCount(); pos++) {
            // For example, with span 3, position 7 lands in row 2, column 1.
            int row = pos / span;
            int indexInRow = pos % span;
            ViewGroup rowView = (ViewGroup) getChildAt(row);
            int itemViewType = mAdapter.getItemViewType(pos);
            // A cell is reused only when its recorded type matches the adapter's type and is not
            // IGNORE. The view getView returns is then dropped, so the adapter must update the
            // passed view in place.
            if (getChildViewType(pos) == itemViewType && itemViewType != Adapter.IGNORE_ITEM_VIEW_TYPE) {
                View reuseView = rowView.getChildAt(indexInRow);
                mAdapter.getView(pos, reuseView, this);
            } else {
                View childView = mAdapter.getView(pos, null, this);
                // Positions are visited in order, so a missing row is created the first time one
                // of its cells needs a new view.
                if (rowView == null) {
                    rowView = addRow(span);
                }
                replaceViewWithType(rowView, pos, indexInRow, childView, itemViewType);
                // The click handler is attached only to newly inserted views; reused views keep
                // theirs.
                if (mOnItemClickListener != null) {
                    childView.setOnClickListener(this);
                }
            }
        }
        // For example, 7 items with span 3 give ceil(2.33) = 3 rows, and any rows beyond that are
        // removed.
        int rowCount = (int) Math.ceil(mAdapter.getCount() / (double) span);
        int childCount = getChildCount();
        if (rowCount < childCount) {
            removeRowsAndItemViewTypes(rowCount, childCount - rowCount, span);
        }

        // fill the rest of the last row with place holders
        ViewGroup lastRow = (ViewGroup) getChildAt(getChildCount() - 1);
        // For example, 7 items with span 3 give diff 1, so columns 1 and 2 of the last row become
        // placeholders at positions 7 and 8. With diff 0 the last row is already full.
        if (lastRow != null) {
            int diff = mAdapter.getCount() % span;
            if (diff > 0) {
                for (int count = diff; count < span; count++) {
                    int indexInRow = count;
                    int pos = mAdapter.getCount() - diff + count;
                    replaceViewWithType(lastRow, pos, indexInRow, acquirePlaceHolderView(), Adapter.IGNORE_ITEM_VIEW_TYPE);
                }
            }
        }
    }

    /**
     * A new row starts full of placeholders with IGNORE types, so replaceViewWithType always finds
     * a cell to remove at indexInRow.
     */
    private ViewGroup addRow(int span) {
        PALog.d(TAG, "addRow");
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < span; i++) {
            row.addView(acquirePlaceHolderView());
            mItemViewTypes.add(Adapter.IGNORE_ITEM_VIEW_TYPE);
        }
        addView(row);
        return row;
    }

    /**
     * Removes the old cell, then adds the new one at the same index with zero width and weight 1,
     * so every cell gets an equal share of the row. A replaced placeholder goes back to the pool
     * only after it has been removed.
     */
    public void replaceViewWithType(ViewGroup parent, int pos, int indexInRow, View newChild, int newItemViewType) {
        View oldChild = parent.getChildAt(indexInRow);
        parent.removeViewAt(indexInRow);

        LayoutParams params = (LayoutParams) newChild.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.width = 0;
        params.weight = 1;
        parent.addView(newChild, indexInRow, params);
        replaceItemViewType(pos, newItemViewType);
        if (oldChild instanceof PlaceHolderView) {
            releasePlaceHolderView((PlaceHolderView) oldChild);
        }
        PALog.d(TAG, "replaceViewWithType pos " + pos + " indexInRow " + indexInRow + " itemViewType " + newItemViewType);
    }

    /**
     * Types are removed from the highest position down, so lower indices stay valid while the list
     * shrinks; for example, start 2, count 1 and span 3 remove positions 8, 7 and 6.
     */
    public void removeRowsAndItemViewTypes(int start, int count, int span) {
        PALog.d(TAG, "removeRowsAndItemViewTypes");
        super.removeViews(start, count);
        for (int pos = (start + count) * span - 1; pos >= start * span; pos--) {
            removeItemViewType(pos);
        }
    }

    public void removeAllViewsAndTypes(){
        PALog.d(TAG, "removeAllViewsAndTypes");
        super.removeAllViews();
        mItemViewTypes.clear();
    }

    private void replaceItemViewType(int pos, int newItemViewType) {
        if (0 <= pos && pos <= mItemViewTypes.size()) {
            mItemViewTypes.set(pos, newItemViewType);
            PALog.d(TAG, "replaceItemViewType pos " + pos + " newItemViewType " + newItemViewType);
        }
    }

    private void removeItemViewType(int pos) {
        if (0 <= pos && pos < mItemViewTypes.size()) {
            mItemViewTypes.remove(pos);
            PALog.d(TAG, "removeItemViewType pos " + pos);
        }
    }

    /**
     * A position with no recorded type reports IGNORE, which makes bindView insert a new view.
     */
    private int getChildViewType(int pos) {
        if (0 <= pos && pos < mItemViewTypes.size()) {
            int itemViewType = mItemViewTypes.get(pos);
            PALog.d(TAG, "getChildViewType pos " + pos + " type " + itemViewType);
            return itemViewType;
        }
        return Adapter.IGNORE_ITEM_VIEW_TYPE;
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Also updates cells already shown: item views get this grid as their click handler, or none
     * when the listener is null, and placeholders are skipped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        for (int row = 0; row < getChildCount(); row ++) {
            ViewGroup rowView = (ViewGroup) getChildAt(row);
            for (int indexInRow = 0; indexInRow < rowView.getChildCount(); indexInRow ++) {
                View child = rowView.getChildAt(indexInRow);
                if (!(child instanceof PlaceHolderView)) {
                    child.setOnClickListener(listener  == null ? null : this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int position = getItemPosition(v);
        if (position != -1) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this, v, position);
            }
        }
    }

    /**
     * Maps a clicked cell to row * span + column; for example, row 1, column 2 with span 3 gives
     * 5. Returns -1 when there is no adapter or the view is not in one of this grid's rows.
     */
    private int getItemPosition(View view) {
        if (mAdapter == null) {
            return -1;
        }
        ViewGroup rowView = (ViewGroup) view.getParent();
        int row = indexOfChild(rowView);
        if (row == -1) {
            return -1;
        }
        int indexInRow = rowView.indexOfChild(view);
        if (indexInRow == -1) {
            return -1;
        }
        int span = mAdapter.getSpan();
        return row * span + indexInRow;
    }

    /**
     * An empty view filling unused cells; the instanceof checks elsewhere tell it apart from item
     * views.
     */
    private class PlaceHolderView extends View {
        public PlaceHolderView(Context context) {
            super(context);
        }
    }

    private void releasePlaceHolderView(PlaceHolderView view) {
        if (view != null) {
            sPlaceHolderPool.release(view);
        }
    }

    /**
     * Reuses a pooled placeholder or creates a new one, and gives it weight 1 so it takes the same
     * share of the row as an item cell.
     */
    private PlaceHolderView acquirePlaceHolderView() {
        PlaceHolderView view = sPlaceHolderPool.acquire();
        if (view == null) {
            view = new PlaceHolderView(getContext());
        }
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        return view;
    }
}
