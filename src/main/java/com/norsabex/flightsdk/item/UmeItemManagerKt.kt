/*
 * Declares a private log tag for the item manager, under the JvmName UmeItemManagerKt.
 */
@file:JvmName("UmeItemManagerKt")

package com.norsabex.flightsdk.item

private const val TAG = "Travel.UmeItemManager"
