/*
 * Groups integer codes for offline handling: which range of cards is taken offline, and whether
 * the launcher posts a notification.
 */
package com.miui.personalassistant.push

class OfflineConstants {

    object OfflineRange {
        /**
         * 默认离线范围
         */
        const val OFFLINE_TYPE_DEFAULT = 0
        /**
         * 离线PA所有卡片
         */
        const val OFFLINE_TYPE_ASSISTANT = 5
    }

    /**
     * Only 0 and 1 are defined, for without and with a notification.
     */
    object LauncherOfflineNotification {
        const val OFFLINE_WITH_NO_NOTIFICATION = 0
        const val OFFLINE_WITH_NOTIFICATION = 1
    }
}
