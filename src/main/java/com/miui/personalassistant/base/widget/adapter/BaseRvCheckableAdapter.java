/*
 * Adds a per-row CheckBox to the selectable adapter. While selectable is on, each bind shows the
 * box, sets it from the selection state and passes user toggles to the adapter-level listener with
 * that row's item and position. Turning selectable off hides the boxes on the next bind and clears
 * the selection.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import java.util.List;

public abstract class BaseRvCheckableAdapter<T, K extends CheckableViewHolder> extends BaseRvSelectableAdapter<T, K>  {

    private boolean mSelectable = false;
    protected OnCheckedChangeListener<T> mAdapterOnCheckedChangeListener;

    public BaseRvCheckableAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    protected void onBindDataViewHolder(K holder, int position) {
        bindCheckbox(holder, position);
    }

    protected void bindCheckbox(CheckableViewHolder holder, int position) {
        if (isSelectable()) {
            holder.mCheckbox.setVisibility(View.VISIBLE);
            // The old listener is detached before setChecked, so restoring a recycled row's state
            // does not fire the callback for the wrong item.
            holder.mCheckbox.setOnCheckedChangeListener(null);
            holder.mCheckbox.setChecked(isSelected(position));
            // One listener is created per holder and reused on later binds.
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
            // Refreshed on every bind so that a recycled holder reports the item and position it
            // now shows.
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
