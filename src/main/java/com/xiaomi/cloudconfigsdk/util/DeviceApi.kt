/*
 * Contract for reading a device identifier, phone name, core version and OS version.
 */
package com.xiaomi.cloudconfigsdk.util

interface DeviceApi {
    fun getDeviceId(): String
    fun getPhoneName(): String
    fun getCoreVersion(): String
    fun getOSVersion(): Int
    
}
