/*
 * Base holder for record-list rows, plus callback types that hand a clicked view and its holder
 * back to whoever owns the list.
 */
package com.miui.personalassistant.payment.ui.recordlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemVH<T> extends RecyclerView.ViewHolder {

    public ItemVH(View itemView) {
        super(itemView);
    }

    /**
     * Empty by default; subclasses override it to fill the row from one data item.
     */
    public void bindItemView(T data, boolean multiChoice, boolean checked) {}

    public interface ItemViewClickListener {
        void onClick(View view, ItemVH data);
    }

    public interface ItemViewLongClickListener {
        void onLongClick(View view, ItemVH data);
    }
}
