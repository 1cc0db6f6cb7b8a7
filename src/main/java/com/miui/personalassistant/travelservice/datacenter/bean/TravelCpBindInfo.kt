/*
 * Holds one travel partner's binding record: its IDs, bind link, display name and icon, the user's
 * open ID, a mutable bind status and client credentials. The SDK result in umeInfo is set
 * separately after construction, so it stays out of equals, hashCode, copy and toString.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import umesdk.ResultsBean

data class TravelCpBindInfo(
    val appId: String? = null,
    val appletId: String? = null,

    val bindLink: String? = null,
    val cpCode: String? = null,
    val cpName: String? = null,
    val cpIcon: String? = null,
    val openId: String? = null,
    var bindStatus: Int? = null,

    val channel: Int? = null,
    val privacyUrl: String? = null,

    val clientKey: String? = null,
    val clientSecret: String? = null,
) {

    /** The flight partner SDK's init result, attached when the bind list is loaded. */
    var umeInfo: ResultsBean? = null

    /**
     * Returns true only when cpCode, clientKey and clientSecret are all non-null and non-empty;
     * bindStatus, openId and the other fields are not checked.
     */
    fun isValidInfo(): Boolean {
        if (cpCode.isNullOrEmpty()) {
            return false
        }

        if (clientKey.isNullOrEmpty()) {
            return false
        }

        if (clientSecret.isNullOrEmpty()) {
            return false
        }

        return true
    }
}
