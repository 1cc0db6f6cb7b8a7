/*
 * Holds the keys, event name and tip used when tracking notification sends, plus process-wide
 * mutable identifiers (OAID, Android ID, open ID) and two authority flags. The identifiers and
 * flags start as empty strings and false. init sets all five at once, while the setters and update
 * methods change one at a time. UmeNotificationTrackHelper reads the open ID, Android ID and both
 * flags through the getters on every send, so whatever the fields hold at that moment is what gets
 * reported.
 */
package com.norsabex.flightsdk.external.util

object TravelNotificationConstantUtil {
    private const val TAG = "TravelNotificationConstantUtil"
    const val NOTIFICATION_CHANNEL_OF_TRAVEL = "travel01"
    const val EVENT_NAME_OF_NOTIFICATION_SEND = "notification_enqueue"
    /**
     * Sent as the value of the "tip" key on every notification-send event.
     */
    const val TIP_OF_NOTIFICATION_SEND = "1873.0.0.0.45296"
    const val KEY_OF_NOTIFICATION_CHANNEL_TRACK_EXTRA = "miui.focus.param.channeltype"
    const val KEY_OF_NOTIFICATION_ITEM_TRACK_EXTRA = "notif_extend_items"
    const val KEY_OF_PARAMS_TIP = "tip" // string
    const val KEY_OF_PARAMS_TRAVEL_ID = "travel_id" // string
    const val KEY_OF_PARAMS_TRAVEL_ID_CCRGT = "travel_id_ccrgt"
    const val KEY_OF_PARAMS_TRAVEL_SOURCE = "source" // int
    const val KEY_OF_PARAMS_TRAVEL_SCHEDULE_TYPE = "schedule_type"
    const val KEY_OF_PARAMS_TRAVEL_OPEN_ID = "open_id" // string
    const val KEY_OF_PARAMS_TRAVEL_ANDROID_ID = "android" // string
    const val KEY_OF_PARAMS_TRAVEL_BEFORE_STATUS = "before_status" // int
    const val KEY_OF_PARAMS_TRAVEL_AFTER_STATUS = "after_status" // int
    /**
     * trackSend fills the 12306 key from the Crgt authority flag and the norsabex key from the
     * NorsaBex flag, and always sends false for the ccrgt key.
     */
    const val KEY_OF_PARAMS_TRAVEL_BIND_STATUS_CCRGT = "bind_status_ccrgt" // boolean
    const val KEY_OF_PARAMS_TRAVEL_BIND_STATUS_NORSABEX = "bind_status_norsabex" // boolean
    const val KEY_OF_PARAMS_TRAVEL_BIND_STATUS_12306 = "bind_status_12306" // boolean
    const val KEY_OF_PARAMS_TRAVEL_RESCHEDULE = "reschedule" // boolean
    const val KEY_OF_PARAMS_TRAVEL_IS_COMPLETE = "is_complete" // boolean
    const val KEY_OF_PARAMS_TRAVEL_IS_SOURCE_UPDATE = "is_source_update" // boolean
    const val KEY_OF_PARAMS_TRAVEL_IS_PUSH = "is_push" // boolean
    const val KEY_OF_PARAMS_TRAVEL_ELEMENTS = "elements"

    const val TRAVEL_NOTIFICATION_STATUS_ILLEGAL_FOR_TRACK = -10
    /**
     * These have no initial values from callers; until init or a setter runs, getters return these
     * defaults.
     */
    private var sOAID = ""
    private var sAndroidId = ""
    private var sOpenId = ""
    private var sIsNorsaBexAuthority = false
    private var sIsCrgtAuthority = false

    //  是否在12306绑定
    //  是否已经授权飞常准查看
    fun init(
        oaid: String,
        androidId: String,
        openId: String,
        sIsCrgtAuthority: Boolean,
        sIsNorsaBexAuthority: Boolean,
    ) {
        sOAID = oaid
        sAndroidId = androidId
        sOpenId = openId
        // The two flag parameters share the fields' names, so this. is needed to reach the object
        // fields; the three string parameters have other names and assign directly.
        this.sIsCrgtAuthority = sIsCrgtAuthority
        this.sIsNorsaBexAuthority = sIsNorsaBexAuthority
    }

    fun getSOAID(): String {
        return sOAID
    }

    /**
     * The parameter has the same name as the field, so this. selects the field; the same pattern
     * holds for each setter below.
     */
    fun setSOAID(sOAID: String) {
        this.sOAID = sOAID
    }

    fun getSAndroidId(): String {
        return sAndroidId
    }

    fun setSAndroidId(sAndroidId: String) {
        this.sAndroidId = sAndroidId
    }

    fun getSOpenId(): String {
        return sOpenId
    }

    fun setSOpenId(sOpenId: String) {
        this.sOpenId = sOpenId
    }

    fun getSIsNorsaBexAuthority(): Boolean {
        return sIsNorsaBexAuthority
    }

    fun setSIsNorsaBexAuthority(sIsNorsaBexAuthority: Boolean) {
        this.sIsNorsaBexAuthority = sIsNorsaBexAuthority
    }

    fun getSIsCrgtAuthority(): Boolean {
        return sIsCrgtAuthority
    }

    fun setSIsCrgtAuthority(sIsCrgtAuthority: Boolean) {
        this.sIsCrgtAuthority = sIsCrgtAuthority
    }

    /**
     * 更新Notification中保存的飞常准授权状态
     */
    fun updateNorsaBexAuthority(sIsNorsaBexAuthority: Boolean) {
        // Same effect as setSIsNorsaBexAuthority.
        this.sIsNorsaBexAuthority = sIsNorsaBexAuthority
    }

    /**
     * 更新Notification中保存的12306授权状态
     */
    fun updateIsCrgtAuthority(sIsCrgtAuthority: Boolean) {
        // Same effect as setSIsCrgtAuthority; init, this and the setter all write the one field
        // that trackSend reports as the 12306 bind status.
        this.sIsCrgtAuthority = sIsCrgtAuthority
    }
}
