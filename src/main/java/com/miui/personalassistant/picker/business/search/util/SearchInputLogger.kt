/*
 * Sends search-input log messages to Android logging under tags prefixed with "SearchInput.".
 * Debug messages go through DebugLog, and the other levels go straight to Log.
 */
package com.miui.personalassistant.picker.business.search.util

import android.util.Log
import com.miui.personalassistant.utils.DebugLog

object SearchInputLogger {

    private const val TAG_PREFIX = "SearchInput."

    fun d(tag: String, msg: String?) {
        DebugLog.logDebug(TAG_PREFIX + tag, msg)
    }

    fun e(tag: String, msg: String?) {
        // A null message is sent as an empty string.
        Log.e(TAG_PREFIX + tag, msg.orEmpty())
    }

    fun i(tag: String, msg: String?) {
        Log.i(TAG_PREFIX + tag, msg.orEmpty())
    }

    fun w(tag: String, msg: String?) {
        Log.w(TAG_PREFIX + tag, msg.orEmpty())
    }

    fun e(tag: String, msg: String?, e: Exception) {
        Log.e(TAG_PREFIX + tag, msg, e)
    }
}
