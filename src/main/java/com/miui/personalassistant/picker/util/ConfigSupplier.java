/*
 * Supplies a Boolean that is true when DeviceUtil2.isPhone() is false, computed fresh on each
 * invoke.
 */
package com.miui.personalassistant.picker.util;

import functions.ActionCallback;

import com.miui.personalassistant.utils.DeviceUtil2;

public final class ConfigSupplier implements ActionCallback {
    @Override
    public final Object invoke() {
        return !DeviceUtil2.isPhone();
    }
}
