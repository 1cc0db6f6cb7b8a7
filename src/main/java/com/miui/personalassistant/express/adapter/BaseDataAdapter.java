package com.miui.personalassistant.express.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: a subclass makes a row for an item (newView) and fills it
 * (bindView); a recycled row is only filled again.
 */
public abstract class BaseDataAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> mData = new ArrayList<>();

    public BaseDataAdapter(Context context) {
        mContext = context;
    }

    /** Shows these items instead of the ones before (none for null). */
    public void updateData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView != null ? convertView : newView(mContext, item, parent);
        bindView(view, position, item);
        return view;
    }

    public abstract View newView(Context context, T data, ViewGroup parent);

    public abstract void bindView(View view, int position, T data);
}
