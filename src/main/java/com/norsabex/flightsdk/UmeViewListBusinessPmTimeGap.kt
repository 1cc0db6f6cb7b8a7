/*
 * Pairs a time-gap string with a flag marking it as future.
 */
package com.norsabex.flightsdk

data class UmeViewListBusinessPmTimeGap(
    val isFuture: Boolean,
    val tgStr: String
)
