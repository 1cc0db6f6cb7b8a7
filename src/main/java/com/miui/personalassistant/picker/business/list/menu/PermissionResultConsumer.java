/*
 * Adapts a PickerNavFragment to an androidx Consumer. Each PermissionGrantResult passed to accept
 * is handed, together with the held fragment, to the static
 * PickerNavFragment.dispatchPermissionGrantResult.
 */
package com.miui.personalassistant.picker.business.list.menu;

import androidx.core.util.Consumer;

import com.miui.personalassistant.picker.bean.PermissionGrantResult;

public final class PermissionResultConsumer implements Consumer<PermissionGrantResult> {
    public final PickerNavFragment fragment;

    public PermissionResultConsumer(PickerNavFragment pickerNavFragment) {
        this.fragment = pickerNavFragment;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(PermissionGrantResult obj) {
        PickerNavFragment.dispatchPermissionGrantResult(this.fragment, obj);
    }
}
