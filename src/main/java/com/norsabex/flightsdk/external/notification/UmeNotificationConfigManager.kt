package com.norsabex.flightsdk.external.notification

/**
 * Each surface is decided per status code (the NOTIFICATION_STATUS_* values), some also per type.
 * Only the back-screen card has a default, which hides it.
 */
interface UmeNotificationConfigManager {
    /**
     * 显示 Status 状态通知，会显示在熄屏状态栏
     */
    fun isShowStatusNotification(status: Int, type: Int): Boolean

    /**
     * 显示息屏样式，会显示在黑色息屏中
     */
    fun isShowAodNotification(status: Int, type: Int): Boolean

    /**
     * 显示焦点通知，正常亮屏时在通知栏上方显示
     */
    fun isShowFocusNotification(status: Int, type: Int): Boolean

    /**
     *  OS2使用的息屏通知
     */
    fun isShowOs2AodNotification(status: Int): Boolean

    /**
     * 返回Status流转至对应状态下的StatusBar图标
     * @param status 需要流转的 status case
     * @return 流转的 status 对应的 statusbar 图标，Int 为本地 id，Null 则为不展示
     */
    fun getStatusBarLogoResource(status: Int): Int?

    /**
     * 返回是否显示背屏卡
     */
    fun isShowBackScreenNotification(): Boolean = false

    /**
     * 是否展示桌面卡片小卡
     */
    fun isShowTinyNotification(): Boolean

    /**
     * 是否展示息屏状态卡片
     */
    fun isShowDecoLandNotification(): Boolean

    /**
     * 是否展示桌面卡片大卡
     */
    fun isShowDecoPortNotification(): Boolean
}
