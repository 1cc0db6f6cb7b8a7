/*
 * View holder that exposes the row's CheckBox and a slot for its reused checked-change listener.
 */
package com.miui.personalassistant.base.widget.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.personalassistant.base.R;

public class CheckableViewHolder<T> extends RecyclerView.ViewHolder {
    public CheckBox mCheckbox;
    public OnCheckedChangeDataListener<T> mOnCheckedChangeDataListener;

    public CheckableViewHolder(@NonNull View itemView) {
        super(itemView);
        // The item layout must contain R.id.checkbox; otherwise findViewById returns null.
        mCheckbox = itemView.findViewById(R.id.checkbox);
    }
}
