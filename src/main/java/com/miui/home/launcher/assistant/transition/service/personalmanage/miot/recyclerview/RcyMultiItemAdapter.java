/*
 * Adapter for mixed rows: each model's viewType selects a registered RcyItemRender, which provides
 * the layout and binds the row.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.miot.recyclerview;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.List;

public class RcyMultiItemAdapter extends RcyAdapter<RcyModel> {

    /**
     * One render per viewType; registering again under the same type replaces the earlier one. A
     * viewType with no render leaves layout lookup and binding with a null render, so every type
     * in the data must be registered before its rows are shown.
     */
    private SparseArray<RcyItemRender> itemRenders = new SparseArray<>();

    public RcyMultiItemAdapter(@NonNull Context context, @NonNull List<RcyModel> data) {
        super(context, data);
    }

    /**
     * 新增ItemRender，按viewType注册
     *
     * @param viewType   viewType
     * @param itemRender render
     */
    public void addItemRender(int viewType, RcyItemRender itemRender) {
        itemRenders.put(viewType, itemRender);
    }

    @Override
    public int getItemViewType(int position) {
        RcyModel item = getItem(position);
        return item.viewType;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return itemRenders.get(viewType).onGetItemLayoutId();
    }

    @Override
    public void bindData(RcyHolder holder, int position, RcyModel item) {
        itemRenders.get(item.viewType).onBindData(holder, position, item);
    }

    /**
     * Each registered viewType's render is told once.
     */
    public void notifyVisibilityChanged(boolean isVisibleToUser) {
        for (int i = 0; i < itemRenders.size(); i++) {
            itemRenders.valueAt(i).onVisibilityChanged(isVisibleToUser);
        }
    }
}
