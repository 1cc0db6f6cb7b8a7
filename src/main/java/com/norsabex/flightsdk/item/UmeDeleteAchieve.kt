/*
 * Declares delete, a single no-argument operation reporting its outcome as Boolean.
 */
package com.norsabex.flightsdk.item

interface UmeDeleteAchieve {

    fun delete(): Boolean
}
