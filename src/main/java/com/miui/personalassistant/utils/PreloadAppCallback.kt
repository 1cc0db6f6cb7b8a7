package com.miui.personalassistant.utils

import android.content.Context
import android.content.Intent
import android.content.pm.IPackageInstallObserver2
import android.os.Bundle
import android.util.Log

/**
 * Observer handed to the preloaded-app installer: reports the outcome of reinstalling a preloaded
 * app in the log.
 */
class PreloadAppCallback(private val context: Context) : IPackageInstallObserver2.Stub() {

    override fun onPackageInstalled(basePackageName: String?, returnCode: Int, msg: String?, extras: Bundle?) {
        Log.i(TAG, "onPackageInstalled: $basePackageName, returnCode $returnCode, $msg")
    }

    override fun onUserActionRequired(intent: Intent?) {
        Log.i(TAG, "onUserActionRequired: $intent")
    }

    companion object {
        private const val TAG = "PreloadAppCallback"
    }
}
