/*
 * Lists the services the travel item code needs from outside: duration and date formatting, header
 * and item view creation, sizes, colours, icons, and string lookups. The binders here call some of
 * these methods on TravelItemGlobals.contentDescriptionProvider, and they log and skip the step
 * whenever that provider is null.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder

interface TravelItemProvider {

    fun formatDuration(
        flightCountDownTimeHour: Int,
        flightCountDownTimeMinute: Int
    ): String

    fun formatTime(month: Int, day: Int): String

    fun provideTravelGroupPaddingTop(isFirstItem: Boolean): Int

    fun createHeader(parent: TravelHeaderView): HeaderViewHolder

    fun bindHeader(holder: HeaderViewHolder)

    fun unbindHeader(holder: HeaderViewHolder)

    fun refresh()

    fun clearCache()

    fun provideItemView(parent: ViewGroup): ItemViewHolder

    fun onItemViewSizeChanged(holder: ItemViewHolder)

    fun onItemViewDarkModeChanged(holder: ItemViewHolder)

    /**
     * The result is a pixel width; ManualItemViewBinder ignores any result of 0 or less.
     */
    fun measureStationsMaxWidth(context: Context, departureTime: String?, arrivalTime: String?, dayOffset: Long): Int

    fun setExtraHorizontalPadding(padding: Int)

    fun provideDeptStationMarginStart(context: Context, isDayOffset: Boolean): Int

    /**
     * ManualItemCheckListener calls this after setting the card background, passing the card
     * layout.
     */
    fun onCheckedChanged(view: View, isChecked: Boolean)

    fun provideItemViewBackgroundColor(isChecked: Boolean): Int

    /**
     * A null return means the provider has no icon for that travel type.
     */
    fun provideTravelTypeIconResource(travelType: Int): Int?

    fun mapCpCodeToName(originCpCode: String): String?

    fun provideContentDescriptionResource(key: Int): Int

    fun provideTravelSource(travelType: Int): String?

    fun provideWeekNameForValue(value: Int): String?
}
