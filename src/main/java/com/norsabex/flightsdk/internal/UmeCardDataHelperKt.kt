@file:JvmName("UmeCardDataHelperKt")

package com.norsabex.flightsdk.internal

/**
 * Log tag shared by the helper's log calls.
 */
internal const val TAG = "UmeSDK_UmeCardDataHelper"

/**
 * Replaced in temperature text before the weather description is read aloud.
 */
internal const val SYMBOL_PATH_SPLIT = "/"
