/*
 * Supplies the travel list's item styling: header inflating and binding, date and duration text,
 * card colors and dimensions, and the width left for station names. measureStationsMaxWidth builds
 * its content width from extraHorizontalPadding, and refresh zeros that padding, so the padding
 * must be set after any refresh and before the next measure. The checked, dark-mode and size
 * callbacks hand their view or holder straight to setPressFeedback, applyItemStyles and
 * applyCardLayoutParams.
 */
package com.miui.personalassistant.service.travel.util

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.item.HeaderViewHolder
import com.miui.personalassistant.travelservice.item.TravelHeaderView
import com.miui.personalassistant.travelservice.item.TravelItemProvider
import com.miui.personalassistant.utils.ViewUtils2
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder

/**
 * Caches unit strings, paints and the content width. clearCache and refresh drop them so they
 * are rebuilt on next use.
 */
class TravelItemViewProvider constructor(context: Context) : TravelBaseResourceProvider(context), TravelItemProvider {
    /**
     * The JVM setter is renamed because the default name would clash with the
     * setExtraHorizontalPadding override below.
     */
    @set:JvmName("updateExtraHorizontalPadding")
    var extraHorizontalPadding = 0
    /**
     * 0 means not yet measured; measureStationsMaxWidth recomputes whenever it reads 0.
     */
    var cachedContentWidth = 0
    var timePaint: Paint? = null
    var crossDayPaint: Paint? = null
    private var hourUnit: String? = null
    private var minuteUnit: String? = null
    private var monthUnit: String? = null
    private var dayUnit: String? = null

    /**
     * Unbinding only resets the date text color; the margins and padding set by bindHeader stay.
     */
    override fun unbindHeader(header: HeaderViewHolder) {
        ViewUtils2.setTextColor(header.travelDateView, R.color.pa_travel_item_date_textcolor)
    }

    /**
     * Numbers are not padded: 1, 5 gives "1" + hour unit + "5" + minute unit.
     */
    override fun formatDuration(hour: Int, minute: Int): String {
        val resources = resources
        if (hourUnit == null) {
            this.hourUnit = resources.getString(R.string.pa_travel_time_unit_hour)
        }
        val hourText = hourUnit!!
        if (minuteUnit == null) {
            this.minuteUnit = resources.getString(R.string.pa_travel_time_unit_minute)
        }
        val minuteText = minuteUnit!!
        return "$hour$hourText$minute$minuteText"
    }

    /**
     * Same caching as formatDuration. Example: 3, 7 gives "3" + month unit + "7" + day unit.
     */
    override fun formatTime(month: Int, day: Int): String {
        val resources = resources
        if (monthUnit == null) {
            this.monthUnit = resources.getString(R.string.pa_travel_date_unit_month)
        }
        val monthText = monthUnit!!
        if (dayUnit == null) {
            this.dayUnit = resources.getString(R.string.pa_travel_date_unit_day)
        }
        val dayText = dayUnit!!
        return "$month$monthText$day$dayText"
    }

    /**
     * Also calls refresh, so padding, width and paints are reset along with the strings.
     */
    override fun clearCache() {
        this.monthUnit = null
        this.dayUnit = null
        this.hourUnit = null
        this.minuteUnit = null
        refresh()
    }

    /**
     * Formats the disclaimer string with cpCode as its one argument, so the result is never null
     * here.
     */
    override fun mapCpCodeToName(cpCode: String): String? {
        val statusText = resources.getString(R.string.pa_travel_aicr_screen_disclaimer, *arrayOf(cpCode))
        return statusText
    }

    override fun refresh() {
        // Zeroing the padding as well means a value from setExtraHorizontalPadding is lost until
        // it is set again.
        extraHorizontalPadding = 0
        cachedContentWidth = 0
        timePaint = null
        crossDayPaint = null
    }

    override fun createHeader(parent: TravelHeaderView): HeaderViewHolder {
        // Inflated with attachToRoot false, so parent only supplies layout params; requireViewById
        // throws if the date view is missing.
        val view = inflater.inflate(R.layout.pa_item_travel_group, parent, false)
        val dateView: View = view.requireViewById(R.id.tv_travel_date)
        val dateText = dateView as TextView
        return HeaderViewHolder(view, dateText)
    }

    override fun measureStationsMaxWidth(context: Context, deptTime: String?, arrTime: String?, deptCrossDay: Long): Int {
        val resources = context.resources
        if (this.cachedContentWidth == 0) {
            // Screen width minus twice the extra padding, twice the card margin, padding start and
            // end, both icon widths, twice the icon info padding and the station margin; for
            // example, 1080 px with 400 px of deductions caches 680.
            cachedContentWidth =
                (((((((((((resources.getDisplayMetrics().widthPixels -
                (extraHorizontalPadding * 2)) -
                (resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_margin_horizontal) * 2)) -
                resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_padding_start)) -
                (resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_padding_end))) -
                resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_icon_width)) -
                resources.getDimensionPixelSize(R.dimen.pa_travel_list_item_edit_icon_width)) -
                (resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_icon_info_padding) * 2)) -
                resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_station_margin_start)))))
        }
        val contentMaxWidth = this.cachedContentWidth
        // The paint's text size comes from the context passed to the first call and is kept until
        // refresh.
        if (this.timePaint == null) {
            val paint = Paint()
            paint.setTextSize(resources.getDimension(R.dimen.pa_travel_all_item_card_time_textsize))
            this.timePaint = paint
        }
        // The wider of the two times counts, truncated to Int; a null or empty time measures 0.
        val timeWidth = maxOf(
            if (!deptTime.isNullOrEmpty()) timePaint!!.measureText(deptTime).toInt() else 0,
            if (!arrTime.isNullOrEmpty()) timePaint!!.measureText(arrTime).toInt() else 0
        )
        // Zero or negative skips the cross-day paint; 1 measures the text "+1" at the cross-day
        // size.
        val crossDayWidth: Number = if (deptCrossDay <= 0) 0
            else run {
                if (this.crossDayPaint == null) {
                    val paint = Paint()
                    paint.setTextSize(resources.getDimension(R.dimen.pa_travel_all_item_card_crossday_textsize))
                    this.crossDayPaint = paint
                }
                crossDayPaint!!.measureText("+" + deptCrossDay)
            }
        // Continuing the example, a 150 px time and a 30 px "+1" leave 500; the result is not
        // clamped and can go negative.
        return contentMaxWidth - timeWidth - crossDayWidth.toInt()
    }

    override fun bindHeader(header: HeaderViewHolder) {
        val textView = header.travelDateView
        // Only the start margin, top padding and bottom padding get dimension ids, and the other
        // slots pass -1; top and bottom padding are set in two calls.
        ViewUtils2.setMargin(textView, R.dimen.pa_travel_all_item_date_margin_start, -1, -1, -1)
        ViewUtils2.setPadding(textView, -1, R.dimen.pa_travel_all_item_date_padding_top, -1, -1)
        ViewUtils2.setPadding(textView, -1, -1, -1, R.dimen.pa_travel_all_item_date_padding_bottom)
        ViewUtils2.setTextSize(textView, R.dimen.pa_travel_all_item_date_textsize)
    }

    override fun onCheckedChanged(cardView: View, isChecked: Boolean) {
        setPressFeedback(cardView, isChecked)
    }

    override fun onItemViewDarkModeChanged(holder: ItemViewHolder) {
        applyItemStyles(holder)
    }

    override fun onItemViewSizeChanged(holder: ItemViewHolder) {
        applyCardLayoutParams(holder)
    }

    override fun provideContentDescriptionResource(key: Int): Int {
        val tResId = getContentDescriptionResId(key)
        return tResId
    }

    override fun provideDeptStationMarginStart(context: Context, isDayOffset: Boolean): Int {
        val resources = context.resources
        // A day offset picks the smaller station margin.
        val start = if (isDayOffset) {
            resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_station_margin_start_small)
        } else {
            resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_station_margin_start)
        }
        return start
    }

    override fun provideItemViewBackgroundColor(isChecked: Boolean): Int {
        val color: Int
        // Checked and normal cards read different color resources from this provider's resources.
        if (isChecked) {
            color = resources.getColor(R.color.pa_travel_item_card_background_color_checked)
        } else {
            color = resources.getColor(R.color.pa_travel_item_card_background_color_normal)
        }
        return color
    }

    override fun provideTravelGroupPaddingTop(isFirstItem: Boolean): Int {
        val resources = resources
        // The first group gets its own top padding resource.
        val paddingTop = if (isFirstItem) {
            resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_date_padding_top_first)
        } else {
            resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_date_padding_top)
        }
        return paddingTop
    }

    override fun provideTravelTypeIconResource(travelType: Int): Int? {
        // Passes on whatever requireTravelTypeIconResource returns, as a nullable Int.
        val tResId = requireTravelTypeIconResource(travelType)
        return tResId
    }

    /**
     * Does not reset cachedContentWidth, so it affects measurement only before the first measure
     * or after refresh.
     */
    override fun setExtraHorizontalPadding(extraPadding: Int) {
        extraHorizontalPadding = extraPadding
    }
}
