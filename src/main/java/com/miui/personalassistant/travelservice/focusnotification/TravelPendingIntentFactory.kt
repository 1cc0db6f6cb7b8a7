/*
 * Builds the PendingIntent that opens TravelNotificationJumpActivity when a travel notification or
 * one of its actions is tapped. Every intent carries a request code, a notification id and the
 * travel source. Travel type 1 adds jump URLs from flightInfoFromServer. Travel type 2 adds date,
 * number and link extras that differ between LocalTravelInfo and CrgtTravelInfo. For
 * CrgtTravelInfo, the action type decides between the booking's own jump link and a service link
 * picked by statusId. Other travel types get only the common extras.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.util.TravelNotificationJumpActivity
import com.norsabex.flightsdk.external.notification.NotificationPendingIntentFactory
import com.norsabex.flightsdk.UmeUtil

class TravelPendingIntentFactory : NotificationPendingIntentFactory<TravelDisplayWrapper> {
    override fun createPendingIntent(
        context: Context,
        actionType: Int,
        business: TravelDisplayWrapper,
    ): PendingIntent {
        // The request code depends on both actionType and cachedTravelType. PendingIntents that
        // match on request code and intent are reused, and FLAG_UPDATE_CURRENT then replaces their
        // extras.
        val requestCode =
            UmeUtil.generateUniqueRequestCode(actionType, business.cachedTravelType)
        val travelInfo = business.travelInfo
        val travelType = travelInfo.travelType
        // cachedTravelType also serves as the notification id passed to the jump activity.
        val notificationId = business.cachedTravelType
        val travelUniqueCode = travelInfo.travelUniqueCode()
        Log.i(
            "Travel.TravelNotification",
            "createPendingIntent: requestCode=$actionType, notificationId=$notificationId, " +
                "travelType=$travelType, travelUniqueCode=$travelUniqueCode"
        )

        val intent = Intent(context, TravelNotificationJumpActivity::class.java)
        intent.putExtra("request_code", requestCode)
        intent.putExtra("notification_id", notificationId)
        intent.putExtra("travel_source", travelInfo.travelSource)
        if (travelInfo.travelType == 1) {
            intent.putExtra("travel_type", 1)
            // A type-1 trip that is not a LocalTravelInfo gets only the travel_type extra here.
            if (travelInfo is LocalTravelInfo) {
                val flightInfos = travelInfo.flightInfoFromServer
                val jumpUrlMap: Map<String, String>? = flightInfos?.actionUrl
                // With a null or empty actionUrl map, the three URL extras are left out entirely
                // rather than set to empty strings.
                if (jumpUrlMap.isNullOrEmpty()) {
                    Log.i("Travel.TravelNotification", "jumpUrlMap: is empty")
                } else {
                    val deeplinkUrl = jumpUrlMap["deeplink"]
                    val h5Url = jumpUrlMap["h5Url"]
                    val quickAppUrl = jumpUrlMap["quickApp"]
                    // Keys missing from a non-empty map become empty strings, so the activity
                    // always sees all three extras in that case.
                    intent.putExtra("deeplink_url", deeplinkUrl ?: "")
                    intent.putExtra("h5_url", h5Url ?: "")
                    intent.putExtra("qa_url", quickAppUrl ?: "")
                }
            }
        } else if (travelInfo.travelType == 2) {
            intent.putExtra("travel_type", 2)

            if (travelInfo is LocalTravelInfo) {
                val trainInfo = travelInfo.trainInfoFromServer
                if (trainInfo != null) {
                    val map = trainInfo.actionUrl
                    // A missing or empty actionUrl skips only the H5 URL; date and number are
                    // still added below.
                    if (map == null || map.isEmpty()) {
                        Log.i("Travel.TravelNotification",
                                "the train unbind user need to add actionUrl, actionUrl is empty")
                    } else {
                        // The station name comes from destName, then from the first schedule
                        // entry's name, and finally defaults to an empty string.
                        var arrStationName = travelInfo.destName ?: ""
                        if (arrStationName.isEmpty()) {
                            val trainScheduleList = travelInfo.trainInfoFromServer?.trainScheduleList
                            arrStationName = trainScheduleList?.firstOrNull()?.name.takeUnless {
                                it.isNullOrEmpty()
                            } ?: ""
                        }
                        val dataSize =
                            travelInfo.trainInfoFromServer?.trainScheduleList?.size ?: -1
                        Log.i("Travel.TravelNotification",
                                "putActionUrlExtraIfNeed travelInfo $travelInfo" +
                                        " ts list size $dataSize" +
                                        " arrStation $arrStationName")
                        // getOrDefault returns an empty string for a missing key, and that
                        // suppresses the train_h5_url extra.
                        val trainH5Url = map.getOrDefault("h5Url", "")
                        if (trainH5Url.isNotEmpty()) {
                            // The station name is concatenated directly onto the end of the H5
                            // URL.
                            val trainH5UrlAddParam = trainH5Url + arrStationName
                            intent.putExtra("train_h5_url", trainH5UrlAddParam)
                            Log.i("Travel.TravelNotification",
                                    "the train unbind user " +
                                            "need to add trainH5Url, trainH5Url = $trainH5UrlAddParam")
                        } else {
                            Log.i("Travel.TravelNotification", "the train h5Url is empty")
                        }
                    }
                }
                // Date and number are set even when trainInfoFromServer is null.
                intent.putExtra("travel_date", travelInfo.getTrainStartStationDate())
                intent.putExtra("travel_number", travelInfo.transportationNo)
            } else if (travelInfo is CrgtTravelInfo) {
                intent.putExtra("travel_date", travelInfo.getStartStationDate())
                intent.putExtra("travel_number", travelInfo.trainNo)
                intent.putExtra("travel_id", travelInfo.eventId)
                // Action type 0 uses the booking's own jump link; any other action type uses a
                // service link chosen by statusId.
                if (actionType == 0) {
                    val deeplink = travelInfo.jumpLink?.deepLink?.url ?: ""
                    intent.putExtra("deeplink_url", deeplink)
                    val webUrl = travelInfo.jumpLink?.webUrl ?: ""
                    intent.putExtra("web_url", webUrl)
                } else {
                    var serviceInfo: CrgtTravelInfo.ExtraServices? = null
                    // A statusId outside these cases leaves serviceInfo null, which puts empty
                    // deeplink and web URL extras on the intent.
                    when (travelInfo.statusId) {
                        "Train_01_00", "Train_02_00", "Train_03_00", "Train_05_00" -> {
                            // The rental car service is preferred, with the boarding code service
                            // as fallback.
                            serviceInfo = business.rentalCarService
                            if (serviceInfo == null) {
                                serviceInfo = business.boardingCodeService
                            }
                        }
                        "Train_04_00" -> serviceInfo = business.ticketService
                        "Train_06_00", "Train_07_00" -> serviceInfo = business.rentalCarService
                        "Train_10_00", "Train_12_00" -> {
                            // The food order service is preferred, with the hotel service as
                            // fallback.
                            serviceInfo = business.foodOrderService
                            if (serviceInfo == null) {
                                serviceInfo = business.hotelService
                            }
                        }
                        "Train_11_00", "Train_13_00" -> serviceInfo = business.boardingCodeService
                    }
                    val deeplink = serviceInfo?.uri ?: ""
                    intent.putExtra("deeplink_url", deeplink)
                    val webUrl = serviceInfo?.webUrl ?: ""
                    intent.putExtra("web_url", webUrl)
                }
            }
        } else {
            Log.i("Travel.TravelNotification", "travel type not match")
        }
        // FLAG_IMMUTABLE stops whoever sends this intent from filling in its extras;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent.
        val pendingIntent = PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return pendingIntent
    }
}
