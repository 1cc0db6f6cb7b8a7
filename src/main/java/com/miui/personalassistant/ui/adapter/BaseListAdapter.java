/*
 * Presents one flat list of header views, then the entries of a data list, then footer views,
 * behind a single adapter. Each position-based method first works out which of the three bands a
 * position is in, using the header count and the data size, and then maps it to an index within
 * that band. Header and footer views are returned as stored. Data rows are created and filled by
 * the ListItemCreator given at construction.
 */
package com.miui.personalassistant.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter extends BaseAdapter {

    /**
     * A specified view type for header view and footer view.
     * If the value equals to {@link BaseAdapter#IGNORE_ITEM_VIEW_TYPE},
     * data cannot be recycled. If this value equals to the value of {@link #ITEM_VIEW_TYPE_NORMAL}
     * confliction will be occur while recycling data.
     */
    public static final int ITEM_VIEW_TYPE_HEADER_OR_FOOTER = -2;
    /**
     * View type for data rows; header and footer rows report the negative type above instead.
     */
    public static final int ITEM_VIEW_TYPE_NORMAL = 0;

    private LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Must not be null, because getCount and every band check call size() on it.
     */
    protected List mData;
    /**
     * Headers take positions 0 to size-1, and footers follow the last data row; nothing in this
     * class adds to either list.
     */
    protected ArrayList<View> mHeaderViews = new ArrayList<View>();
    protected ArrayList<View> mFooterViews = new ArrayList<View>();
    protected ListItemCreator mListItemCreator;

    public BaseListAdapter(Context context, List data, ListItemCreator itemViewCreator) {
        super();
        this.mContext = context;
        this.mData = data;
        this.mListItemCreator = itemViewCreator;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List getData() {
        return mData;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards so the list view reads the
     * new counts.
     */
    public void setData(List data) {
        mData = data;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        // Example: 2 headers, 3 data items and 1 footer give 6 rows.
        return mData.size() + mHeaderViews.size() + mFooterViews.size();
    }

    @Override
    public Object getItem(int i) {
        // With 2 headers and 3 items, positions 0, 1 and 5 return null, and position 3 returns
        // data item 1.
        if (i < mHeaderViews.size() || i >= (mData.size() + mHeaderViews.size())) {
            return null;
        }
        return mData.get(i - mHeaderViews.size());
    }

    @Override
    public long getItemId(int i) {
        if (i < mHeaderViews.size() || i >= (mData.size() + mHeaderViews.size())) {
            return -1;
        }
        // The id is the adapter position, not the index into mData, so ids shift when headers are
        // added.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return  (((position >= mHeaderViews.size())
                && (position < (mData.size() + mHeaderViews.size()))) ? ITEM_VIEW_TYPE_NORMAL : ITEM_VIEW_TYPE_HEADER_OR_FOOTER);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (mListItemCreator == null) {
            throw new RuntimeException("mListItemCreater can not be null! " +
                    "you should completely override getView() method " +
                    "if you don't want to use ListItemCreator to create and bind view");
        }
        // Header and footer views ignore the convert view; data rows reuse it, are created only
        // when none is offered, and are always rebound.
        if (isHeaderOrFooter(i)) {
            view = getHeaderOrFooter(i);
        } else {
            if (view == null) {
                view = newView(i, view, viewGroup);
            }
            bindView(i, view, viewGroup);
        }
        return view;
    }
    protected View newView(int position, View convertView, ViewGroup parent) {
        return mListItemCreator.onCreateItemView(position, parent, mInflater);
    }

    protected void bindView(int i, View view, ViewGroup viewGroup) {
        // The creator receives header-shifted adapter positions, with the matching data object
        // from getItem.
        mListItemCreator.onBindItemView(i, getItem(i), view);
    }

    public boolean isHeaderOrFooter(int position) {
        return ((position < mHeaderViews.size()) || (position >= (mHeaderViews.size() + mData.size())));
    }

    public View getHeaderOrFooter(int i) {
        if (i < mHeaderViews.size()) {
            return mHeaderViews.get(i);
        } else if (i >= (mData.size() + mHeaderViews.size())) {
            // With 2 headers and 3 items, position 5 maps to footer 0 (5 - 2 - 3).
            return mFooterViews.get(i - mHeaderViews.size() - mData.size());
        }
        return null;
    }

    /**
     * newView calls the create method once per row view, and bindView calls the bind method on
     * every display.
     */
    public interface ListItemCreator {
        public View onCreateItemView(int i, ViewGroup viewGroup, LayoutInflater mLayoutInflater);
        public void onBindItemView(final int position, Object data, View view);
    }
}
