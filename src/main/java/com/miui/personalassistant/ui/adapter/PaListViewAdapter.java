/*
 * Base adapter for PaListView that holds an item layout id and a list of items, and leaves binding
 * each item into a PAViewHolder to subclasses through the typed onBind.
 */
package com.miui.personalassistant.ui.adapter;

import com.miui.personalassistant.ui.widget.PaListView;

import java.util.List;

public abstract class PaListViewAdapter<T> {

    private int mItemLayoutId;
    private List<T> mDatas;

    public PaListViewAdapter(int itemLayoutId, List<T> datas) {
        mItemLayoutId = itemLayoutId;
        mDatas = datas;
    }

    public abstract void onBind(int position, T t, PaListView.PAViewHolder holder);

    /**
     * Fetches the item with no range or null check, so position must lie within 0 to getCount()-1;
     * getItem is the checked lookup that returns null instead.
     */
    public void onBind(int position, PaListView.PAViewHolder holder) {
        onBind(position, mDatas.get(position), holder);
    }

    public int getItemLayoutId() {
        return mItemLayoutId;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<T> mDatas) {
        this.mDatas = mDatas;
    }

}
