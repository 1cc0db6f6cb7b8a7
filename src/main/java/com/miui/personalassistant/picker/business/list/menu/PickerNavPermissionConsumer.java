/*
 * Receives a PermissionGrantResult and forwards it, together with the stored fragment, to
 * PickerNavFragment.postPermissionGrantResult.
 */
package com.miui.personalassistant.picker.business.list.menu;

import androidx.core.util.Consumer;

import com.miui.personalassistant.picker.bean.PermissionGrantResult;

public final class PickerNavPermissionConsumer implements Consumer {

    public final PickerNavFragment fragment;

    public PickerNavPermissionConsumer(PickerNavFragment pickerNavFragment) {
        this.fragment = pickerNavFragment;
    }

    @Override
    public final void accept(Object obj) {
        PickerNavFragment.postPermissionGrantResult(this.fragment, (PermissionGrantResult) obj);
    }
}
