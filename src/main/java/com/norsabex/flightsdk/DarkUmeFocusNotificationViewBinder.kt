/*
 * Dark variant of UmeFocusNotificationViewBinder. Only the view key and the dark flag differ; all
 * layout and data binding are inherited unchanged from the parent class.
 */
package com.norsabex.flightsdk

import android.content.Context

import com.norsabex.flightsdk.item.UmeDisplayWrapper
import com.norsabex.flightsdk.notification.core.builder.NotificationConfigProcessor
import com.norsabex.flightsdk.notification.core.builder.NotificationPendingIntentFactory
import com.norsabex.flightsdk.notification.core.builder.NotificationStatusParser

/**
 * 通知界面绑定器 -- 暗黑模式
 */
class DarkUmeFocusNotificationViewBinder(
    applicationContext: Context,
    statusParser: NotificationStatusParser<UmeDisplayWrapper>,
    configProcessor: NotificationConfigProcessor<UmeDisplayWrapper>,
    pendingIntentFactory: NotificationPendingIntentFactory<UmeDisplayWrapper>
) : UmeFocusNotificationViewBinder(
    applicationContext,
    statusParser,
    configProcessor,
    pendingIntentFactory
) {

    /**
     * Night key for the focus layout; the other dark binders use similar night keys.
     */
    override fun requireViewKey(): String = "miui.focus.rvNight"

    /**
     * True makes every inherited call to isDarkRemoteView pick dark resources.
     */
    override fun isDarkRemoteView(): Boolean = true
}
