/*
 * Bridges the quick adapter's item click callback to the list fragment's static item handler,
 * passing the adapter, clicked view and position through unchanged along with the fragment held
 * since construction.
 */
package com.miui.personalassistant.picker.business.list;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public final class PickerItemClickListener implements OnItemClickListener {

    public final PickerListFragment fragment;

    public PickerItemClickListener(PickerListFragment pickerListFragment) {
        this.fragment = pickerListFragment;
    }

    @Override // com.chad.library.adapter.base.listener.OnItemClickListener
    public final void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        PickerListFragment.handleItemClick(this.fragment, baseQuickAdapter, view, position);
    }
}
