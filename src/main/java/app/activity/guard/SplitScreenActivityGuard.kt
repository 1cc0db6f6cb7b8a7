/*
 * Keeps a shared list of weak activity references and, when asked, finishes each referenced
 * activity that is still alive. The list is read while holding its own monitor, and the finish()
 * calls run only after that lock is released.
 */
package app.activity.guard

import android.app.Activity
import android.util.Log
import java.lang.ref.WeakReference

object SplitScreenActivityGuard {
    @JvmField
    val activityRefs: ArrayList<WeakReference<Activity?>?> = ArrayList()

    @JvmStatic
    fun finishAliveActivities() {
        // Live, unfinished activities are copied out while the lock is held, so finish() below
        // runs outside the synchronized block.
        val aliveActivities: ArrayList<Activity?> = synchronized(activityRefs) {
            val result: ArrayList<Activity?> = ArrayList()
            val iterator = SplitScreenActivityGuard.activityRefs.iterator()
            while (iterator.hasNext()) {
                // A cleared reference yields null here and is skipped, but it is not removed from
                // the list.
                val activity: Activity? = (iterator.next() as WeakReference<Activity?>).get()
                if (activity != null) {
                    result.add(activity)
                }
            }
            val aliveActivities = ArrayList<Activity?>()
            for (candidate in result) {
                // Activities that are already finishing or destroyed are left out, so finish() is
                // not called on them again.
                if (!candidate!!.isFinishing && !candidate.isDestroyed) {
                    aliveActivities.add(candidate)
                }
            }
            aliveActivities
        }
        // When no activity is alive, nothing is logged or finished.
        if (!aliveActivities.isEmpty()) {
            val msg = "finishAliveActivities: count=" + aliveActivities.size
            Log.i("SplitScreenActivityGuard", msg)
            for (activity in aliveActivities) {
                activity!!.finish()
            }
        }
    }
}
