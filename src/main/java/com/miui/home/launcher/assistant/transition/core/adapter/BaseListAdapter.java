/*
 * Backs an Android list adapter with a mutable list and a holder-based view recycling scheme.
 * getView either builds a new row and its holder through the two factory hooks or reads the holder
 * back from a recycled row's tag, then hands filling to bindView. The data methods edit the list
 * in place, and the constructor and setData keep the caller's list rather than a copy, so changes
 * made on either side show up in the other.
 */
package com.miui.home.launcher.assistant.transition.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<Data, Holder> extends BaseAdapter {

    protected Context mContext;

    /**
     * Replaced with an empty list when given null, so it is non-null after construction or
     * setData; the null checks below still guard it.
     */
    protected List<Data> mData;

    @NonNull
    public List<Data> getData() {
        return mData == null ? Collections.<Data>emptyList() : mData;
    }

    public BaseListAdapter(Context mContext, List<Data> data) {
        this.mContext = mContext;
        this.mData = data == null ? new ArrayList<Data>(0) : data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Data getItem(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        if (position >= 0 && position < getCount()) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id shifts when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        Holder h;
        if (convertView == null) {
            convertView = createView(type, parent);
            h = createViewHolder(convertView, type);
            // Storing the holder as the tag is what lets a recycled convertView skip
            // createViewHolder on later calls.
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }

        // A failing bind is logged and the row is still returned, so one bad item does not abort
        // the whole list.
        try {
            if (h != null) {
                bindView(convertView, h, position, type);
            } else {
                PALog.w("BaseListAdapter", "holder = null");
            }
        } catch (Exception e) {
            PALog.e("BaseListAdapter", "getView", e);
        }
        return convertView;
    }

    protected abstract View createView(int type, ViewGroup parent);

    protected abstract Holder createViewHolder(View v, int type);

    protected abstract void bindView(View v, @NonNull Holder holder, int position, int type);

    public void setData(List<Data> data) {
        mData = null == data ? new ArrayList<Data>(0) : data;
    }

    public int getDataPositon(Data data) {
        if (data == null) {
            return -1;
        }
        // Matches with equals through indexOf, returning the first equal item's index, or -1 when
        // data is null or absent.
        return getData().indexOf(data);
    }

    public void addAllData(List<Data> list) {
        if (list != null && !list.isEmpty()) {
            createDataIfNeeded();
            mData.addAll(list);
        }
    }

    public void addData(Data data) {
        if (data == null) {
            return;
        }
        createDataIfNeeded();
        mData.add(data);
    }

    public void addData(int position, Data data) {
        if (data == null) {
            return;
        }
        createDataIfNeeded();
        // A position equal to size is accepted and appends at the end; any other out-of-range
        // value is ignored without error.
        if (position < 0 || position > mData.size()) {
            return;
        }
        mData.add(position, data);
    }


    public boolean removeData(int position) {
        if (mData != null && position >= 0 && position < mData.size()) {
            Data removed = mData.remove(position);
            // Returns false both for an invalid position and when the removed element was itself
            // null.
            return removed != null;
        }
        return false;
    }

    public boolean removeData(Data data) {
        if (data != null && mData != null) {
            // Removes only the first element equal to data.
            return mData.remove(data);
        }
        return false;
    }

    public boolean removeAllData(List<Data> list) {
        if (list != null && mData != null) {
            return mData.removeAll(list);
        }
        return false;
    }

    public void clearData() {
        if (mData == null) {
            return;
        }
        mData.clear();
    }

    private void createDataIfNeeded() {
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }
}
