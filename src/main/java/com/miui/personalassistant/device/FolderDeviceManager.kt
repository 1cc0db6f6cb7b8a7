/*
 * Starts as large or normal screen according to DeviceUtils.isLargeScreen;
 * DeviceManager.onFoldStatusChange updates the mode afterwards.
 */
package com.miui.personalassistant.device

import com.miui.personalassistant.utils.DeviceUtils

class FolderDeviceManager: DeviceManager() {

    override fun initScreenMode(): DeviceScreenMode {
        return if (DeviceUtils.isLargeScreen()) {
            DeviceScreenMode.LargeScreen
        } else {
            DeviceScreenMode.NormalScreen
        }
    }
}
