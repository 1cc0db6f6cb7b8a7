/*
 * Builds the parameter map for one notification-send tracking event and hands it to
 * UmeTravelTracker.track under the notification_enqueue event name; if track is null, nothing is
 * sent. The map mixes fixed values, the caller's status codes and flags, and the open ID, Android
 * ID and authority flags read from TravelNotificationConstantUtil at call time.
 */
package com.norsabex.flightsdk.external.util

import android.util.Log

internal object UmeNotificationTrackHelper {

    private const val TAG: String = "UmeNotificationTrackHelper"

    fun trackSend(statusCodeBefore: Int, statusCodeAfter: Int, travelInfoId: String, isReschedule: Boolean, isComplete: Boolean, isSourceUpdate: Boolean, isForceUpdate: Boolean) {
        // A new map is built on every call. Values are String, Int or Boolean, hence Any.
        val params = mutableMapOf<String, Any>()
        //  框架
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TIP, TravelNotificationConstantUtil.TIP_OF_NOTIFICATION_SEND)
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_ID, travelInfoId)
        // Source is always 3 for this helper, and schedule type below is always 1.
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_SOURCE, 3)//飞常准
        params.put(
            TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_OPEN_ID,
            TravelNotificationConstantUtil.getSOpenId()
        )
        params.put(
            TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_ANDROID_ID,
            TravelNotificationConstantUtil.getSAndroidId()
        )
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_SCHEDULE_TYPE, 1)
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_BEFORE_STATUS, statusCodeBefore)
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_AFTER_STATUS, statusCodeAfter)
        // The 12306 key takes the Crgt authority flag, while the ccrgt key below is always false.
        params.put(
            TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_BIND_STATUS_12306,
            TravelNotificationConstantUtil.getSIsCrgtAuthority()
        )
        //飞常准无此类型
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_BIND_STATUS_CCRGT, false)
        params.put(
            TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_BIND_STATUS_NORSABEX,
            TravelNotificationConstantUtil.getSIsNorsaBexAuthority()
        )
        //  特定维度
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_RESCHEDULE, isReschedule)
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_IS_COMPLETE, isComplete)
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_IS_SOURCE_UPDATE, isSourceUpdate)
        // The caller's isForceUpdate is reported under the is_push key.
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_IS_PUSH, isForceUpdate)
        // Elements are always sent as an empty string.
        params.put(TravelNotificationConstantUtil.KEY_OF_PARAMS_TRAVEL_ELEMENTS, "")
        // The logged map includes the open ID and Android ID values.
        Log.d(TAG, "tracker params $params")
        //  发送埋点
        UmeTravelTracker.track
            ?.track(TravelNotificationConstantUtil.EVENT_NAME_OF_NOTIFICATION_SEND, params)
    }
}
