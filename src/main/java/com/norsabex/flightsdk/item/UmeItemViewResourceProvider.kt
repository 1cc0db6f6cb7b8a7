/*
 * Declares what card views take from the host: the view holder, icons, colors, texts for dates,
 * times and weekdays, and pixel sizes. It also has callbacks for size, dark mode and check
 * changes. Nullable results let callers hide or skip an element.
 */
package com.norsabex.flightsdk.item

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.Dimension

interface UmeItemViewResourceProvider {
    fun clearCache()

    /**
     * 返回对应会程类型的来源
     */
    fun provideTravelSource(travelType: Int): String?

    fun provideItemView(parent: ViewGroup): ItemViewHolder

    fun provideContentDescriptionResource(type: Int): Int

    /**
     * In the binder, a null result hides the travel type icon with INVISIBLE.
     */
    fun provideTravelTypeIconResource(type: Int): Int?

    @ColorInt
    fun provideItemViewBackgroundColor(isChecked: Boolean): Int
    fun onItemViewSizeChanged(holder: ItemViewHolder)
    fun onItemViewDarkModeChanged(holder: ItemViewHolder)
    fun onCheckedChanged(cardView: View, isChecked: Boolean)

    @Dimension(unit = Dimension.PX)
    fun provideTravelGroupPaddingTop(isFirstTravelGroup: Boolean): Int
    fun provideWeekNameForValue(dayOfWeek: Int): String?
    @Dimension(unit = Dimension.PX)
    fun provideDeptStationMarginStart(context: Context, isCrossDay: Boolean): Int
    fun provideDateInfo(year: Int, month: Int): String
    fun provideDateInfo(year: Int, month: Int, dayOfMonth: Int): String
    fun provideTimeInfo(hour: Int, minuteOfHour: Int): String
}
