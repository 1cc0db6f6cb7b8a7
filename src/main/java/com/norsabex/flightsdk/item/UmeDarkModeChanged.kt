/*
 * Declares onUmeDarkModeChanged, a single no-argument hook returning nothing, for implementers.
 */
package com.norsabex.flightsdk.item

interface UmeDarkModeChanged {
    fun onUmeDarkModeChanged()
}
