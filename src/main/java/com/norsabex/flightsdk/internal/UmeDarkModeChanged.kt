/*
 * Single-method callback with no arguments or result; as a fun interface, a Kotlin lambda can
 * implement it.
 */
package com.norsabex.flightsdk.internal

fun interface UmeDarkModeChanged {
    fun onUmeDarkModeChanged()
}
