/*
 * Holds settings shared by the device-info code: the coroutine context that background refreshes
 * run on, and the column names of the provider's cursor.
 */
package com.miui.personalassistant.maml.expand.device

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers

object DeviceInfoConstants {
    val coroutineContext = Dispatchers.IO + CoroutineName("DeviceInfoRepository")

    /**
     * The order must match the row values that DeviceInfoProvider.query adds, with title holding
     * the device name.
     */
    val columns = arrayOf(
        "title",
        "phoneModel",
        "screenSize",
        "ram",
        "cpu",
        "batteryCapacity",
        "resolution"
    )
}
