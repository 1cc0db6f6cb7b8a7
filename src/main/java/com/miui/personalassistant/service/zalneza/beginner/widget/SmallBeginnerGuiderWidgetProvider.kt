/*
 * Drives the small beginner guide widget: it builds the remote view with a device-specific layout,
 * sets the title and background click intent on update, opens the recommendation screen on click,
 * and counts card exposures. Values are read from PreferenceStore.preferences and written with
 * DataStoreWriter under the same keys. card_type decides whether a click is recorded. Exposure
 * recording throttles by elapsed real time. On the very first record it seeds entry 0 of the JSON
 * exposure cache; after that it increments the entry whose timestamp matches the day timestamp it
 * computes.
 */
package com.miui.personalassistant.service.zalneza.beginner.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.anniversary.widget.AnniversaryLogHelper
import com.miui.personalassistant.service.zalneza.beginner.entity.BeginnerGuiderExposureCache
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationActivity
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog
import torrolix.DataStoreWriter
import widget.beginner.BeginnerGuiderExposureHelper
import app.privacy.PreferenceStore
import report.ClickTracker
import java.util.Calendar

class SmallBeginnerGuiderWidgetProvider : BaseWidgetProvider<Any>() {

    override fun onWidgetUpdated(appWidgetId: Int) {
        // The cast expects the view built by createRemoteView, which here is always a
        // BeginnerGuiderRemoteView; any other type would throw ClassCastException.
        val remoteView = this.remoteView as BeginnerGuiderRemoteView
        remoteView.setClickPendingIntent(appWidgetId, android.R.id.background, 999, remoteView.enabled)
        remoteView.setTextViewText(
            R.id.widget_guide_title_tv,
            PAApplication.instance.getString(R.string.pa_widget_guide_upgrade_title),
        )
    }

    override fun handleIntentData(appWidgetIds: IntArray, intentDataStr: String, intentionData: IntentionData) {
    }

    override fun loadCardData(
        context: Context,
        intent: Intent,
        clickTracker: ClickTracker,
    ) {
        // Both extras default to 0 when they are absent, and they are only logged.
        val requestId = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        AppLog.debug(logTag, "onRemoteViewClick requestCode:${requestId}, widgetId:${widgetId}")

        // card_type defaults to 0, and only that value sets the guide-card click flag; other card
        // types open the page without recording the click.
        val cardType = PreferenceStore.preferences.getInt("card_type", 0)
        AnniversaryLogHelper.log(cardType, "recordCardClick cardType:", logTag2)
        if (cardType == 0) {
            DataStoreWriter.putBoolean("beginner_guide_card_click", true)
        }

        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
        // context, such as the one a widget provider receives.
        context.startActivity(
            Intent(
                context,
                RecommendationActivity::class.java
            ).putExtra(
                "fromExternal",
                "startWidgetPage"
            ).putExtra(
                "fromWidget",
                true
            ).setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
            )
        )
        // card_type is read again rather than reused and is sent in string form, so 0 becomes "0".
        clickTracker.clickContent = PreferenceStore.preferences.getInt("card_type", 0).toString()
        clickTracker.track()
    }

    override fun createRemoteView(context: Context): BaseRemoteView {
        val className = SmallBeginnerGuiderWidgetProvider::class.java.name
        val isM18Device = "babylon" == Build.DEVICE
        AppLog.debug(logTag, "getWidgetLayoutId isM18Device:${isM18Device}")
        // Build.DEVICE must match exactly; every other device gets the default 2x2 layout.
        val widgetLayoutId = if (isM18Device) {
            R.layout.pa_widget_beginner_guider_m18_2x2
        } else {
            R.layout.pa_widget_beginner_guider_2x2
        }
        return BeginnerGuiderRemoteView(context, className, widgetLayoutId)
    }

    override fun getWidgetName(): String {
        return "SmallBeginnerGuiderWidgetProvider"
    }

    override fun onMiuiUpdate(context: Context, intent: Intent) {
        // The base update runs before the exposure throttle below and whatever its outcome.
        super.onMiuiUpdate(context, intent)
        val currentTimeMillis = System.currentTimeMillis()
        val lastExposureRealTime =
            PreferenceStore.preferences.getLong("beginner_guide_card_exposure_real_time", 0L)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // This is the time in ms since the last stored exposure. With last 50000 and now 55000 the
        // diff is 5000, which falls inside 0 until 10000, so nothing is recorded. With now 61000
        // the diff is 11000, and recording goes ahead.
        val diffRealTime = elapsedRealtime - lastExposureRealTime
        AppLog.debug(
            logTag2,
            "recordCardExpose timestamp:${TimeUtils.getFormatTimeString(currentTimeMillis)}, diffRealTime:${diffRealTime}"
        )
        // Skip exposures within 10 seconds of the last one; a negative diff means the device rebooted
        if (diffRealTime in 0L until 10000L) {
            return
        }
        // The new real time is stored before the cache is checked, so an exposure whose day is not
        // found still restarts the 10-second window.
        DataStoreWriter.putLong("beginner_guide_card_exposure_real_time", elapsedRealtime)
        val calendar: Calendar = BeginnerGuiderExposureHelper.getCalendarAtNoon(currentTimeMillis)
        val cache: BeginnerGuiderExposureCache = BeginnerGuiderExposureHelper.getExposureCache()
        if (!cache.hasExposure) {
            AppLog.debug(logTag2, "recordCardExpose first record")
            // The first record always goes into entry 0, so the cache must already hold at least
            // one entry; an empty list throws IndexOutOfBoundsException.
            cache.dayAlreadyExposureData[0].timestamp = calendar.timeInMillis
            cache.dayAlreadyExposureData[0].exposureCount = 1
            cache.hasExposure = true
            BeginnerGuiderExposureHelper.logExposureCache("recordCardExpose first record", cache)
            // The cache is saved as Gson JSON, and @Keep on the entity classes keeps their field
            // names unchanged for that serialization.
            DataStoreWriter.putString("beginner_guide_card_exposure_cache", JsonHelper.GSON.toJson(cache))
            return
        }
        BeginnerGuiderExposureHelper.logExposureCache("recordCardExpose next record", cache)
        // Matching needs exact equality with the computed day timestamp, so only days already
        // present in the list can be counted.
        val dayData = cache.dayAlreadyExposureData.firstOrNull { it.timestamp == calendar.timeInMillis }
        if (dayData == null) {
            AppLog.error(
                logTag2,
                "recordCardExpose fail the time:${TimeUtils.getFormatTimeString(calendar.timeInMillis)} is not found"
            )
            return
        }
        dayData.exposureCount = dayData.exposureCount + 1
        AppLog.debug(
            logTag2,
            "recordCardExpose success time:${TimeUtils.getFormatTimeString(calendar.timeInMillis)}, newExposureCount:${dayData.exposureCount}"
        )
        // The cache is written only after a successful increment; the not-found path above returns
        // without saving it.
        DataStoreWriter.putString("beginner_guide_card_exposure_cache", JsonHelper.GSON.toJson(cache))
    }

    /**
     * logTag covers click and layout logs, while logTag2 covers exposure-record logs and the
     * card-type click log.
     */
    private val logTag =
        "ZalneZa_SmallBeginnerGuiderWidgetProvider"
    private val logTag2 = "SmallBeginnerGuiderWidgetHelper"

}
