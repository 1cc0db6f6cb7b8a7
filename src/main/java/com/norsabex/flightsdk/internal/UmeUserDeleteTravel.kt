/*
 * Immutable record pairing a travel expiry time with an optional card id.
 */
package com.norsabex.flightsdk.internal

internal data class UmeUserDeleteTravel(val travelExpiredTime: Long, val cardId: String?)
