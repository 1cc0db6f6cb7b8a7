/*
 * Declares deleteUmeItem, a no-argument operation whose Boolean result implementers define.
 */
package com.norsabex.flightsdk.item

interface UmeDeleteOperation {

    fun deleteUmeItem(): Boolean
}
