/*
 * Implements DeviceApi by forwarding every call to a DeviceUtil built from the same context; being
 * open, a subclass can override single values and keep the rest.
 */
package com.xiaomi.cloudconfigsdk.util

import android.content.Context

open class BaseDevice(context: Context) : DeviceApi {
    private var deviceUtil: DeviceUtil = DeviceUtil(context)
    
    override fun getCoreVersion(): String {
        return deviceUtil.getCoreVersion()
    }
    
    override fun getDeviceId(): String {
        return deviceUtil.getDeviceId()
    }
    
    override fun getOSVersion(): Int {
        return deviceUtil.getOSVersion()
    }
    
    override fun getPhoneName(): String {
        return deviceUtil.getPhoneName()
    }
    
}
