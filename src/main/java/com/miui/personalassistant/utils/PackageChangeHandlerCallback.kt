/*
 * Handles the delayed message that AppInfoUtils.onAppChanged posts on the main looper. It clears
 * the pending flag first, so events that arrive after this point can queue a new message. Then,
 * only if the permission is granted, it rebuilds the app cache off the main thread through
 * TaskScheduler. It returns true in both cases, so the message always counts as handled.
 */
package com.miui.personalassistant.utils

import android.os.Handler
import android.os.Message
import android.util.Log
import com.miui.personalassistant.PAApplication
import app.task2.TaskScheduler

class PackageChangeHandlerCallback : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        // 此时事件已经处理完毕, 放行下一次待处理任务.
        AppInfoUtils.pendingUpdate.set(false)

        // With no permission, no rebuild is scheduled, and the cache stays dirty until a later
        // request rebuilds it.
        if (!AppInfoUtils.checkInstalledPackagesPermission(PAApplication.instance)) {
            Log.w(
                "InstalledPackagesMemoryCache",
                "onPackageChanged: installed apps permission is not granted."
            )
            return true
        }

        TaskScheduler.post(Runnable {
            AppInfoUtils.fetchInstalledApps()
        })
        return true
    }
}
