/*
 * Maps a TravelDisplayWrapper to the values the notification SDK asks for: seconds until the real
 * start, a health status code, a trip status and a business label. A CrgtTravelInfo gets its
 * status from a fixed statusId table. A LocalTravelInfo is passed to
 * TravelNotificationStatusCalculator, and any other info yields -1. The companion holds two
 * helpers that write serialized TorveVoInfo data and its store time to DataStoreWriter, under keys
 * built from the head image URL.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.maml.expand.cloud.bean.TorveVoInfo
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.utils.DebugLog
import com.norsabex.flightsdk.external.notification.NotificationStatusParser
import prefs.DataStoreWriter

class TravelNotificationStatusParser : NotificationStatusParser<TravelDisplayWrapper> {

    /**
     * The result turns negative once realStartTime has passed. realStartTime must be in seconds
     * because the current millis are divided down, e.g. a start of 1000 s with now at 900000 ms
     * gives 100.
     */
    override fun requireDeptActTimeGapSec(business: TravelDisplayWrapper): Long {
        // 单位是秒
        return business.travelInfo.realStartTime - System.currentTimeMillis() / 1000
    }

    override fun requireHealthyStatus(business: TravelDisplayWrapper): Int {
        val travelInfo = business.travelInfo
        // Any statusId other than the two matched values falls through to 3000.
        val healthyStatus = if (travelInfo is CrgtTravelInfo) {
            if (travelInfo.statusId == "Train_06_00") {
                3100
            } else if (travelInfo.statusId == "Train_07_00") {
                3200
            } else {
                3000
            }
        } else if (travelInfo is LocalTravelInfo) {
            TravelNotificationStatusCalculator.getFlightNotificationStatus(travelInfo)
        } else {
            -1
        }
        return healthyStatus
    }

    override fun requireTripStatus(business: TravelDisplayWrapper): Int {
        // This passes true to getNotifyTime, while the time calculator calls it with false, so the
        // two results may differ.
        return business.getNotifyTime(true)
    }

    override fun requireBusiness(business: TravelDisplayWrapper): String {
        return if (business.isTrain) {
            "train"
        } else {
            "flight"
        }
    }

    companion object {
        @JvmStatic
        fun storeTorveVoInfo(headImageUrl: String, torveVoInfo: TorveVoInfo?) {
            // A null info writes nothing, so content already stored for this URL stays in place.
            if (torveVoInfo == null) {
                Log.e("MaMlExpand:TorveVoStoreHelper", "torveVoInfo is null")
                return
            }
            val gson = Gson()
            val maMlContent = gson.toJson(torveVoInfo)
            DebugLog.d("MaMlExpand:TorveVoStoreHelper", "storeMaMl$maMlContent")
            // The key is built from headImageUrl, so a second call with the same URL overwrites
            // the stored JSON.
            DataStoreWriter.putString("ma_ml_cloud_content_$headImageUrl", maMlContent)
        }

        @JvmStatic
        fun updateMaMlStoreTime(headImageUrl: String) {
            // The store time has its own key, so it is not written by storeTorveVoInfo.
            val updateTime = System.currentTimeMillis()
            Log.i("MaMlExpand:TorveVoStoreHelper", "updateMaMlContentStoreTime key:$headImageUrl")
            DataStoreWriter.putLong("ma_ml_cloud_content_time_$headImageUrl", updateTime)
        }
    }
}
