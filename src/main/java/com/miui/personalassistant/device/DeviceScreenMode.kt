/*
 * Two singleton screen modes published through DeviceManager.foldStatus.
 */
package com.miui.personalassistant.device

sealed class DeviceScreenMode {
    object NormalScreen : DeviceScreenMode()
    object LargeScreen : DeviceScreenMode()
}
