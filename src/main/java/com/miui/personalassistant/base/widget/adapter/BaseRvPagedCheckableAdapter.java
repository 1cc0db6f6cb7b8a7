/*
 * Shows a CheckBox on each data row while selectable is on and checks it from the paged selection
 * state. User toggles go to the listener set through setOnCheckedChangeListener, with the row's
 * current item and position. Switching selectable off hides the boxes on the next bind and calls
 * clearSelected, which also resets the selected count and the auto-select flag.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import java.util.List;

public abstract class BaseRvPagedCheckableAdapter<T, K extends CheckableViewHolder> extends BaseRvPagedSelectableAdapter<T, K> {

    private boolean mSelectable = false;
    protected OnCheckedChangeListener<T> mAdapterOnCheckedChangeListener;

    public BaseRvPagedCheckableAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected void onBindDataViewHolder(K holder, int position) {
        bindCheckbox(holder, position);
    }

    protected void bindCheckbox(CheckableViewHolder holder, int position) {
        if (isSelectable()) {
            holder.mCheckbox.setVisibility(View.VISIBLE);
            // Detaching first keeps setChecked from reporting a programmatic state restore as a
            // user toggle for the previous item.
            holder.mCheckbox.setOnCheckedChangeListener(null);
            holder.mCheckbox.setChecked(isSelected(position));
            // Created lazily, once per holder; later binds reuse it.
            if (holder.mOnCheckedChangeDataListener == null) {
                holder.mOnCheckedChangeDataListener = new OnCheckedChangeDataListener<T>() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (mAdapterOnCheckedChangeListener != null) {
                            mAdapterOnCheckedChangeListener.onCheckedChanged(isChecked, data, pos);
                        }
                    }
                };
            }
            holder.mCheckbox.setOnCheckedChangeListener(holder.mOnCheckedChangeDataListener);
            // Updated on each bind, since the reused listener would otherwise report the holder's
            // earlier item.
            holder.mOnCheckedChangeDataListener.data = getItem(position);
            holder.mOnCheckedChangeDataListener.pos = position;
        } else {
            holder.mCheckbox.setVisibility(View.GONE);
        }
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    /**
     * 设置适配器是否含有CheckBox
     * @param selectable 是否含有CheckBox
     */
    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
        if (!selectable) {
            clearSelected();
        }
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener<T> listener) {
        mAdapterOnCheckedChangeListener = listener;
    }
}
