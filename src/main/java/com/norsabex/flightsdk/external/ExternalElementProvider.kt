/*
 * Contract for supplying the broadcast Intent that sends bridge notifications.
 */
package com.norsabex.flightsdk.external

import android.content.Intent

interface ExternalElementProvider {
    /**
     * 发送桥接通知的广播
     */
    fun getFocusNotificationBroadcastIntent(): Intent

}
