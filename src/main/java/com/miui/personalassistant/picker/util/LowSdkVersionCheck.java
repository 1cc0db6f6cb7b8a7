/*
 * Reports on each call, as a boxed Boolean, whether the OS version code is below 2.
 */
package com.miui.personalassistant.picker.util;

import com.miui.personalassistant.utils.DeviceVersionUtils;
import functions.NoArgSupplier;

public final class LowSdkVersionCheck implements NoArgSupplier {
    @Override
    public final Object invoke() {
        return Boolean.valueOf(DeviceVersionUtils.getMiuiOsVersionCode() < 2);
    }
}
