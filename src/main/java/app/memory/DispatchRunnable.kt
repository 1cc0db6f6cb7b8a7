/*
 * Runs one deferred action, chosen by the integer kind, on an untyped target that is cast to the
 * type that kind expects. Kind 0 drives memory reclaim. It records the running thread in the
 * reclaimer's thread slot, which is used through set, get and compareAndSet. Unless reclaim is
 * already running or the thread was interrupted, it waits two minutes and then trims memory.
 * Finally it clears the slot if the slot still names this thread. Kinds 1 and 2 forward to
 * AONBinder.a or finish an activity, and any other kind shows the soft keyboard.
 */
package app.memory

import android.util.Log
import com.miui.maml.data.AONBinder
import com.miui.personalassistant.picker.util.PickerHomeFragmentHolder
import com.miui.personalassistant.service.stock.page.StockSearchFragment
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.MiscUtils

class DispatchRunnable(val target:Any, val kind:Int) :Runnable
{
    override fun run() {
        when(kind)
        {
            0 -> {
                val reclaimer = (target as MemoryManager.Reclaimer)
                reclaimer.thread.run {
                    set(Thread.currentThread())
                    Log.i("MemoryManager", "scheduled in thread " + get().id)
                    Log.w("MemoryManager", "reclaim in thread " + Thread.currentThread().id)

                    // Thread.interrupted() also clears the interrupt flag, so a pending interrupt
                    // only skips this one reclaim.
                    if (!reclaimer.running.get() && !Thread.interrupted()) {
                        Log.w("MemoryManager", "reclaimMemory")
                        try {
                            // 2 × 60 × 1000 = 120000 ms. An interrupt during this sleep skips
                            // trimMemory2 entirely, and the exception is logged only when debug
                            // logging is on.
                            Thread.sleep(2 * 60 * 1000L) //延时 2分钟
                            reclaimer.memoryManager.trimMemory2()
                        } catch (e: InterruptedException) {
                            if (AppLog2.DEBUG) {
                                Log.d("MemoryManager", "reclaim", e)
                            }
                        }
                    }

                    val curr:Thread = Thread.currentThread()
                    // Clear the slot only while it still holds this thread
                    var swapped = true
                    // The loop retries while the slot still holds this thread. If another thread
                    // has registered itself in the meantime, it stops with swapped = false and
                    // leaves that registration in place.
                    while (!compareAndSet(curr, null)) {
                        if (get() != curr) {
                            swapped = false
                            break
                        }
                    }
                    Log.w("MemoryManager", "mScheduledThread compareAndSet = " + swapped)
                }
            }
            1 ->
            {
                AONBinder.a(target as AONBinder)
            }
            // Kind 2 finishes the holder's activity. Every kind above 2, and every negative kind,
            // falls into the branch below.
            2 ->{
                (target as PickerHomeFragmentHolder).activity.finish()
            }
            else->{
                (target as StockSearchFragment).searchInput.let { MiscUtils.showSoftInput(it) }
            }
        }


    }
}
