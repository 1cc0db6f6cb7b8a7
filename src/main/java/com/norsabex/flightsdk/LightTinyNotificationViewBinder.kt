/*
 * Light variant of the tiny flight notification binder. It differs from
 * DarkTinyNotificationViewBinder only in its view key and dark flag, and inherits all layout and
 * binding.
 */
package com.norsabex.flightsdk

import android.content.Context

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser

/**
 * 小尺寸的通知界面绑定器
 */
class LightTinyNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : UmeTinyNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {
    /**
     * Light tiny layout key; the dark variant appends Night.
     */
    override fun requireViewKey(): String = "miui.focus.rv.tiny"
    /**
     * False keeps every inherited call to isDarkRemoteView on light resources.
     */
    override fun isDarkRemoteView(): Boolean = false
}
