/*
 * Device manager whose screen mode is always the large-screen variant.
 */
package com.miui.personalassistant.device

internal class PadDeviceManager : DeviceManager() {
    override fun initScreenMode(): DeviceScreenMode.LargeScreen = DeviceScreenMode.LargeScreen
}
