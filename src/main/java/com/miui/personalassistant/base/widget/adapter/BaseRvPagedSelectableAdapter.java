/*
 * Tracks selection over a list that loads page by page, where the reported total may exceed what
 * is loaded. mSelectedSet holds the selected loaded positions. mSelectCount counts the logical
 * selection: selectAll sets it to mTotalCount, so it can include rows not yet loaded. After
 * selectAll, addItem and addItems mark newly loaded rows selected without changing the count, and
 * clearSelected, setItems or clearItems end that mode. setTotalCount should be called before
 * selectAll or isAllSelected, since both read mTotalCount.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>Describe:
 * 分页加载的选择器adapter
 */
public abstract class BaseRvPagedSelectableAdapter<T, K extends RecyclerView.ViewHolder> extends HeaderFooterAdapter<T, K> {

    /**
     * A HashSet created on first use, so its iteration order is not position order.
     */
    private Set<Integer> mSelectedSet;
    /**
     * 接口返回的数据总数
     */
    private int mTotalCount;
    /**
     * 已经加载的数据的选中数量
     */
    private int mSelectCount;
    /**
     * 是否自动选中新加载的子项
     */
    private boolean mShouldAutoSelectNewAddItem;

    public BaseRvPagedSelectableAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /**
     * 设置接口返回的总数
     *
     * @param totalCount 总数
     */
    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    /**
     * 获取接口返回的总数
     *
     * @return 总数
     */
    public int getTotalCount() {
        return mTotalCount;
    }

    /**
     * 返回是否分页加载的最后一页，如果是则返回true，反之false
     *
     * @return boolean
     */
    public boolean isLastPage() {
        // Only exact equality counts; with nothing loaded and a total of 0, this is true.
        return getDataItemCount() == mTotalCount;
    }

    /**
     * 获取已经加载的列表中选中的position列表
     *
     * @return 已加载数据列表中选中的position列表
     */
    @NonNull
    public Set<Integer> getLoadedItemSelectedSet() {
        // When the set exists, the live set is returned, so edits to it change the selection
        // without touching mSelectCount.
        return mSelectedSet == null ? new HashSet<>() : mSelectedSet;
    }

    /**
     * 选中的数据，可能不完整
     *
     * @return 已加载数据列表中选中的本地数据列表
     */
    @NonNull
    public List<T> getLoadedItemSelectedData() {
        if (mSelectedSet == null || mSelectedSet.isEmpty()) {
            return Collections.emptyList();
        }
        Iterator<Integer> iterator = mSelectedSet.iterator();
        List<T> selectedItemList = new ArrayList<>();
        while (iterator.hasNext()) {
            // Positions with no item are skipped, and items come in HashSet order.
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
     * @param position 置为选中的位置
     */
    public void addSelected(int position) {
        // The count rises only when the position was not already in the set.
        if (isDataPosition(position)) {
            createSelectedSetIfNeeded();
            if (mSelectedSet.add(position)) {
                mSelectCount++;
            }
        }
    }

    /**
     * 将指定position的data标记为选中，不改变选中数量。
     *
     * @param position 置为选中的位置
     */
    public void addSelectedQuietly(int position) {
        // Used for rows that selectAll already counted through mTotalCount.
        if (isDataPosition(position)) {
            createSelectedSetIfNeeded();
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
     * @param position 置为未选中的位置
     * @return 是否操作成功
     */
    public boolean removeSelected(int position) {
        boolean success = isDataPosition(position) && mSelectedSet != null && mSelectedSet.remove(position);
        if (success) {
            // Example: with a total of 50 and 20 rows loaded, the count after selectAll is 50;
            // removing one selected row makes it 49 and isAllSelected false.
            mSelectCount--;
        }
        return success;
    }

    /**
     * 将所有的data置为选中
     */
    public void selectAll() {
        createSelectedSetIfNeeded();
        mSelectedSet.clear();
        mSelectCount = mTotalCount;
        for (int i = 0; i < getDataItemCount(); i++) {
            mSelectedSet.add(i);
        }
        // Stays true even if rows are later deselected, so pages loaded afterwards are still
        // selected.
        mShouldAutoSelectNewAddItem = true;
    }

    /**
     * 清除所有data的选中状态
     */
    public void clearSelected() {
        if (mSelectedSet != null) {
            mSelectedSet.clear();
        }
        mSelectCount = 0;
        mShouldAutoSelectNewAddItem = false;
    }

    /**
     * 检查所有的data是否已经全部选中
     *
     * @return 是否全部选中
     */
    public boolean isAllSelected() {
        return mSelectCount == mTotalCount;
    }

    /**
     * 是否应该自动选中新的data
     *
     * @return 是否应该自动选中新的data
     */
    private boolean shouldAutoSelectNewData() {
        return mShouldAutoSelectNewAddItem;
    }

    /**
     * 应该选中的数量
     */
    public int getSelectedCount() {
        return mSelectCount;
    }

    /**
     * @return 已加载数据中选中的数量
     */
    public int getLoadedItemSelectedCount() {
        return mSelectedSet == null ? 0 : mSelectedSet.size();
    }

    private void createSelectedSetIfNeeded() {
        if (mSelectedSet == null) {
            mSelectedSet = new HashSet<>();
        }
    }

    @Override
    public void setItems(List<T> list) {
        // Replacing the list resets the selection, the count and the auto-select mode, since
        // stored positions would point at other items.
        super.setItems(list);
        // 重置状态
        clearSelected();
    }

    @Override
    public void addItems(List<T> list) {
        super.addItems(list);
        // 更新为全选状态
        if (list != null && !list.isEmpty() && (isAllSelected() || shouldAutoSelectNewData())) {
            // Walks the newly appended indices backward: with 20 rows loaded and 10 added, i runs
            // from 29 down to 20.
            for (int i = getDataItemCount() - 1; i >= getDataItemCount() - list.size(); i--) {
                addSelectedQuietly(i);
            }
        }
    }

    @Override
    public void addItem(T data) {
        super.addItem(data);
        // 更新为全选状态
        if (isAllSelected() || shouldAutoSelectNewData()) {
            addSelectedQuietly(getDataItemCount() - 1);
        }
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // 修改选中状态
        clearSelected();
    }

    public boolean delSelectedData(int position) {
        // Done before removal, while the position is still in range, so mSelectCount drops when
        // the row was selected.
        removeSelected(position);
        boolean ret = super.removeItem(position);
        if (ret && mSelectedSet != null) {
            Set<Integer> shifted = new HashSet<>();
            // Example: with {2, 5, 7} selected, deleting 5 leaves {2, 6}.
            for (Integer p : mSelectedSet) {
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
        Iterator<Integer> iterator = mSelectedSet.iterator();
        List<T> selectedItemList = new ArrayList<>();
        while (iterator.hasNext()) {
            T data = getItem(iterator.next());
            if (data != null) {
                selectedItemList.add(data);
            }
        }
        // Removal is by equality, so any other loaded item equal to a selected one is removed too.
        // clearSelected then also zeroes the count that covered unloaded rows.
        boolean ret = super.removeItems(selectedItemList);
        clearSelected();
        return ret;
    }
}
