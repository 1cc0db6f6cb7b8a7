package com.miui.personalassistant.utils.permission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

/**
 * Asks the system for the permissions of one [PermissionRequestInfo] (handed over under
 * "extraRequestInfo"), tells the request's callback which were granted and closes. When none was
 * granted and asking was refused for good, the app's settings page opens if the request wants it.
 */
class RuntimePermissionProxyActivity : Activity() {

    private var requestInfo: PermissionRequestInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val info = intent?.extras?.getParcelable<PermissionRequestInfo>("extraRequestInfo")
        if (info == null || info.permissions.isEmpty()) {
            finish()
            return
        }
        requestInfo = info
        requestPermissions(info.permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val info = requestInfo
        if (requestCode != REQUEST_CODE || info == null) {
            finish()
            return
        }
        val granted = ArrayList<String>()
        permissions.forEachIndexed { index, permission ->
            if (grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) granted.add(permission)
        }
        val refusedForGood = granted.isEmpty() && permissions.none { shouldShowRequestPermissionRationale(it) }
        if (refusedForGood && info.needUserToSetting) {
            val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching { startActivity(settings) }
        }
        val callback = RuntimePermissionLocal.getCallback(info.id)
        if (callback != null) {
            callback.onRuntimePermissionGranted(permissions, granted)
        } else {
            RuntimePermissionLocal.remove(info.id)
        }
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 1001
    }
}
