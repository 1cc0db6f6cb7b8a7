/*
 * Resources the host supplies to the notification views: display strings per status, Float heights
 * and widths, and colour and drawable resource ids chosen by dark, landscape, progress or start
 * flags. Binders get an instance in onBindNotificationView. The focus view height is applied to
 * root_layout in pixels from Android S, and as a truncated minimum height on earlier versions.
 */
package com.norsabex.flightsdk.notification.core.builder

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * Item positions counted from 1, top to bottom, in the order time, station, info, flag.
 */
const val POSITION_TIME = 1

const val POSITION_STATION = 2

const val POSITION_INFO = 3

const val POSITION_FLAG = 4


/**
 * 供外部提供的通知需使用的资源provider
 */
interface NotificationResourceProvider {

    /**
     * notification channel name.
     */
    fun provideNotificationChannelName(): String

    /**
     * 通知栏-出行状态名称
     */
    @DisplayName
    fun provideStatusBarNotificationStatusName(@Status status: Int): String?


    /**
     * 美化灵动岛-通知主体高度：小通知view的高度（通知栏面板）
     */
    fun provideDecoPortNotificationViewHeight(isDarkRemoteView: Boolean): Float

    /**
     * 大通知的每一项的paddingTop
     * @param position 通知的第几项，从上往下
     */
    fun provideDecoNotificationStatusInfoPaddingTop(position: Int): Float

    /**
     * 美化灵动岛-通知主体宽度：小灵动岛的宽度
     */
    fun provideStatusNotificationStatusMaxWidth(isLand: Boolean): Float

    /**
     * 通知栏-获取出行状态描述
     */
    @DisplayName
    fun provideStatusBarNotificationStatusInfo(position: Int, vararg params: String): String?

    /**
     * 息屏通知-出行状态名称
     */
    @DisplayName
    fun provideAodNotificationStatusName(@Status status: Int): String?

    /**
     * 息屏通知-获取出行状态描述
     */
    @DisplayName
    fun provideAodNotificationStatusInfo(position: Int, vararg params: String): String?

    /**
     * 息屏通知-通知主体高度：小通知view的高度（息屏灵动岛）
     */
    fun provideAodNotificationViewHeight(isDarkRemoteView: Boolean): Float

    /**
     * 息屏通知-获取出行状态颜色资源
     */
    @ColorRes
    fun provideAodNotificationStatusColorResource(isProgressStatus: Boolean, isDarkRemoteView: Boolean): Int

    /**
     * 获取当前出行状态的图像资源
     */
    @DrawableRes
    fun provideAodNotificationStatusResource(@Status status: Int): String?

    /**
     * 助理通知-获取通知主体高度：小通知view的高度
     */
    fun provideFocusNotificationViewHeight(isDarkRemoteView: Boolean): Float

    /**
     * 助理通知-获取当前出行状态的字体颜色
     */
    @ColorRes
    fun provideFocusNotificationTextColor(isDecoLand: Boolean, isDarkRemoteView: Boolean, @Status status: Int): Int

    /**
     * 助理通知-获取当前出行状态的可执行操作
     */
    fun provideFocusNotificationAction(@Status status: Int): String?

    /**
     * 助理通知-获取行程图标资源
     */
    @DrawableRes
    fun provideFocusNotificationPointsResource(isDecoLand: Boolean, isDarkRemoteView: Boolean, isStart: Boolean): Int

    /**
     * 助理通知-获取出行方式图片资源（飞机、高铁）
     */
    @DrawableRes
    fun provideFocusNotificationTravelTypeResource(
        isStart: Boolean,
        isTravelTypeFlight: Boolean,
        isDarkRemoteView: Boolean
    ): Int

    /**
     * 美化灵动岛-获取弱提醒通知大view的高度
     */
    fun provideDecoLandNotificationViewHeight(isDarkRemoteView: Boolean): Float

    /**
     * 美化灵动岛-获取通知信息的旗子图片名
     */
    fun provideDecoPortNotificationFlag(
        isDecoDarkRemoteView: Boolean,
        isProgressStatus: Boolean
    ): String

    /**
     * 弱提醒通知view的高度
     */
    fun provideTinyNotificationViewHeight(isDarkRemoteView: Boolean): Float


}
