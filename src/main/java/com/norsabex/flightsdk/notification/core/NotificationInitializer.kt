/*
 * Supplies what NotificationContext.init reads: the context, app icon resource and name as a pair,
 * a resource provider and config manager, plus a hook receiving the view build controller that
 * init creates.
 */
package com.norsabex.flightsdk.notification.core

import android.content.Context
import com.norsabex.flightsdk.notification.core.builder.NotificationResourceProvider
import com.norsabex.flightsdk.notification.core.builder.NotificationViewBuildController
import com.norsabex.flightsdk.notification.core.util.UmeNotificationConfigManager

internal interface NotificationInitializer {

    fun requireContext(): Context

    fun requireAppInfo(): Pair<Int, String>

    fun registerNotificationViewBuilder(builder: NotificationViewBuildController)

    fun requireNotificationResProvider(): NotificationResourceProvider

    fun requireUmeNotificationConfigManager(): UmeNotificationConfigManager

}
