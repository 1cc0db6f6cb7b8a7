/*
 * Holds mutable travel-card values: an international flag and card id as optional strings, and a
 * delay refresh time defaulting to -1.
 */
package com.norsabex.flightsdk.notification.core.bean

data class NorsaBexBusinessParam(
    var umeTravelIsInternational: String? = null,
    var umeTravelCardId: String? = null,
    var delayRefreshTime: Long = -1L
) {
    override fun toString(): String {
        return "NorsaBexBusinessParam(umeTravelIsInternational=$umeTravelIsInternational, umeTravelCardId=$umeTravelCardId, delayRefreshTime=$delayRefreshTime)"
    }
}
