/*
 * Supplies the card resources and callbacks that UmeItemViewResourceProvider asks for, mostly by
 * forwarding to TravelBaseResourceProvider helpers for holder creation, styles, layout params,
 * press feedback, icons and content descriptions. Its own work is choosing a color or dimension by
 * a flag and caching five time-unit strings in nullable fields that are filled on first use.
 * clearCache empties those fields and three cached strings of the base class, so the next lookups
 * read resources again.
 */
package com.miui.personalassistant.service.travel.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder
import com.norsabex.flightsdk.external.travelitem.UmeItemViewResourceProvider

class TravelItemViewProvider2(
    context: Context
) : TravelBaseResourceProvider(context), UmeItemViewResourceProvider {
    // Unit strings for getTimeUnitStr (year, month, day, hour, minute), read once until clearCache.
    private var smsSource: String? = null
    private var aicrSource: String? = null
    private var manualSource: String? = null
    private var unknownSource: String? = null
    private var disclaimerSource: String? = null

    @Suppress("DEPRECATION")
    override fun clearCache() {
        // The base class's cached strings are reset here too, not only the ones declared in this
        // class.
        prefixSource = null
        trainSource = null
        hanglvSource = null
        smsSource = null
        aicrSource = null
        manualSource = null
        unknownSource = null
        disclaimerSource = null
    }

    /**
     * Styles are reapplied to the existing holder, so the card is not recreated when the mode
     * changes.
     */
    override fun onItemViewDarkModeChanged(holder: ItemViewHolder) {
        applyItemStyles(holder)
    }

    override fun onItemViewSizeChanged(holder: ItemViewHolder) {
        applyCardLayoutParams(holder)
    }

    /**
     * Checked and unchecked cards differ only in this background color resource.
     */
    override fun provideItemViewBackgroundColor(checked: Boolean): Int {
        return if (checked) {
            resources.getColor(R.color.pa_travel_item_card_background_color_checked)
        } else {
            resources.getColor(R.color.pa_travel_item_card_background_color_normal)
        }
    }

    override fun provideTravelTypeIconResource(type: Int): Int? {
        return requireTravelTypeIconResource(type)
    }

    /**
     * Reads from the passed context's resources, not the provider's own; a cross-day item gets the
     * smaller start margin.
     */
    override fun provideDeptStationMarginStart(context: Context, hasCrossDay: Boolean): Int {
        return context.resources.getDimensionPixelSize(
            if (hasCrossDay) R.dimen.pa_travel_all_item_card_station_margin_start_small
            else R.dimen.pa_travel_all_item_card_station_margin_start
        )
    }

    /**
     * Maps 1 to 5 onto year, month, day, hour and minute, loading each string once. For example,
     * the first call with 3 reads the day string and stores it in manualSource, and later calls
     * return the stored value. Any other value returns an empty string and caches nothing.
     */
    override fun getTimeUnitStr(timeUnitType: Int): String {
        return when (timeUnitType) {
            1 -> {
                smsSource ?: resources.getString(R.string.pa_travel_date_unit_year).also {
                    smsSource = it
                }
            }

            2 -> {
                aicrSource ?: resources.getString(R.string.pa_travel_date_unit_month).also {
                    aicrSource = it
                }
            }

            3 -> {
                manualSource ?: resources.getString(R.string.pa_travel_date_unit_day).also {
                    manualSource = it
                }
            }

            4 -> {
                unknownSource ?: resources.getString(R.string.pa_travel_time_unit_hour).also {
                    unknownSource = it
                }
            }

            5 -> {
                disclaimerSource ?: resources.getString(R.string.pa_travel_time_unit_minute).also {
                    disclaimerSource = it
                }
            }

            else -> ""
        }
    }

    /**
     * Only the first group in the list gets the separate top padding.
     */
    override fun provideTravelGroupPaddingTop(firstItem: Boolean): Int {
        return if (firstItem) resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_date_padding_top_first)
        else resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_date_padding_top)
    }

    override fun provideItemView(parent: ViewGroup): ItemViewHolder {
        return createItemViewHolder(parent)
    }

    /**
     * The card's press feedback follows its checked state.
     */
    override fun onCheckedChanged(cardView: View, isChecked: Boolean) {
        setPressFeedback(cardView, isChecked)
    }

    override fun provideContentDescriptionResource(type: Int): Int {
        return getContentDescriptionResId(type)
    }
}
