/*
 * Single-method callback, usable as a lambda, signalling a size change.
 */
package com.norsabex.flightsdk.item

fun interface UmeSizeChanged {

    fun onUmeSizeChanged()

}
