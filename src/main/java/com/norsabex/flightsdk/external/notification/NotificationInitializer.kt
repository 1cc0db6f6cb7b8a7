/*
 * Supplies everything NotificationContext.init needs; init calls the require methods in turn and
 * passes its new controller to registerNotificationViewBuilder so view builders can be added.
 */
package com.norsabex.flightsdk.external.notification

import android.content.Context

interface NotificationInitializer {

    fun requireContext(): Context

    fun requireNotificationResProvider(): NotificationResourceProvider

    fun requireAppInfo(): Pair<Int, String>

    fun requireUmeNotificationConfigManager(): UmeNotificationConfigManager

    fun registerNotificationViewBuilder(notificationViewBuildController: NotificationViewBuildController)

}
