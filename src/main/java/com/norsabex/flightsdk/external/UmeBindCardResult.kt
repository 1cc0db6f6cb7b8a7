/*
 * Holds the two optional travel card IDs returned by a card binding.
 */
package com.norsabex.flightsdk.external

data class UmeBindCardResult(
        var umeTravelCardId: String? = null,
        var umeSecTravelCardId: String? = null
)
