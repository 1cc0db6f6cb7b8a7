/*
 * Loads ANDROID_ID into TravelDeviceUtil.androidId on first need, checking again inside the lock,
 * then calls umeCenter.refreshSentNotification with it.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.provider.Settings
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil

internal fun TravelDataRepository.refreshUmeNotificationWithAndroidId() {
    if (TravelDeviceUtil.androidId.isEmpty()) {
        // 同步获取
        TravelCenter.application?.apply {
            synchronized(TravelDeviceUtil.androidId){
                if (TravelDeviceUtil.androidId.isEmpty()) {
                    TravelDeviceUtil.androidId =
                        Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)?: ""
                }
            }
        }
    }
    umeCenter.refreshSentNotification(TravelDeviceUtil.androidId)
}
