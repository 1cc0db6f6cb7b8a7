/*
 * Callback through which a loader hands over a possibly null list of NorsaBexInfo.
 */
package com.norsabex.flightsdk.internal

internal interface UmeTravelLoadResult {
    fun receiveData(data:List<NorsaBexInfo>?)
}
