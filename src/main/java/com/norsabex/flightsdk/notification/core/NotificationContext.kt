/*
 * Holds process-wide notification state that init fills from a NotificationInitializer: context,
 * resource provider, app icon and name, config manager, a new view build controller and the
 * NotificationManager. The steps run in a fixed order because the channel created for the manager
 * uses the channel name fetched earlier. Any exception stops the remaining steps and leaves later
 * fields null, yet isInitialized still becomes true.
 */
package com.norsabex.flightsdk.notification.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.norsabex.flightsdk.notification.core.builder.NotificationResourceProvider
import com.norsabex.flightsdk.notification.core.builder.NotificationViewBuildController
import com.norsabex.flightsdk.notification.core.util.UmeNotificationConfigManager

internal object NotificationContext {
    private const val TAG = "Travel.NotificationContext"
    const val CHANNEL_ID = "notification_channel_id_travel"
    private const val CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT

    var umeNotificationConfigManager: UmeNotificationConfigManager? = null
    var applicationContext: Context? = null
    var notificationManager: NotificationManager? = null
    var notificationResourceProvider: NotificationResourceProvider? = null
    internal var notificationViewBuildController: NotificationViewBuildController? = null
    internal var appIcon: Int? = null
    internal var appName: String? = null
    private var notificationChannelName: String? = null

    internal var isInitialized = false

    /**
     * Creating a channel whose ID already exists does not add a second one; it only updates the
     * name, so repeated init calls reuse CHANNEL_ID.
     */
    private fun requireNotificationManager(context: Context): NotificationManager {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(requireNotificationChannel())
        return manager
    }

    fun init(initializer: NotificationInitializer) {
        try {
            applicationContext = initializer.requireContext()
            notificationResourceProvider = initializer.requireNotificationResProvider()
            // A null provider makes !! throw here; the catch logs it, and the app info, config
            // manager, controller and manager stay unset.
            notificationChannelName = notificationResourceProvider!!.provideNotificationChannelName()
            initializer.requireAppInfo().let {
                appIcon = it.first
                appName = it.second
            }
            umeNotificationConfigManager = initializer.requireUmeNotificationConfigManager()
            // Each init creates a fresh controller, so a second init replaces the stored one.
            val controller = NotificationViewBuildController()
            notificationViewBuildController = controller
            initializer.registerNotificationViewBuilder(controller)
            notificationManager = requireNotificationManager(applicationContext!!)
        } catch (e: Exception) {
            Log.e(TAG, "init error", e)
        } finally {
            isInitialized = true
        }
    }

    private fun requireNotificationChannel(): NotificationChannel {
        return NotificationChannel(
            CHANNEL_ID,
            notificationChannelName.orEmpty(),
            CHANNEL_IMPORTANCE
        )
    }
}
