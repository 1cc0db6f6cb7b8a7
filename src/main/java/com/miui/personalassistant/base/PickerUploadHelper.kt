/*
 * Starts an UploadWorker for a given upload type only after the installed-apps permission check
 * passes, and applies title and custom-view settings to an action bar. The check counts devices
 * without runtime permission requests as granted and any exception as denied, so a failure cancels
 * the upload with a log line instead of crashing.
 */
package com.miui.personalassistant.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import app.pending.UploadWorker
import app.permission.RuntimePermissionUtils
import app.task2.TaskBase

import miuix.appcompat.app.ActionBar

object PickerUploadHelper {

    /**
     * Starts the upload worker only when the installed-apps permission is granted.
     */
    @JvmStatic
    fun startUploadWorker2(
        type: Int,
        context: Context
    ) {
        val checkInstalledPackagesPermission = try {
            if (TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) {
                throw IllegalArgumentException("permission must not be empty")
            }
            val runtimeRequestSupport = RuntimePermissionUtils.isPermissionSupported(context)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $runtimeRequestSupport")
            // Without runtime permission requests the permission counts as granted
            if (!runtimeRequestSupport) true else RuntimePermissionUtils.isPermissionGranted(context)
        } catch (e: Exception) {
            Log.e("RuntimePermission.PickerUploader", "checkInstalledPackagesPermission", e)
            false
        }
        // Example: type 3 on a device without runtime permission support gives true above, so a
        // worker carrying upload_type 3 is executed; a thrown exception gives false and only the
        // cancel message is logged.
        if (checkInstalledPackagesPermission) {
            val extras = Bundle().apply {
                putInt("upload_type", type)
            }
            UploadWorker(context).apply {
                cachedCount = -1
                this.extras = extras
                TaskBase.execute(this)
            }
        } else {
            Log.i(
                "PickerUploader",
                "startUploadWorker($type) canceled: permission GET_INSTALLED_APPS is not granted"
            )
        }
    }

    @JvmStatic
    fun applyActionBarState(actionBar: ActionBar?, titleId: Int,
                                    customView: Boolean){
        // A null action bar makes this call do nothing.
        actionBar?.run {
            setTitle(titleId)
            setDisplayShowCustomEnabled(customView)
        }
    }
}
