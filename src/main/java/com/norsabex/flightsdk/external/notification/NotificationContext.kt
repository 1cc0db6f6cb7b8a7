/*
 * Holds the process-wide notification state that NotificationBuilderImpl reads. init pulls every
 * dependency from a NotificationInitializer in a fixed order. It creates the view build controller
 * and hands it to the initializer for registration, then creates the travel channel. Until init
 * runs, the dependency fields stay null and isInitialized stays false.
 */
package com.norsabex.flightsdk.external.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.util.Log

object NotificationContext {

    private const val TAG = "UmeSDK_NotificationContext"
    private const val CHANNEL_IMPORTANCE = NotificationManager.IMPORTANCE_DEFAULT

    internal var appIcon: Int? = null
    internal var appName: String? = null

    internal var isInitialized = false
    var applicationContext: Context? = null
    private var notificationChannelName: String? = null
    var notificationResourceProvider: NotificationResourceProvider? = null
    var umeNotificationConfigManager: UmeNotificationConfigManager? = null
    internal var notificationViewBuildController: NotificationViewBuildController? = null
    var notificationManager: NotificationManager? = null

    /**
     * A null channel name becomes an empty string; the id is the same one NotificationBuilderImpl
     * posts to.
     */
    private fun requireNotificationChannel(): NotificationChannel {
        return NotificationChannel(
            "notification_channel_id_travel", notificationChannelName
                ?: "", CHANNEL_IMPORTANCE
        )
    }

    private fun requireNotificationManager(context: Context): NotificationManager {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(requireNotificationChannel())
        return notificationManager
    }

    /**
     * Order matters: the channel name is read from the resource provider before
     * requireNotificationManager builds the channel, so moving channel creation earlier would give
     * it an empty name. If any step throws, the later fields keep their previous values, which are
     * null on a first call.
     */
    fun init(initializer: NotificationInitializer) {
        try {
            applicationContext = initializer.requireContext()
            notificationResourceProvider =
                initializer.requireNotificationResProvider()
                    .also { notificationChannelName = it.provideNotificationChannelName() }
            val (appIcon, appName) = initializer.requireAppInfo()
            this.appIcon = appIcon
            this.appName = appName
            umeNotificationConfigManager =
                initializer.requireUmeNotificationConfigManager()
            val controller = NotificationViewBuildController()
            notificationViewBuildController = controller
            initializer.registerNotificationViewBuilder(controller)
            notificationManager = requireNotificationManager(checkNotNull(applicationContext))
        } catch (e: Exception) {
            Log.e(TAG, "init error", e)
        } finally {
            // Marked initialized even when setup failed; callers check the individual dependencies.
            isInitialized = true
        }
    }

}
