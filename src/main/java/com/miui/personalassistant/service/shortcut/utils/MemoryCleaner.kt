/*
 * Starts a system memory clean and schedules its report. It records used memory, broadcasts a
 * clear request, then posts MemoryCleanTask two seconds later; that task shows the result and
 * resets isCleaning.
 */
package com.miui.personalassistant.service.shortcut.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.MainHandler
import miui.util.HardwareInfo
import kotlin.math.ceil

object MemoryCleaner {

    /**
     * Total memory in MB, rounded up, computed once when the object is first used.
     */
    val totalMemory = ceil((DeviceUtils2.getTotalMemory() / 1048576f).toDouble())

    /**
     * Set by execMemoryClean and cleared only by MemoryCleanTask; while it is true, new requests
     * are dropped.
     */
    var isCleaning = false

    fun execMemoryClean(context: Context) {
        Log.i("MemoryCleaner", "execMemoryClean")
        if (isCleaning) {
            Log.w("MemoryCleaner", "executing clean now")
            return
        }
        isCleaning = true

        // Used memory in MB before the clean, passed to the task as the baseline for the freed
        // amount.
        val memoryTarget = totalMemory.toInt() - (HardwareInfo.getFreeMemory() / 1048576).toInt()
        try {
            // Ask the system task manager to clear background tasks
            val intent = Intent("com.android.systemui.taskmanager.Clear")
            intent.putExtra("clean_type", 1)
            context.sendBroadcast(intent)
        } catch (e: Exception) {
            Log.e("MemoryCleaner", "execClean", e)
        }

        // Report the freed memory once the clean has had time to run
        MainHandler.mainHandler?.postDelayed(MemoryCleanTask(context, memoryTarget), 2000L)
    }
}
