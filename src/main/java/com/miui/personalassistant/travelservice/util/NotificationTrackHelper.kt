/*
 * Builds and reports a tracking event for a travel notification being enqueued. From the travel
 * info and the status change, it fills an ordered parameter map with identifiers, both statuses,
 * binding flags and the caller's flags. It then derives an "elements" value from the info's
 * concrete subtype. The map is always logged, but it is sent as a "notification_enqueue" event
 * only when TravelTrackerHolder holds a tracker. No state is kept between calls.
 */
package com.miui.personalassistant.travelservice.util

import android.content.Context
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.setting.ui.WeatherReminderIntentBuilder
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo.ExtraServices
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.norsabex.flightsdk.external.util.TravelNotificationConstantUtil

object NotificationTrackHelper {

    /**
     * All values are read at call time. The statuses are passed through unchanged, and afterStatus
     * also decides which CRGT button name is reported.
     */
    fun trackNotificationEnqueue(
        beforeStatus: Int,
        afterStatus: Int,
        info: TravelInfo,
        isReschedule: Boolean,
        isComplete: Boolean,
        isSourceChange: Boolean,
        isPush: Boolean,
    ) {
        // A LinkedHashMap keeps the keys in the order they are put, so the logged map reads in
        // this order.
        val params = LinkedHashMap<String, Any?>().apply {
            put("tip", "1873.0.0.0.45296")
            put("travel_id", info.travelIdForTrack())
            if (info is CrgtTravelInfo) {
                // Only CRGT infos carry this key, and a null eventId is sent as an empty string.
                put("travel_id_ccrgt", info.eventId ?: "")
            }
            put("source", info.getSourceForTrack())
            put("open_id", TravelNotificationConstantUtil.getSOpenId())
            put("android", TravelNotificationConstantUtil.getSAndroidId())
            put("schedule_type", info.travelType)
            put("before_status", beforeStatus)
            put("after_status", afterStatus)
            put("bind_status_12306", TravelNotificationConstantUtil.getSIsCrgtAuthority())
            // Unlike the other two bind flags, this one is always reported as false.
            put("bind_status_ccrgt", false)
            put("bind_status_norsabex", TravelNotificationConstantUtil.getSIsNorsaBexAuthority())
            put("reschedule", isReschedule)
            put("is_complete", isComplete)
            put("is_source_update", isSourceChange)
            put("is_push", isPush)

            // A LocalTravelInfo with travelType 1 yields an authorization or trip-detail text. A
            // CrgtTravelInfo yields a button name chosen by afterStatus. Every other case yields
            // null.
            val elementName = when (info) {
                is LocalTravelInfo -> {
                    if (info.travelType == 1) {
                        // 判断 com.norsabex.android.msky.app 是否已安装
                        val context: Context? = TravelCenter.application
                        // A missing application, or any exception from the package lookup (such as
                        // the package not being found), counts as not installed.
                        val isNorsabexInstalled = if (context == null) {
                            Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err: context = null")
                            false
                        } else {
                            try {
                                context.packageManager.getPackageInfo("com.norsabex.android.msky.app", 0) != null
                            } catch (e: Exception) {
                                Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err", e)
                                false
                            }
                        }
                        // Installed but not authorized reports the authorization text; otherwise
                        // the trip-detail text is reported. A null application leaves the name
                        // null.
                        val localElementName = if (isNorsabexInstalled &&
                            !TravelNotificationConstantUtil.getSIsNorsaBexAuthority()
                        ) {
                            TravelCenter.application?.getString(R.string.pa_travel_notification_auth)
                        } else {
                            TravelCenter.application?.getString(R.string.pa_travel_notification_action_trip_detail)
                        }
                        // 获取航程详情按钮文字
                        localElementName
                    } else {
                        // 非航班上报为 null
                        null
                    }
                }

                is CrgtTravelInfo -> {
                    // Buttons without a jumpUrl are skipped. Each entry copies the name and the
                    // trimmed deep-link and web URLs, and actionButton is appended after the list.
                    val travelServiceButtons = ArrayList<ExtraServices>()
                    info.buttons?.forEach { button ->
                        button.jumpUrl?.run {
                            travelServiceButtons.add(
                                ExtraServices(
                                    button.name,
                                    this.deepLink.url.trim().toString(),
                                    this.webUrl.trim().toString()
                                )
                            )
                        }
                    }
                    info.actionButton?.run {
                        this.jumpUrl?.let {
                            travelServiceButtons.add(
                                ExtraServices(
                                    this.name,
                                    it.deepLink.url.trim().toString(),
                                    it.webUrl.trim().toString()
                                )
                            )
                        }
                    }
                    // 按名称去重
                    val map = HashSet<String?>()
                    // HashSet.add returns false for a name already seen, so only the first button
                    // with each name survives. A same-named actionButton is dropped in favour of
                    // the list entry.
                    val distinctButtons = travelServiceButtons.filterTo(ArrayList()) { map.add(it.name) }
                    Log.i(
                        "NotificationTrackHelper",
                        "get12306TravelButton: $distinctButtons"
                    )
                    val actionText =
                        if (distinctButtons.isNotEmpty()) {
                            val orderDinnerButton: ExtraServices? =
                                distinctButtons.find { it.name == "订餐" }
                            val orderHotelButton: ExtraServices? =
                                distinctButtons.find { it.name == "订酒店" }
                            val checkInJourney: ExtraServices? =
                                distinctButtons.find { it.name == "乘车码" }
                            val carRentalButton: ExtraServices? =
                                distinctButtons.find { it.name == "租车·约车" }
                            val bookingButton: ExtraServices? =
                                distinctButtons.find { it.name == "订票" }
                            // Each status maps to one preferred button, with a fallback where a
                            // second is listed. For example, with afterStatus 2300 and only "订酒店"
                            // present, the hotel button is picked. Unlisted statuses yield null.
                            when (afterStatus) {
                                2200, 2300 -> {
                                    // 存在订餐/订酒店时优先订餐
                                    orderDinnerButton ?: orderHotelButton
                                }

                                2400 -> {
                                    carRentalButton
                                }

                                // For example, afterStatus 2100 with only "租车·约车" present reports
                                // the car-rental name.
                                2001, 2002, 2003, 2100 -> {
                                    // 存在乘车码/租车时优先乘车码
                                    checkInJourney ?: carRentalButton
                                }

                                3100, 3200 -> {
                                    checkInJourney
                                }

                                3300 -> {
                                    bookingButton
                                }

                                else -> null
                            }
                        } else null
                    // This is null when no button matched, which later becomes an empty element.
                    actionText?.name
                }

                else -> {
                    null
                }
            }
            // A null element is reported as an empty string, so the key is always present.
            put("elements", elementName.orEmpty())
        }

        // The parameters are logged whether or not a tracker is available.
        Log.d(
            "NotificationTrackHelper",
            "tracker params $params"
        )
        // The held tracker only gates the call; the event itself goes through the static
        // WeatherReminderIntentBuilder.trackEvent.
        if (TravelTrackerHolder.getTracker() != null) {
            WeatherReminderIntentBuilder.trackEvent("notification_enqueue", params)
        }
    }

}
