/*
 * Renders countdown events into a home-screen widget's remote views, picking one of three layouts
 * from a CountDownWidgetData. The guide flag shows an education panel, a single event fills a
 * large one-event layout, and two or more events fill a list layout. The list layout shows at most
 * two rows, each built by fillItemViews through resource ids resolved by name. Both row and single
 * layouts choose their text from the event's daysAway value, its lunar flag and, for rows, how
 * recently it was updated.
 */
package com.miui.personalassistant.service.zalneza.countdown.widget

import android.content.Context
import android.util.TypedValue
import android.view.View
import app.countdown.CountDownHelper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.countdown.entity.CountDownInfo
import com.miui.personalassistant.service.zalneza.countdown.entity.CountDownWidgetData
import com.miui.personalassistant.service.express.util.TimeUtils

class CountDownRemoteView(context: Context, packageName: String, layoutId: Int) :
    BaseRemoteView(context, packageName, layoutId) {
    /**
     * Sets only the accessibility description of the add button; event content is written
     * separately through bindWidgetData.
     */
    override fun updateViews() {
        setContentDescriptionRes(R.id.iv_widget_restrict_add, R.string.pa_widget_add_description)
    }

    /**
     * Lunar events show a lunar date built from solarDate without the year flag; other events
     * format the epoch time with the month-day pattern. The solar string is computed in both
     * cases.
     */
    fun setDateText(viewId: Int, countDownInfo: CountDownInfo) {
        val solarDate =
            TimeUtils.getFormatTimeString(countDownInfo.time, PAApplication.instance.getString(R.string.pa_comm_time_month_day))
        setTextViewText(viewId, if (countDownInfo.lunar) CountDownHelper.getLunarDate(countDownInfo.solarDate, false) else solarDate)
    }

    /**
     * Expects each item's ids to exist in the layout under index-based names. For index 0 these
     * are "item_1", "oval_11", "coming_event_1", "new_event_1", "item1_title" and "item1_desc".
     * Exactly one of the three badges is left visible per row.
     */
    private fun fillItemViews(countDownList: List<CountDownInfo>) {
        countDownList.forEachIndexed { index, it ->
            val itemId = context.resources.getIdentifier("item_${index + 1}", "id", context.packageName)
            val ovalId = context.resources.getIdentifier("oval_1${index + 1}", "id", context.packageName)
            val comingEventId = context.resources.getIdentifier("coming_event_${index + 1}", "id", context.packageName)
            val newEventId = context.resources.getIdentifier("new_event_${index + 1}", "id", context.packageName)
            val nameId = context.resources.getIdentifier("item${index + 1}_title", "id", context.packageName)
            val timeId = context.resources.getIdentifier("item${index + 1}_desc", "id", context.packageName)
            setViewVisibility(itemId, View.VISIBLE)
            // The freshness check runs first, so an item updated within five minutes (300000 ms)
            // gets the new badge whatever its daysAway. For example, an item updated 120000 ms ago
            // shows the badge and its date.
            if (System.currentTimeMillis() - it.updateTime < 5 * 60 * 1000) {
                setViewVisibility(newEventId, View.VISIBLE)
                setViewVisibility(ovalId, View.GONE)
                setViewVisibility(comingEventId, View.GONE)
                setDateText(timeId, it)
            } else if (it.daysAway>=999) {
                setViewVisibility(ovalId, View.VISIBLE)
                setViewVisibility(comingEventId, View.GONE)
                setViewVisibility(newEventId, View.GONE)
                setTextViewText(timeId,PAApplication.instance.getString(R.string.pa_widget_countdown_long_long_after))

            } else if (it.daysAway == DEFAULT_VALUE) {
                setViewVisibility(comingEventId, View.VISIBLE)
                setViewVisibility(ovalId, View.GONE)
                setViewVisibility(newEventId, View.GONE)
                setDateText(timeId, it)
            } else {
                setViewVisibility(ovalId, View.VISIBLE)
                setViewVisibility(comingEventId, View.GONE)
                setViewVisibility(newEventId, View.GONE)
                val time = if (it.lunar) CountDownHelper.getLunarDate(
                    it.solarDate,
                    false
                ) else TimeUtils.getFormatTimeString(
                    it.time,
                    PAApplication.instance.getString(R.string.pa_comm_time_month_day)
                )
                // Joins the count, a unit string chosen by the lunar flag, a bar and the date. For
                // example, 12 days on a solar event gives "12", the after-day unit, "|" and the
                // month-day date.
                val displayText = it.daysAway.toString() +
                        (if (it.lunar) PAApplication.instance.getString(R.string.pa_widget_countdown_day) else PAApplication.instance.getString(
                            R.string.pa_widget_countdown_after_day
                        )) + "|" + time
                setTextViewText(
                    timeId, displayText
                )
            }
            setTextViewText(nameId, it.name)
        }
    }

    /**
     * Returns early for the guide and for an empty list. An empty list leaves every view as it was
     * before the call.
     */
    fun bindWidgetData(countDownWidgetData: CountDownWidgetData) {
        if (countDownWidgetData.isGuide) {
            setViewVisibility(R.id.rl_countdown_education, View.VISIBLE)
            setViewVisibility(R.id.rl_countdown_one, View.GONE)
            setViewVisibility(R.id.rl_countdown_more, View.GONE)
            return
        }
        if (countDownWidgetData.countdownList.isEmpty()) {
            return
        }

        // With more than two events only the first two are drawn, and the counter shows the
        // remainder. For example, five events pass 3 to the format string.
        if (countDownWidgetData.countdownList.size > 2) {
            setViewVisibility(R.id.rl_countdown_more, View.VISIBLE)
            setViewVisibility(R.id.rl_countdown_one, View.GONE)
            setViewVisibility(R.id.rl_countdown_education, View.GONE)
            setViewVisibility(R.id.more, View.GONE)
            setViewVisibility(R.id.more, View.VISIBLE)
            setTextViewText(
                R.id.more,
                String.format(
                    PAApplication.instance.getString(R.string.pa_widget_flag_remind_more_item),
                    countDownWidgetData.countdownList.size - 2
                )
            )
            setTextViewText(R.id.tv_countdown_more_title, countDownWidgetData.title)
            fillItemViews(countDownWidgetData.countdownList.subList(0, 2))
        } else if (countDownWidgetData.countdownList.size == 2) {
            setViewVisibility(R.id.rl_countdown_more, View.VISIBLE)
            setViewVisibility(R.id.rl_countdown_one, View.GONE)
            setViewVisibility(R.id.rl_countdown_education, View.GONE)
            setViewVisibility(R.id.more, View.GONE)
            setTextViewText(R.id.tv_countdown_more_title, countDownWidgetData.title)
            fillItemViews(countDownWidgetData.countdownList.subList(0, 2))
        } else {
            setViewVisibility(R.id.rl_countdown_one, View.VISIBLE)
            setViewVisibility(R.id.rl_countdown_education, View.GONE)
            setViewVisibility(R.id.rl_countdown_more, View.GONE)
            setTextViewText(R.id.title, countDownWidgetData.countdownList[0].name)
            // Uses the same 999 threshold as the rows. The fixed text is sized to the dp_25
            // dimension in pixels, and the unit description is hidden.
            if (countDownWidgetData.countdownList[0].daysAway >= 999) {
                setTextViewText(R.id.countdown_unit, PAApplication.instance.getString(R.string.pa_widget_countdown_long_long_after))
                setTextViewTextSize(
                    R.id.countdown_unit,
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.dp_25)
                )
                setViewVisibility(R.id.countdown_unit_desc, View.GONE)
            } else if (countDownWidgetData.countdownList[0].daysAway == DEFAULT_VALUE) {
                setTextViewText(
                    R.id.countdown_unit,
                    countDownWidgetData.countdownList[0].daysAway.toString()
                )
                setTextViewText(R.id.countdown_unit_desc, PAApplication.instance.getString(R.string.pa_widget_countdown_day))
            } else {
                setTextViewText(
                    R.id.countdown_unit,
                    countDownWidgetData.countdownList[0].daysAway.toString()
                )
                setTextViewText(R.id.countdown_unit_desc, PAApplication.instance.getString(R.string.pa_widget_countdown_after_day))
            }
            // The subtitle passes true to the lunar helper and uses the year-month-day pattern for
            // solar dates, unlike the row text.
            if (countDownWidgetData.countdownList[0].lunar) {
                setTextViewText(
                    R.id.sub_title,
                    CountDownHelper.getLunarDate(countDownWidgetData.countdownList[0].solarDate, true)
                )
            } else {
                setTextViewText(
                    R.id.sub_title,
                    TimeUtils.getFormatTimeString(
                        countDownWidgetData.countdownList[0].time,
                        PAApplication.instance.getString(
                            R.string.pa_comm_time_year_month_day
                        )
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Compared against daysAway in both layouts to choose the zero-day display.
         */
        private const val DEFAULT_VALUE = 0.toInt()
    }
}
