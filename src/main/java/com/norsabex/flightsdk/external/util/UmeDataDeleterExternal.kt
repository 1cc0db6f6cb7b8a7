/*
 * Exposes UmeDataDeleter's deleteAll, startDelete and endDelete through a public object, passing
 * arguments unchanged and defaulting the ad-tracking flag to false.
 */
package com.norsabex.flightsdk.external.util

import com.norsabex.flightsdk.internal.UmeDataDeleter

object UmeDataDeleterExternal {
    fun deleteAll(androidId: String, isLimitAdTrackingEnabled: Boolean = false) {
        UmeDataDeleter.deleteAll(androidId, isLimitAdTrackingEnabled)
    }

    fun startDelete() {
        UmeDataDeleter.startDelete()
    }

    fun endDelete() {
        UmeDataDeleter.endDelete()
    }
}
