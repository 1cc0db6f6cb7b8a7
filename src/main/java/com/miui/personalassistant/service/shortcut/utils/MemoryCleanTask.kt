/*
 * Runs after a clean to show how much memory was freed as a toast, then releases the MemoryCleaner
 * busy flag.
 */
package com.miui.personalassistant.service.shortcut.utils

import android.content.Context
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.ToastUtils
import miui.util.HardwareInfo

class MemoryCleanTask(private val context: Context, private val memoryTarget: Int) : Runnable {

    override fun run() {
        // Used memory now, in MB; memoryTarget is the used figure taken before the clean, so the
        // difference is the memory freed.
        val usedMemory = MemoryCleaner.totalMemory.toInt() - (HardwareInfo.getFreeMemory() / 1048576).toInt()
        val cleanMem = memoryTarget - usedMemory
        // For example, 1536 MB freed gives "1.5G", 2048 gives "2G" and 700 gives "700M"; zero or a
        // negative value shows the nothing-cleaned message.
        val is2G = cleanMem >= 1024
        val num = if (is2G) (cleanMem / 1024.0).toFloat() else cleanMem.toFloat()
        val showToast = if (cleanMem > 0) {
            context.resources.getString(
                R.string.pa_shortcut_memory_clean_result,
                if (is2G) "${if (num == num.toLong().toFloat()) String.format("%.0f", num) else String.format("%.1f", num)}G" else "${num.toLong()}M"
            )
        } else {
            context.resources.getString(R.string.pa_shortcut_memory_clean_nothing)
        }
        Log.i("MemoryCleaner", "clear showToast: $showToast")
        ToastUtils.showToast(context, showToast)
        // Reset only after the toast, so new clean requests are refused until the report is shown.
        MemoryCleaner.isCleaning = false
    }
}
