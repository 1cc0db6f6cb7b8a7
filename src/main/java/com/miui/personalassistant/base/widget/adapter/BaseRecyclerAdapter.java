/*
 * Holds the item list behind a RecyclerView adapter and gives bounds-checked access and edits to
 * it, while subclasses supply the view holders. None of these methods calls a notify method, so
 * callers must notify RecyclerView after each change.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    protected Context mContext;
    protected List<T> mItems;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        mContext = context;
        // A null list becomes an empty ArrayList. Any other list is kept by reference and not
        // copied, so the caller's later edits show here.
        mItems = (list == null ? new ArrayList<>() : list);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    public void setItems(List<T> list) {
        mItems = (list == null ? new ArrayList<>() : list);
    }

    public List<T> getItems() {
        return mItems;
    }

    @Nullable
    public T getItem(int position) {
        if (mItems != null && position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    public void addItems(List<T> list) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (list != null && !list.isEmpty()) {
            mItems.addAll(list);
        }
    }

    public void addItem(T data) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (data != null) {
            mItems.add(data);
        }
    }

    public boolean removeItem(int position) {
        // Out-of-range positions return false instead of throwing.
        return mItems != null && position >= 0 && position < mItems.size() && mItems.remove(position) != null;
    }

    public boolean removeItem(T data) {
        // Only the first element equal to data is removed.
        return mItems != null && data != null && mItems.remove(data);
    }

    public boolean removeItems(List<T> items) {
        // removeAll removes every element equal to one in items, so duplicates go too. A null
        // items list returns false.
        return !(items == null || mItems == null) && mItems.removeAll(items);
    }

    public void clearItems() {
        if (mItems == null) {
            return;
        }
        mItems.clear();
    }
}
