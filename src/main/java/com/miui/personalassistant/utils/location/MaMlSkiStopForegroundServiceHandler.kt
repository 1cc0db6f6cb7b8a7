/*
 * Stops the location foreground service one minute after a request, on the main looper; repeated
 * requests keep the first deadline, and a pending stop can be cancelled.
 */
package com.miui.personalassistant.utils.location

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.miui.personalassistant.PAApplication

class MaMlSkiStopForegroundServiceHandler : Handler(Looper.getMainLooper()) {
    /**
     * 结束服务
     */
    private val mStopCallback = Runnable {
        val locationIntent = Intent(PAApplication.instance, LocationForegroundService::class.java)
        PAApplication.instance.stopService(locationIntent)
    }

    fun postDelayStopForegroundServiceMessage() {
        if (!hasCallbacks(mStopCallback)) {
            // 60 * 1000 ms is 60 s; because of the hasCallbacks check, a second call within that
            // minute does not push the stop later.
            this.postDelayed(mStopCallback, (60 * 1000).toLong())
        }
    }

    fun tryRemoveDelayStopForegroundServiceMessage() {
        if (hasCallbacks(mStopCallback)) {
            removeCallbacks(mStopCallback)
        }
    }
}
