package com.norsabex.flightsdk.external.travelitem

import android.content.Context
import android.view.View
import android.view.ViewGroup

/** 负责提供各种默认资源的类 **/
interface UmeItemViewResourceProvider {
    /** 提供默认item view viewHolder **/
    fun provideItemView(parent: ViewGroup): ItemViewHolder

    /** 获取时间单位 **/
    fun getTimeUnitStr(timeUnit: Int): String

    /** 提供行程类型图标 **/
    fun provideTravelTypeIconResource(type: Int): Int?

    /** 提供行程组paddingTop值 **/
    fun provideTravelGroupPaddingTop(hasPartner: Boolean): Int

    /** 提供卡片背景色 **/
    fun provideItemViewBackgroundColor(selected: Boolean): Int

    /** 卡片暗黑模式变化 **/
    fun onItemViewDarkModeChanged(holder: ItemViewHolder)

    /** 提供数据来源显示文案 **/
    fun provideTravelSource(type: Int): String?

    /** 卡片Checked变化 **/
    fun onCheckedChanged(view: View, checked: Boolean)

    /** 清除所有缓存数据 **/
    fun clearCache()

    /** 提供始发站marginStart值 **/
    fun provideDeptStationMarginStart(context: Context, hasCrossDay: Boolean): Int

    /** 卡片view尺寸变化 **/
    fun onItemViewSizeChanged(holder: ItemViewHolder)

    /**
     * 提供ContentDescription字符串资源 Id
     */
    fun provideContentDescriptionResource(id: Int): Int

    /**
     * 提供星期对应的名字
     *
     * @param weeksNumber 星期数字
     */
    fun provideWeekNameForValue(weeksNumber: Int): String?
}
