/*
 * Holds only a log tag, private to this file.
 */
package com.norsabex.flightsdk.internal

private val TAG: String = "UmeSDK_norsaBexInfo"
