/*
 * Declares one deletion call, deleteUmeItem, returning a Boolean outcome.
 */
package com.norsabex.flightsdk.internal

interface UmeDeleteOperation {
    fun deleteUmeItem():Boolean
}
