/*
 * A group header that shows a localized date and sets its top padding from its list position.
 * updateDate formats the date with the first configured locale, using the pattern string resource
 * first and the LONG localized style if that pattern fails. The view is hidden when no text is
 * produced. Both the date text and the padding need TravelItemGlobals.contentDescriptionProvider
 * to be set, and holder must be assigned first.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.miui.personalassistant.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * 分组标题
 */
class TravelHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    @Suppress("PropertyName")
    val TAG = "Travel.TravelHeaderView"

    /**
     * Must be set before updateDate or layoutPosition is used: both read holder.travelDateView,
     * the setter only when a provider exists.
     */
    lateinit var holder: HeaderViewHolder

    /**
     * 记录布局位置
     */
    var layoutPosition = -1
        set(value) {
            field = value
            TravelItemGlobals.contentDescriptionProvider?.let { provider ->
                val date = holder.travelDateView
                val paddingTop = date.paddingTop
                // Position 0 asks the provider for padding with true and any other position with
                // false; for example, value 3 passes false.
                val newPadding = provider.provideTravelGroupPaddingTop(value == 0)
                // Padding is reapplied only when it changes, which avoids a needless relayout
                // during rebinding.
                if (paddingTop != newPadding) {
                    date.setPadding(
                        date.paddingStart, newPadding, date.paddingEnd, date.paddingBottom
                    )
                }
            } ?: run {
                Log.e(TAG, "setTopPadding failed: provider = null")
            }
        }

    private fun setDate(date: LocalDate) {
        val dateStr = generateDateStr(date)
        val date = holder.travelDateView
        if (dateStr.isNullOrEmpty()) {
            date.visibility = View.GONE
        } else {
            date.visibility = View.VISIBLE
            date.text = dateStr
        }
    }

    private fun generateDateStr(date: LocalDate): String? {
        // Without a provider no date text is made, even though the formatting below does not use
        // the provider, so setDate hides the view.
        return if (TravelItemGlobals.contentDescriptionProvider == null) {
            Log.e(TAG, "generateDateStr failed: provider = null")
            null
        } else {
            val locale = context.resources.configuration.locales.get(0)
            // An invalid pattern in the resource makes ofPattern or format throw; getOrNull turns
            // that into null, and the LONG localized style is used instead.
            runCatching {
                val formatter = DateTimeFormatter.ofPattern(
                    context.getString(R.string.pa_travel_date_format_ymd_week), locale
                )
                date.format(formatter)
            }.getOrNull() ?: date.format(
                DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale)
            )
        }
    }

    fun updateDate(date: LocalDate) {
        setDate(date)
    }
}
