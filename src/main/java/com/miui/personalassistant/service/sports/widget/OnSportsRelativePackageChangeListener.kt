/*
 * Keeps one listener for the whole process that watches package install and removal broadcasts. It
 * reacts only to names in packageNames, and for those it posts a WidgetRefreshTask to
 * TaskScheduler with this listener. create builds the instance with double-checked locking on a
 * volatile field and stores the application context.
 */
package com.miui.personalassistant.service.sports.widget

import android.content.Context
import android.os.Bundle
import android.util.Log

import com.miui.personalassistant.utils.PackageInstallReceiver

import app.task2.TaskScheduler

class OnSportsRelativePackageChangeListener(val context: Context) :
    PackageInstallReceiver.OnPackageChangeListener {
    /**
     * Starts empty; only packages added here cause a refresh.
     */
    val packageNames = HashSet<String>()

    companion object {
        @Volatile
        var instance: OnSportsRelativePackageChangeListener? = null

        /** The one listener of the process, made on first use. */
        @JvmStatic
        fun create(context: Context): OnSportsRelativePackageChangeListener {
            return instance ?: synchronized(OnSportsRelativePackageChangeListener::class.java) {
                instance ?: OnSportsRelativePackageChangeListener(context.applicationContext).also { instance = it }
            }
        }
    }

    override fun onAppChanged(action: String?, packageName: String?, extra: Bundle, isXspace: Boolean) {
        Log.i(
            "OnSportsRelativePackageChangeListener",
            "onAppChanged, action: $action, packageName: $packageName, isXspace: $isXspace"
        )
        // A null packageName passes only if null was added to the set.
        if (!packageNames.contains(packageName)) return
        // Only these two actions post a refresh; any other action is just logged.
        if (action == "android.intent.action.PACKAGE_REMOVED" || action == "android.intent.action.PACKAGE_ADDED") {
            TaskScheduler.post(WidgetRefreshTask(this))
        }
    }
}
