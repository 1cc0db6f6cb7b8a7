/*
 * Records uptime marks per key and turns start/end pairs into durations for the picker home load.
 * Each read consumes its marks, so markStart and markEnd must be called again before the next
 * report.
 */
package app.picker.request2

import android.os.SystemClock
import android.util.Log
import track.state.Md5Coder
import app.track2.TrackReporter

object PickerTimeTracker {
    val startTimes = LinkedHashMap<String, Long>()
    val endTimes = LinkedHashMap<String, Long>()

    fun markStart(key: String) {
        startTimes[key] = SystemClock.uptimeMillis()
    }

    fun markEnd(key: String) {
        endTimes[key] = SystemClock.uptimeMillis()
    }

    fun reportHomeTime(isSuccess: Boolean) {
        val requestTotal = getElapsedTime("picker_home_request_0")
        val processTime = getElapsedTime("picker_home_handle_time")
        Log.i("RequestTimeTrack.PickerHome", "picker home time-used(result: ${if (isSuccess) 1 else 0}) distribution:" +
                " {request_time: ${requestTotal}ms, handle_time: ${processTime}ms}")
        Md5Coder.endMillis = requestTotal
        Md5Coder.elapsedMillis = processTime
        // Only slow loads are tracked, e.g. start 1000 and end 2350 give 1350 ms, which is
        // reported.
        if (requestTotal >= 1000L) {
            val params = HashMap<String, Any>(4).apply {
                set("request_time", requestTotal)
                set("handle_time", processTime)
                set("request_result", if (isSuccess) 1 else 0)
            }
            TrackReporter.trackEvent("monitor", "603.3.0.1.18792", params)
        }
    }

    fun getElapsedTime(key: String): Long {
        return try {
            // A missing start or end yields 0, and the finally block still clears both marks, so a
            // stale mark never pairs with a later one.
            val start = startTimes[key] ?: return 0
            val end = endTimes[key] ?: return 0
            end - start
        } finally {
            startTimes.remove(key)
            endTimes.remove(key)
        }
    }
}
