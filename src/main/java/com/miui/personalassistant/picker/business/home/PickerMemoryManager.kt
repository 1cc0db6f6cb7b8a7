/*
 * Lifecycle observer that pairs its two actions on the shared MemoryReclaimer instance. On create
 * it marks that instance's state as running and cancels it. On destroy it schedules a reclaim
 * again. Both actions depend on the same check, while the app widget provider cache is cleared on
 * every destroy.
 */
package com.miui.personalassistant.picker.business.home

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.picker.repository.cache.AppWidgetProviderCache
import com.miui.personalassistant.utils.DeviceUtil2
import app.memory.MemoryReclaimer

/**
 * 页面创建时取消内存回收计划，页面销毁时重新安排内存回收并清理缓存
 */
class PickerMemoryManager(val openSource: Int) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                // False only for openSource 1 on a non-pad device. The same expression is
                // evaluated again at ON_DESTROY, so with unchanged inputs a cancel here is always
                // matched by a reschedule there.
                val hasStartedRunnable = DeviceUtil2.isPad() || openSource != 1
                if (hasStartedRunnable) {
                    val state = MemoryReclaimer.InstanceHolder.instance.state
                    Log.w("MemoryManager", "cancel schedule reclaimMemory")
                    state.running.set(true)
                    state.cancel()
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                val hasStartedRunnable = DeviceUtil2.isPad() || openSource != 1
                if (hasStartedRunnable) {
                    MemoryReclaimer.InstanceHolder.instance.scheduleReclaim()
                }
                // Runs outside the pad/openSource check, so the cache is cleared even when no
                // reclaim was cancelled or scheduled.
                AppWidgetProviderCache.clearCache()
            }
            else -> { }
        }
    }
}
