/*
 * Reacts to travel-info updates by submitting a TravelTask (mode 0) to the shared travel executor.
 * For card bind results it also switches geofence listening on or off based on an upcoming train
 * trip. A single refresh runnable is posted on the main handler, and scheduleRecentRefresh keeps
 * at most one pending copy with the shortest requested delay. sendRecentTravelNotification
 * forwards text to UmeCenter with the stored client secret and a lazily cached ANDROID_ID.
 */
package com.miui.personalassistant.travelservice.focusnotification

import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.Observer
import com.miui.miuiwidget.servicedelivery.view.ScrollLogger
import com.miui.personalassistant.backscreen.common.update.BackScreenUpdateStringBuilder
import com.miui.personalassistant.core.view.ExecRunnable
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.travelservice.util.TravelExecutor
import com.norsabex.flightsdk.external.UmeCenter
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class TravelEventListener(
    @JvmField val travelDataRepository: TravelDataRepository,
    @JvmField val umeCenter: UmeCenter
) : Observer<Any?> {
    @JvmField val sender = TravelNotificationSender(travelDataRepository)
    /**
     * One shared instance, so hasCallbacks and removeCallbacks can locate the pending refresh.
     */
    @JvmField val refreshTask = ExecRunnable(this, 1)
    /**
     * Delay of the last posted refresh; Long.MAX_VALUE at start lets the first request always
     * post.
     */
    @JvmField var refreshDelayMs = Long.MAX_VALUE
    @JvmField val refreshPending = AtomicBoolean(false)

    fun scheduleRecentRefresh(delayMs: Long) {
        if (delayMs >= 0) {
            // Only a shorter delay replaces a pending task. With 600000 pending, 60000 is
            // reposted, while 900000 is ignored. Negative delays are dropped entirely.
            if (this.refreshDelayMs > delayMs && MainThreadHandler.mainHandler.hasCallbacks(this.refreshTask)) {
                MainThreadHandler.mainHandler.removeCallbacks(this.refreshTask)
            }
            if (!MainThreadHandler.mainHandler.hasCallbacks(this.refreshTask)) {
                Log.i("travelService_TravelChangeListener", "send recent travel delay refresh task delay time $delayMs")
                MainThreadHandler.mainHandler.postDelayed(this.refreshTask, delayMs)
                this.refreshDelayMs = delayMs
            }
        }
    }

    fun sendRecentTravelNotification(text: String?, canSend: Boolean) {
        if (canSend && !text.isNullOrEmpty()) {
            val info: TravelCpBindInfo? = TravelCenter.authority.umeBindInfo.get()
            // Falls back to an empty secret when no UME bind info is stored.
            val clientSecret = info?.clientSecret ?: ""
            val context: Context? = TravelCenter.application
            // Read ANDROID_ID once and cache it
            if (DeviceIdCache.androidId.length == 0 && context != null) {
                synchronized(DeviceIdCache.androidId) {
                    // Re-checked under the lock so concurrent callers query Settings only once.
                    if (DeviceIdCache.androidId.length == 0) {
                        val string = Settings.Secure.getString(context.contentResolver, "android_id")
                        // A null result stays empty, so the lookup is retried on the next send.
                        DeviceIdCache.androidId = string ?: ""
                    }
                }
            }
            this.umeCenter.sendRecentTravelFocusNotification(clientSecret, DeviceIdCache.androidId, text)
        }
    }

    override fun onChanged(t: Any?) {
        val travelInfo = t as TravelInfo?
        val task = TravelTask(0, travelInfo, this)
        val executorService: ExecutorService? = TravelExecutor.getInstance().executor
        // If the executor is null the task is silently not run.
        executorService?.submit(task)
        if (travelInfo is CardViewBindResultTravelInfo) {
            // Only source 0 can count as a train trip, and only when travelType is 2.
            val isMainCardBindSmsOrCrgt = travelInfo.travelMainCardBindDataSource == 0
            var isTrain = false
            if (isMainCardBindSmsOrCrgt) {
                val cardBindTravelInfo: TravelInfo? = travelInfo.cardBindTravelInfo
                if (cardBindTravelInfo != null && cardBindTravelInfo.travelType == 2) {
                    isTrain = true
                }
            }
            val cardBindTravelInfo2: TravelInfo? = travelInfo.cardBindTravelInfo
            // Long.MAX_VALUE without a bound trip keeps the difference huge, so the range check is
            // false.
            val startTravelTime = if (cardBindTravelInfo2 != null) cardBindTravelInfo2.startTravelTime() else Long.MAX_VALUE
            // Train trip starting within the next two hours
            val timeInGeoRange = isTrain && startTravelTime - (System.currentTimeMillis() / 1000L) <= 7200L
            ScrollLogger.appendAndLog(BackScreenUpdateStringBuilder.concatWithFlags("tryChangeGeoListenStatus isMainCardBindSmsOrCrgt ", " isTrain ", " timeInGeoRange ", isMainCardBindSmsOrCrgt, isTrain), "travelService_TravelChangeListener", timeInGeoRange)
            // Called for every card bind result, so a non-train or distant trip passes false. A
            // trip starting in 3600 s gives 3600 <= 7200 and passes true, and so does one already
            // started, whose difference is negative.
            TravelCenter.changeGeofenceListenStatus(timeInGeoRange)
        }
    }
}
