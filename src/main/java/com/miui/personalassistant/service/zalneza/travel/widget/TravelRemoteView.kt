/*
 * Draws commute forecast bars on the 2x2 travel layout. Entry i fills the views named time i,
 * duration i and duration_line i. The first entry shows a fixed current label instead of its time,
 * and bar heights scale so the longest duration reaches 48dp.
 */
package com.miui.personalassistant.service.zalneza.travel.widget

import android.content.Context


import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DisplayUtil
import com.xiaomi.ai.soulmate.api.message.DurationForecast

import java.math.BigDecimal

class TravelRemoteView(context: Context, providerName: String) :
    BaseRemoteView(context, providerName, R.layout.pa_widget_travel_2x2) {
    val logTag = "ZalneZa_TravelRemoteView"

    override fun updateViews() {}

    /**
     * Heights use pixels per minute rounded half-up to two decimals. With 48dp equal to 144px and
     * durations 20 and 40, heightPerMinute is 3.6, giving bars of 72px and 144px. A maximum of 0
     * or less yields 0.0, so every bar gets height 0. View ids are resolved by name, so the layout
     * must define them up to the list size.
     */
    fun setDurationForecast(durationForecasts: List<DurationForecast>?) {
        AppLog.info(logTag, "setDurationForecast")
        if (durationForecasts == null || durationForecasts.isEmpty()) {
            AppLog.info(logTag, "duration_forecast is empty")
            return
        }
        if (durationForecasts.isEmpty()) {
            AppLog.info(logTag, "durationForecastList is empty")
            return
        }
        val size = durationForecasts.size
        var maxDuration = durationForecasts[0].duration.toInt()
        for (forecast in durationForecasts) {
            if (forecast.duration.toInt() > maxDuration) {
                maxDuration = forecast.duration.toInt()
            }
        }
        // 柱状条最高为 48dp，按最长时长等比缩放
        val heightPerMinute = if (maxDuration > 0) {
            BigDecimal(DisplayUtil.dpToPx(context, 48f).toDouble().toString())
                .divide(BigDecimal(maxDuration.toDouble().toString()), 2, BigDecimal.ROUND_HALF_UP)
                .toDouble()
        } else {
            0.0
        }
        for (index in 0 until size) {
            val forecast = durationForecasts[index]
            val timeId = context.resources
                .getIdentifier("time" + index, "id", context.packageName)
            val durationId = context.resources
                .getIdentifier("duration" + index, "id", context.packageName)
            val durationLineId = context.resources
                .getIdentifier("duration_line" + index, "id", context.packageName)
            if (index == 0) {
                setTextViewText(timeId, PAApplication.get().getString(R.string.pa_widget_travel_current))
            } else {
                setTextViewText(timeId, forecast.time)
            }
            setTextViewText(
                durationId,
                StringUtils.getFormattedString(R.string.pa_widget_travel_time_minute_template, forecast.duration.toString())
            )
            setInt(
                durationLineId,
                "setHeight",
                (durationForecasts[index].duration.toInt() * heightPerMinute).toInt()
            )
        }
    }

}
