/*
 * Works out once whether paid widgets are supported and ties config setup and cleanup to a
 * lifecycle. checkIsSupportPaidWidget reads a supportPaidWidget boolean from the application
 * metadata of two packages and caches both results combined with AND in supportPaidWidget. The
 * lifecycle owner that registers this object triggers MamlConfigInitTask on ON_CREATE. On
 * ON_DESTROY it unregisters the object and posts ClearPaidStateTask.
 */
package com.miui.personalassistant.maml.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import app.task2.TaskScheduler
import app.privonex.task.ClearPaidStateTask
import app.privonex.task.MamlConfigInitTask

object MamlConfigUtil: LifecycleEventObserver {

    // Java callers and Kotlin callers both reach the object as MamlConfigUtil.instance.
    @JvmField
    val instance: MamlConfigUtil = this

    @JvmField
    @Volatile
    var supportPaidWidget: Boolean? = null

    @Synchronized
    fun checkIsSupportPaidWidget() {
        // Only the first call does any work. Setting the field back to null makes the next call
        // check again.
        if (supportPaidWidget != null) return
        try {
            val pm = PAApplication.instance.packageManager
            var canThemeManagerSupportSBWidget = false
            var canHomeSupportSBWidget = false
            // On a device that is not a phone, both flags stay false, so false is cached without
            // reading any metadata.
            if (DeviceUtil2.isPhone()) {
                canThemeManagerSupportSBWidget = pm.getApplicationInfo(
                    "com.android.thememanager", 128
                ).metaData.getBoolean("supportPaidWidget")

                canHomeSupportSBWidget = pm.getApplicationInfo(
                    "com.miui.home", 128
                ).metaData.getBoolean("supportPaidWidget")
            }

            supportPaidWidget = canThemeManagerSupportSBWidget && canHomeSupportSBWidget
            DebugLog.logDebug("MamlConfigUtil", "checkIsSupportPaidWidget $supportPaidWidget")
        } catch (e: Exception) {
            supportPaidWidget = false
            e.printStackTrace()
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_CREATE -> {
                TaskScheduler.post(MamlConfigInitTask())
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Once the object has removed itself, a later owner must add it again to get
                // events.
                source.lifecycle.removeObserver(this)
                TaskScheduler.post(ClearPaidStateTask())
            }
            else -> {}
        }
    }
}
