/*
 * Queues a PickerUploadWorker of the given upload type on TaskScheduler, but only when the
 * installed-apps permission counts as granted. Otherwise it logs the cancellation and schedules
 * nothing.
 */
package app.upload

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import app.task2.TaskScheduler
import app.permission.RuntimePermissionUtils

object PickerUploader {
    @JvmStatic
    fun startUploadWorker(type: Int, context: Context) {
        val hasInstallPermission: Boolean = try {
            if (TextUtils.isEmpty("com.android.permission.GET_INSTALLED_APPS")) {
                throw IllegalArgumentException("permission must not be empty")
            }
            val runtimeRequestSupport = RuntimePermissionUtils.isPermissionSupported(context)
            Log.i("RuntimePermissionManager", "isRuntimeRequestSupport: $runtimeRequestSupport")
            // without runtime permission requests the permission counts as granted
            if (!runtimeRequestSupport) true else RuntimePermissionUtils.isPermissionGranted(context)
        } catch (e: Exception) {
            Log.e(
                "RuntimePermission.PickerUploader", "checkInstalledPackagesPermission", e
            )
            // Any exception during the check counts as not granted, so no work is scheduled.
            false
        }

        if (hasInstallPermission) { // only allows to start work when installed apps permission granted
            val bundle = Bundle()
            bundle.putInt("upload_type", type)
            // doWork reads the upload_type from these extras and starts from an installedCount of
            // -1.
            val worker = (PickerUploadWorker(context)).apply {
                installedCount = -1
                extras = bundle
            }
            TaskScheduler.post(worker)
        } else {
            Log.i(
                "PickerUploader",
                "startUploadWorker(" + type + ") canceled: permission GET_INSTALLED_APPS is not granted"
            )
        }
    }

}
