/*
 * Reads device facts from android.os.Build and from Settings.Secure for the held Context.
 */
package com.xiaomi.cloudconfigsdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

class DeviceUtil : DeviceApi {

    var context: Context

    /**
     * Cached ANDROID_ID; blank means not yet read, so getAndroidID queries Settings again on each
     * call until a non-blank value is stored.
     */
    private var androidId: String = ""

    constructor(context: Context){
        this.context = context
    }

    override fun getDeviceId(): String {
        return getAndroidID(context)
    }

    override fun getPhoneName(): String {
        return Build.DEVICE
    }

    override fun getCoreVersion(): String {
        return Build.VERSION.INCREMENTAL
    }

    override fun getOSVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    @SuppressLint("HardwareIds")
    private fun getAndroidID(context: Context): String {
        if (androidId.isBlank()) {
            androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return androidId
    }
}
