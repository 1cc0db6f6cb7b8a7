/*
 * Maps topic names to widget proxies, filled once when the object is first used. When the bridge's
 * SDK version code is at least 3003000, the two park_record entries are replaced by newer proxies.
 * Unknown topics fall back to a default proxy.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.utils.AppLog

object MiteTroWidgetProxyManager {

    private const val TAG = "MiteTroWidgetProxyManager"

    /**
     * Insertion order is kept, and each topic holds exactly one proxy instance shared by every
     * caller.
     */
    @JvmField
    val proxies = linkedMapOf<String, BaseMiteTroWidgetProviderProxy<*>>().apply {
        put("parking.off_car_reminder.off_car_schedule_reminder", MiteTroGetOffWidgetProviderProxy())
        put("parking.park_record_education.parking_assistant_guide", MiteTroEducationWidgetProviderProxy())
        put("parking.park_record.park_record", MiteTroReminderWidgetProxy())
        put("parking.park_record.park_record_low", ParkRecordLowWidgetProxy())

        // A version string that is not numeric gives null, so the base proxies stay in place.
        AppMsgBridge.getSdkVersionCode().toLongOrNull()?.also {
            AppLog.info(TAG, "getSdkVersionCodeString it=$it")
            // For example, 3003000 passes and swaps both entries, while 3002999 keeps the
            // originals.
            if (it >= 3003000){
                // Putting an existing key replaces its value but keeps its original position in
                // the linked map.
                put("parking.park_record.park_record", MiteTroReminderWidgetProxy2())
                put("parking.park_record.park_record_low", ParkRecordLowFallbackWidgetProxy())
            }
        }
    }

    fun getProxy(topicName: String): BaseMiteTroWidgetProviderProxy<*> {
        AppLog.info(TAG, "getProxy topicName=$topicName")
        // A new default proxy is created on each miss and is not stored in the map.
        return proxies[topicName] ?: MiteTroDefaultWidgetProviderProxy()
    }

}
