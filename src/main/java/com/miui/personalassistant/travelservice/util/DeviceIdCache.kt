package com.miui.personalassistant.travelservice.util

/**
 * The device ids the travel code sends to its servers, read once from Settings.Secure
 * ANDROID_ID by the first caller that finds them empty (callers fill them under a lock), and
 * whether the device has a rear screen the travel reminder can show on.
 */
object DeviceIdCache {
    @JvmField
    @Volatile
    var androidId: String = ""

    @JvmField
    @Volatile
    var deviceId: String = ""

    @JvmStatic
    fun isBackScreenSupported(): Boolean = TravelDeviceUtil.isRearSmartAssistantAvailable()
}
