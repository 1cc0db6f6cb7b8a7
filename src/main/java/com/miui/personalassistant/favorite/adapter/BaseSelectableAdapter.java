/*
 * Tracks selection as a sorted set of positions into the data list, created on first use.
 * Item-based calls convert the item to a position with getDataPositon, so among duplicate equal
 * items only the first index is considered. Replacing or clearing the data resets the selection,
 * and delSelectedData renumbers later selected positions so they keep pointing at the same items.
 * As in the base class, nothing here calls notifyDataSetChanged.
 */
package com.miui.personalassistant.favorite.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 支持数据是否选择状态
 */
public abstract class BaseSelectableAdapter<T, K> extends BaseListAdapter<T, K> {

    /**
     * 选中的条目索引
     */
    private TreeSet<Integer> mSelectedSet;

    public BaseSelectableAdapter(Context context, List<T> data) {
        super(context, data);
    }

    /**
     * 获取所有选中的数据的位置
     *
     * @return 选中的数据的位置
     */
    @NonNull
    public Set<Integer> getSelectedSet() {
        // Returns the live set when it exists, so changes the caller makes to it change the
        // selection; otherwise a fresh empty set that is not stored.
        return mSelectedSet == null ? new TreeSet<Integer>() : mSelectedSet;
    }

    /**
     * 获取所有选中的数据
     *
     * @return 选中的数据
     */
    @NonNull
    public List<T> getSelectedData() {
        if (mSelectedSet == null || mSelectedSet.isEmpty()) {
            return new ArrayList<>(0);
        }
        // TreeSet iterates in ascending order, so the result follows list order; positions past
        // the end give null from getItem and are skipped, e.g. selected {1, 7} with 5 items yields
        // only item 1.
        Iterator<Integer> ite = mSelectedSet.iterator();
        List<T> data = new ArrayList<>();
        while (ite.hasNext()) {
            T t = getItem(ite.next());
            if (t != null) {
                data.add(t);
            }
        }
        return data;
    }

    /**
     * 根据位置判断是否被选中
     *
     * @param position 所在位置
     * @return true选中，false没有选中
     */
    public boolean isSelected(int position) {
        return mSelectedSet != null && mSelectedSet.contains(position);
    }

    /**
     * 根据数据判断是否被选中
     *
     * @param data 数据
     * @return true选中，false没有选中
     */
    public boolean isSelected(T data) {
        return isSelected(getDataPositon(data));
    }

    /**
     * 根据数据设置为选中状态
     *
     * @param data 数据
     */
    public void addSelected(T data) {
        if (data == null) {
            return;
        }
        createSelectedSetIfNeeded();
        int position = getDataPositon(data);
        if (position >= 0) {
            // Adding an already selected position has no effect, since the set holds each position
            // once.
            mSelectedSet.add(position);
        }
    }

    /**
     * Add the item position into the selected set.
     * @param position The item position.
     */
    public void addSelected(int position) {
        // The position is not range-checked here.
        createSelectedSetIfNeeded();
        mSelectedSet.add(position);
    }

    /**
     * 根据数据取消选中状态
     *
     * @param data 数据
     * @return true移除成功，false原本没有选中
     */
    public boolean removeSelected(T data) {
        int position = getDataPositon(data);
        // For an item not in the list the position is -1, which is never in the set, so false is
        // returned.
        return data != null && mSelectedSet != null && mSelectedSet.remove(position);
    }

    /**
     * 根据位置取消选中状态
     *
     * @param position 所在位置
     * @return true移除成功，false原本没有选中
     */
    public boolean removeSelected(int position) {
        return mSelectedSet != null && mSelectedSet.remove(position);
    }

    public void selectAll() {
        createSelectedSetIfNeeded();
        // Cleared first so stale positions beyond the current count do not survive; afterwards the
        // set is exactly 0 to count-1.
        mSelectedSet.clear();
        for (int index = 0; index < getCount(); index++) {
            mSelectedSet.add(index);
        }
    }

    public void clearSelected() {
        if (mSelectedSet != null) {
            mSelectedSet.clear();
        }
    }

    public boolean isAllSelected() {
        // An empty list never counts as all selected.
        return getCount() != 0 && getSelectedCount() == getCount();
    }

    public int getSelectedCount() {
        return mSelectedSet == null ? 0 : mSelectedSet.size();
    }

    private void createSelectedSetIfNeeded() {
        if (mSelectedSet == null) {
            mSelectedSet = new TreeSet<>();
        }
    }

    /**
     * After the item at position has been removed, every selected index above it moves down by
     * one; selected {1, 6} after deleting 4 becomes {1, 5}. A new set is built because TreeSet
     * elements cannot be changed in place.
     */
    private void shiftSelectedAfter(int position) {
        // Position -1, from an item that was not found, leaves the selection unchanged.
        if (mSelectedSet == null || position < 0) {
            return;
        }
        TreeSet<Integer> shifted = new TreeSet<>();
        for (Integer index : mSelectedSet) {
            shifted.add(index > position ? index - 1 : index);
        }
        mSelectedSet.clear();
        mSelectedSet.addAll(shifted);
    }

    @Override
    public void setData(List<T> data) {
        super.setData(data);
        clearSelected();
    }

    @Override
    public void clearData() {
        super.clearData();
        clearSelected();
    }
    /**
     * 根据位置判断是否被选中，并删除对应的数据
     *
     * @param position 所在位置
     * @return true移除成功
     */
    public boolean delSelectedData(int position) {
        // Deselecting first matters: otherwise the removed index would stay in the set and mark
        // the next item, which moves into that slot, as selected.
        removeSelected(position);
        boolean removed = super.removeData(position);
        if (removed) {
            shiftSelectedAfter(position);
        }
        return removed;
    }
    /**
     * 根据数据判断是否被选中，并删除对应的数据
     *
     * @param data 数据
     * @return true移除成功
     */
    public boolean delSelectedData(T data) {
        // The position is taken before removal, because afterwards indexOf would return another
        // index or -1.
        int position = getDataPositon(data);
        removeSelected(data);
        boolean removed = super.removeData(data);
        if (removed) {
            shiftSelectedAfter(position);
        }
        return removed;
    }
    /**
     * 获取所有选中的数据，并删除
     *
     * @return true移除成功
     */
    public boolean delAllSelectedData() {
        if (mSelectedSet == null || mSelectedSet.isEmpty()) {
            return false;
        }
        List<T> data = getSelectedData();
        // removeAll drops every item equal to a selected one, so unselected duplicates are removed
        // too; the selection is then cleared rather than shifted since the selected items are
        // gone.
        boolean result = removeAllData(data);
        clearSelected();
        return result;
    }
}
