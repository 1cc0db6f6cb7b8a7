package com.norsabex.flightsdk.notification.core.util

import androidx.annotation.DrawableRes

/**
 * 通知配置管理器。
 */
interface UmeNotificationConfigManager {
    /**
     * 是否显示status notification。
     */
    fun isShowStatusNotification(key: Int, tripCategory: Int): Boolean

    /**
     * 是否显示tiny notification。
     */
    fun isShowTinyNotification(key: Int, group: Int): Boolean

    /**
     * 是否显示aod notification。
     */
    fun isShowAodNotification(key: Int, group: Int): Boolean

    /**
     * 是否显示OS2.0 aod notification。
     */
    fun isShowOs2AodNotification(key: Int, group: Int): Boolean

    /**
     * 是否显示MIUI Focus notification。
     */
    fun isShowFocusNotification(key: Int, group: Int): Boolean

    /**
     * 是否显示Deco Port notification。
     */
    fun isShowDecoPortNotification(key: Int, group: Int): Boolean

    /**
     * 是否显示Deco Land notification。
     */
    fun isShowDecoLandNotification(key: Int, group: Int): Boolean

    /**
     * 根据[key]获取对应的状态栏图标资源id。
     */
    @DrawableRes
    fun getStatusBarLogoResource(key: Int): Int?
}
