/*
 * Request body for a picker detail query; apiversion defaults to 3, and the two flags declared in
 * the body stay null unless something sets them.
 */
package com.miui.personalassistant.picker.business.detail.bean

data class PickerDetailQueryParam(
    val apiversion: Int = 3,
    val info: PickerDetailQueryParamInfo,
    val supportPay: Boolean? = null,
    var supportIntentService: Boolean = false,
) {
    /** Back-screen detail requests: also return the back-screen resource, bypassing the server cache. */
    var needBackScreenImpl: Boolean? = null
    /**
     * Null means the flag was never set.
     */
    var isForceRefresh: Boolean? = null

    /**
     * Sets only info and the two flags, so apiversion, supportPay and supportIntentService keep
     * their defaults.
     */
    constructor(info: PickerDetailQueryParamInfo, needBackScreenImpl: Boolean, isForceRefresh: Boolean) : this(info = info) {
        this.needBackScreenImpl = needBackScreenImpl
        this.isForceRefresh = isForceRefresh
    }
}
