/*
 * Prefixes every tag with MaMlUpdate and a dot, so LauncherMaMlUpdater logs as
 * MaMlUpdate.LauncherMaMlUpdater. info, warn and error go to android.util.Log, while debug goes
 * through AppLog2.
 */
package com.miui.personalassistant.maml.update.util

import android.util.Log

import com.miui.personalassistant.utils.AppLog2

internal object MaMlUpdateLogger {

    private const val PREFIX_TAG = "MaMlUpdate"

    private fun createTag(tag: String): String {
        return "$PREFIX_TAG.$tag"
    }

    fun info(tag: String, message: String) {
        Log.i(createTag(tag), message)
    }

    fun debug(tag: String, message: String) {
        AppLog2.debugLog(createTag(tag), message)
    }

    fun warn(tag: String, message: String) {
        Log.w(createTag(tag), message)
    }

    fun error(tag: String, message: String) {
        Log.e(createTag(tag), message)
    }
}
