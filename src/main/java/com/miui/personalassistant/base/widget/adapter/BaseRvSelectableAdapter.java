/*
 * Keeps a set of selected positions for a header/footer adapter and maps them back to items. The
 * set is a TreeSet, so getSelectedData returns items in ascending position order, and the set's
 * size is the selected count. setItems and clearItems drop the selection. Both delete methods
 * remove items through the base list and keep the set consistent.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class BaseRvSelectableAdapter<T, K extends RecyclerView.ViewHolder> extends HeaderFooterAdapter<T, K>  {

    private Set<Integer> mSelectedSet;

    public BaseRvSelectableAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * 获取选中的Set
     */
    @NonNull
    public Set<Integer> getSelectedSet() {
        // Returns the live set when it exists, so changes to it alter the selection. Otherwise it
        // returns a fresh empty set that is not kept.
        return mSelectedSet == null ? new HashSet<>() : mSelectedSet;
    }

    /**
     * 获取选中的Set数据
     */
    @NonNull
    public List<T> getSelectedData() {
        if (mSelectedSet == null || mSelectedSet.isEmpty()) {
            return new ArrayList<>(0);
        }
        Iterator<Integer> iterator = mSelectedSet.iterator();
        List<T> selectedItemList = new ArrayList<>();
        while (iterator.hasNext()) {
            // Positions with no item are skipped.
            T data = getItem(iterator.next());
            if (data != null) {
                selectedItemList.add(data);
            }
        }
        return selectedItemList;
    }

    /**
     * 将指定position的data标记为选中。
     *
     * @param position data的位置
     */
    public void addSelected(int position) {
        // The set is created even when the position is rejected.
        createSelectedSetIfNeeded();
        if (isDataPosition(position)) {
            mSelectedSet.add(position);
        }
    }

    /**
     * 检查position位置的data是否选中
     *
     * @param position 检查的位置
     * @return 是否选中
     */
    public boolean isSelected(int position) {
        return isDataPosition(position) && mSelectedSet != null && mSelectedSet.contains(position);
    }

    /**
     * 将指定位置的data置为未选中。
     *
     * @param position data的位置
     * @return 是否操作成功
     */
    public boolean removeSelected(int position) {
        return isDataPosition(position) && mSelectedSet != null && mSelectedSet.remove(position);
    }

    /**
     * 将所有data置为选中
     */
    public void selectAll() {
        createSelectedSetIfNeeded();
        mSelectedSet.clear();
        // Adds indices 0 to getDataItemCount() - 1; with 4 loaded items, the set becomes {0, 1, 2,
        // 3}.
        for (int i = 0; i < getDataItemCount(); i++) {
            mSelectedSet.add(i);
        }
    }

    /**
     * 清除所有data的选中状态
     */
    public void clearSelected() {
        if (mSelectedSet != null) {
            mSelectedSet.clear();
        }
    }

    /**
     * 已选中数量
     */
    public int getSelectedCount() {
        return mSelectedSet == null ? 0 : mSelectedSet.size();
    }

    private void createSelectedSetIfNeeded() {
        if (mSelectedSet == null) {
            mSelectedSet = new TreeSet<>();
        }
    }

    @Override
    public void setItems(List<T> list) {
        super.setItems(list);
        // 修改选中状态
        clearSelected();
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // 修改选中状态
        clearSelected();
    }

    public boolean delSelectedData(int position) {
        // Runs first, while the position is still in range, so the removed row leaves the set.
        removeSelected(position);
        boolean ret = super.removeItem(position);
        if (ret && mSelectedSet != null && !mSelectedSet.isEmpty()) {
            // Positions after the removed item move down by one.
            Set<Integer> shifted = new TreeSet<>();
            for (Integer p : mSelectedSet) {
                // Example: with {1, 4, 6} selected, deleting 4 leaves {1, 5}.
                shifted.add(p > position ? p - 1 : p);
            }
            mSelectedSet.clear();
            mSelectedSet.addAll(shifted);
        }
        return ret;
    }

    /**
     * 删除所有已经选中的数据(封装一个删除数据的方法，便于在删除后置空mSelectedSet)
     *
     * @return 删除成功
     */
    public boolean delAllSelectedData() {
        if (mSelectedSet == null || mSelectedSet.isEmpty()) {
            return false;
        }
        // Items are collected before removal because removing shifts positions.
        Iterator<Integer> iterator = mSelectedSet.iterator();
        List<T> selectedItemList = new ArrayList<>();
        while (iterator.hasNext()) {
            T data = getItem(iterator.next());
            if (data != null) {
                selectedItemList.add(data);
            }
        }
        // removeAll matches by equality, so other items equal to a selected one are removed too;
        // the selection is then emptied.
        boolean ret = super.removeItems(selectedItemList);
        clearSelected();
        return ret;
    }
}
