/*
 * Builds a vertical stack holding one child view per Adapter item and rebinds whenever the adapter
 * reports a change. mChildViewTypes runs parallel to the children, recording the item view type
 * each child was created for, so the add and remove helpers change both together. bindView reuses
 * a child whose type matches, inserts a fresh view otherwise and trims surplus children. Child
 * clicks are turned into positions for an OnItemClickListener.
 */
package com.miui.personalassistant.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

public class ListLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "ListLayout";
    private Adapter mAdapter;
    /**
     * Entry i is the view type of child i; getChildViewType gives -1 for an index with no entry.
     */
    private final List<Integer> mChildViewTypes = new ArrayList();
    private AdapterDataSetObserver mDataSetObserver;
    private OnItemClickListener mOnItemClickListener;

    private class AdapterDataSetObserver extends DataSetObserver {
        private AdapterDataSetObserver() {
        }

        public void onChanged() {
            ListLayout.this.bindView();
        }
    }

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
        // 1 is LinearLayout.VERTICAL.
        setOrientation(1);
    }

    public void setAdapter(Adapter adapter) {
        if (!(this.mAdapter == null || this.mDataSetObserver == null)) {
            this.mAdapter.unregisterDataSetObserver(this.mDataSetObserver);
            // The old adapter's views are cleared so none is handed to the new adapter as a
            // convertView.
            removeAllViewsAndTypes();
        }
        this.mAdapter = adapter;
        bindView();
        if (this.mAdapter != null) {
            this.mDataSetObserver = new AdapterDataSetObserver();
            this.mAdapter.registerDataSetObserver(this.mDataSetObserver);
        }
    }

    private void bindView() {
        if (this.mAdapter == null) {
            removeAllViewsAndTypes();
            return;
        }
        for (int i = 0; i < this.mAdapter.getCount(); i++) {
            View childView = getChildAt(i);
            int viewType = this.mAdapter.getItemViewType(i);
            if (getChildViewType(i) == viewType) {
                // On a type match the existing child is passed as convertView and the returned
                // view is discarded, so the adapter has to update that view in place.
                this.mAdapter.getView(i, childView, this);
                continue;
            } else {
                View view = this.mAdapter.getView(i, null, this);
                if (childView == null) {
                    addViewWithType(view, viewType);
                } else {
                    // Inserting pushes the old child to i + 1 for the next comparison: children of
                    // types [0, 1] and items of types [1, 1] become [new, new, old 0, old 1], and
                    // the trim below leaves only the two new views.
                    addViewWithType(view, i, viewType);
                }
                // Only newly created views get the click handler here; reused children keep what
                // setOnItemClickListener gave them.
                if (this.mOnItemClickListener != null) {
                    view.setOnClickListener(this);
                }
            }
        }
        if (getChildCount() > this.mAdapter.getCount()) {
            removeViewsAndTypes(this.mAdapter.getCount(), getChildCount() - this.mAdapter.getCount());
        }
        PALog.i(TAG, "bindView: item count " + this.mAdapter.getCount() + ", view count " + getChildCount());
    }

    public void addViewWithType(View view, int childViewType) {
        super.addView(view);
        this.mChildViewTypes.add(Integer.valueOf(childViewType));
    }

    public void addViewWithType(View view, int index, int childViewType) {
        super.addView(view, index);
        addChildViewType(index, childViewType);
    }

    public void removeViewAndType(View view) {
        // Read before removal, because afterwards the view is no longer a child.
        int index = indexOfChild(view);
        super.removeView(view);
        removeChildViewType(index);
    }

    public void removeViewsAndTypes(int start, int count) {
        super.removeViews(start, count);
        // Types go from the highest index down, so each removal leaves the lower indices still to
        // remove unshifted.
        for (int i = (count + start) - 1; i >= start; i--) {
            removeChildViewType(i);
        }
    }

    public void removeAllViewsAndTypes() {
        super.removeAllViews();
        this.mChildViewTypes.clear();
    }

    private void addChildViewType(int index, int childViewType) {
        if (index >= 0 && index <= this.mChildViewTypes.size()) {
            this.mChildViewTypes.add(index, Integer.valueOf(childViewType));
        }
    }

    private void removeChildViewType(int index) {
        if (index >= 0 && index < this.mChildViewTypes.size()) {
            this.mChildViewTypes.remove(index);
        }
    }

    private int getChildViewType(int index) {
        if (index < 0 || index >= this.mChildViewTypes.size()) {
            return -1;
        }
        return this.mChildViewTypes.get(index).intValue();
    }

    public Adapter getAdapter() {
        return this.mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
        // Sets this as the click handler on every existing child, or clears it on all of them when
        // the listener is null.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            OnClickListener onClickListener = null;
            if (listener != null) {
                onClickListener = this;
            }
            childView.setOnClickListener(onClickListener);
        }
    }

    public void onClick(View v) {
        // The child's index equals its adapter position because bindView keeps one child per item
        // in order.
        int pos = getChildIndex(v);
        if (pos != -1 && this.mOnItemClickListener != null) {
            this.mOnItemClickListener.onItemClick(this, v, pos);
        }
    }

    private int getChildIndex(View v) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).equals(v)) {
                return i;
            }
        }
        return -1;
    }

    public void setItemSpace(int spaceHeight) {
        PAColorDrawable separatorDrawable = new PAColorDrawable(0);
        separatorDrawable.setBounds(0, 0, getWidth(), spaceHeight);
        // 2 is SHOW_DIVIDER_MIDDLE, so the drawable appears only between children.
        setShowDividers(2);
        setDividerDrawable(separatorDrawable);
    }

    public void setShowSpaces(int flag) {
        setShowDividers(flag);
    }
}
