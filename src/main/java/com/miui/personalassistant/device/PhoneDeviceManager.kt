/*
 * Device manager whose screen mode is always the normal-screen variant.
 */
package com.miui.personalassistant.device

internal class PhoneDeviceManager : DeviceManager() {
    override fun initScreenMode(): DeviceScreenMode.NormalScreen = DeviceScreenMode.NormalScreen
}
