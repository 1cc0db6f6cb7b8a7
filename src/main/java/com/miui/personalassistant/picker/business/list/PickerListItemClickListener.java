/*
 * Bridges the list adapter's item-click event to PickerListFragment.handleItemClick, passing along
 * the fragment and the adapter captured when the listener was built.
 */
package com.miui.personalassistant.picker.business.list;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public final class PickerListItemClickListener implements OnItemClickListener {

    public final PickerListFragment fragment;

    public final BaseQuickAdapter adapter;

    public PickerListItemClickListener(PickerListFragment pickerListFragment, BaseQuickAdapter baseQuickAdapter) {
        this.fragment = pickerListFragment;
        this.adapter = baseQuickAdapter;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Both the captured adapter and the one supplied by the click event are forwarded, so the
        // handler receives them as separate arguments even when they are the same object.
        PickerListFragment.handleItemClick(this.fragment, this.adapter, baseQuickAdapter, view, position);
    }
}
