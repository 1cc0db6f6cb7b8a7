/*
 * Declares a file-private log tag for this facade class.
 */
@file:JvmName("UmeDataFilterKt")

package com.norsabex.flightsdk

private const val TAG = "UmeDataFilter"
