/*
 * Builds the children of a vertical LinearLayout from an Adapter, without scrolling. A list of
 * view types is kept parallel to the children so that bindView can hand an existing child back to
 * the adapter when its type matches and insert a new one otherwise; adds and removes go through
 * methods that update both. A DataSetObserver rebinds on each data change, and clicks on children
 * are turned into item positions for the OnItemClickListener.
 */
package com.miui.home.launcher.assistant.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.ui.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ListLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ListLayout";

    private AdapterDataSetObserver mDataSetObserver;
    /**
     * Entry i holds the adapter view type of child i.
     */
    private final List<Integer> mChildViewTypes = new ArrayList<>();

    private Adapter mAdapter;
    private OnItemClickListener mOnItemClickListener;

    public ListLayout(Context context) {
        this(context, null);
    }

    public ListLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Unregistering and clearing first means no child is reused across adapters. A null adapter
     * leaves the layout empty and unobserved.
     */
    public void setAdapter(Adapter adapter) {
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

    private void bindView() {
        if (mAdapter == null) {
            removeAllViewsAndTypes();
            return;
        }

        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = getChildAt(i);
            int newType = mAdapter.getItemViewType(i);
            // Past the last recorded type this is -1, so positions beyond the current children
            // always get a new view.
            int oldType = getChildViewType(i);
            if (oldType == newType) {
                // The returned view is not used, so reuse relies on the adapter filling in the
                // child it was passed.
                mAdapter.getView(i, view, this);
            } else {
                // The old child at i is shifted to i + 1 rather than removed. For types A, B
                // changing to B, B: position 0 inserts to give B, A, B; position 1 inserts again
                // to give B, B, A, B; the trim below then cuts the last two.
                View newView = mAdapter.getView(i, null, this);
                if (view == null) {
                    addViewWithType(newView, newType);
                } else {
                    addViewWithType(newView, i, newType);
                }
                // Reused children keep whatever click listener they already had.
                if (mOnItemClickListener != null) {
                    newView.setOnClickListener(this);
                }
            }

        }
        // Drops extra children left by insertions or by a shorter data set.
        if (this.getChildCount() > mAdapter.getCount()) {
            removeViewsAndTypes(mAdapter.getCount(), this.getChildCount() - mAdapter.getCount());
        }

        PALog.i(TAG, "bindView: item count " + mAdapter.getCount() + ", view count " + this.getChildCount());
    }

    public void addViewWithType(View child, int viewType) {
        super.addView(child);
        mChildViewTypes.add(viewType);
    }

    public void addViewWithType(View child, int index, int viewType) {
        super.addView(child, index);
        addChildViewType(index, viewType);
    }

    public void removeViewAndType(View child) {
        int index = indexOfChild(child);
        super.removeView(child);
        removeChildViewType(index);
    }

    public void removeViewsAndTypes(int start, int count) {
        super.removeViews(start, count);
        // Types are removed from the highest index down so earlier removals do not shift the ones
        // still to go.
        for (int i = start + count - 1; i >= start; i--) {
            removeChildViewType(i);
        }
    }

    public void removeAllViewsAndTypes() {
        super.removeAllViews();
        mChildViewTypes.clear();
    }

    /**
     * Out-of-range indices are ignored rather than thrown.
     */
    private void addChildViewType(int index, int viewType) {
        if (index < 0 || index > mChildViewTypes.size()) {
            return;
        }
        mChildViewTypes.add(index, viewType);
    }

    private void removeChildViewType(int index) {
        if (index < 0 || index >= mChildViewTypes.size()) {
            return;
        }
        mChildViewTypes.remove(index);
    }

    private int getChildViewType(int index) {
        if (index < 0 || index >= mChildViewTypes.size()) {
            return -1;
        }
        return mChildViewTypes.get(index);
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Applies to existing children too; a null listener removes their click listeners.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        for (int i = 0; i < this.getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.setOnClickListener(onItemClickListener == null ? null : this);
        }
    }

    @Override
    public void onClick(View v) {
        // The position is found by scanning the children; -1 means the view is not a direct child.
        int index = this.getChildIndex(v);
        if (index != -1 && mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, v, index);
        }
    }

    private int getChildIndex(View view) {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i).equals(view)) {
                return i;
            }
        }
        return -1;
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            bindView();
        }
    }
}
