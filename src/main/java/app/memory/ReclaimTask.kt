/*
 * Runs one of two jobs selected by kind. Kind 0 performs a delayed memory reclaim for a
 * MemoryReclaimer.ReclaimState, and every other kind shows a TravelListActivity's manual-add view.
 * The reclaim path stores the running thread in the state's thread reference, waits two minutes
 * and then trims. It skips the wait and trim if running is already set or an interrupt is pending,
 * and on exit it clears the reference only if it still holds this thread.
 */
package app.memory

import android.util.Log
import android.view.View
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.utils.DebugLog

class ReclaimTask(
    val target: Any,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val reclaimState = target as MemoryReclaimer.ReclaimState
                val currentThread = Thread.currentThread()
                // The thread is stored before any wait, so the reference names this thread for the
                // whole sleep.
                reclaimState.thread.set(currentThread)
                Log.i("MemoryManager", "scheduled in thread ${reclaimState.thread.get().id}")
                Log.w("MemoryManager", "reclaim in thread ${currentThread.id}")

                // Thread.interrupted also clears the interrupt flag. If running is true or an
                // interrupt is pending, neither the sleep nor the trim happens.
                if (!reclaimState.running.get() && !Thread.interrupted()) {
                    Log.w("MemoryManager", "reclaimMemory")
                    try {
                        // The sleep lasts 120000 ms, which is two minutes. An interrupt during the
                        // sleep goes to the catch and skips trimMemory2.
                        Thread.sleep(120000)
                        MemoryReclaimer.trimMemory2(reclaimState.reclaimer)
                    } catch (e: InterruptedException) {
                        if (DebugLog.isDebug) {
                            Log.d("MemoryManager", "reclaim", e)
                        }
                    }
                }

                // Release the scheduled thread only while it is still this one
                var cleared = false
                // compareAndSet clears the reference only while it still holds this thread. If
                // another run has replaced it, the loop ends and cleared stays false.
                do {
                    if (reclaimState.thread.compareAndSet(currentThread, null)) {
                        cleared = true
                        break
                    }
                } while (reclaimState.thread.get() == currentThread)
                Log.w("MemoryManager", "mScheduledThread compareAndSet = $cleared")
            }

            else -> {
                // Every kind other than 0 reaches this branch, where target must be a
                // TravelListActivity whose manual-add view is made VISIBLE.
                val activity = target as TravelListActivity
                val view = activity.mIvManualAdd
                view.visibility = View.VISIBLE
            }
        }
    }
}
