package com.norsabex.flightsdk.notification.core.builder

/**
 * BaseNotificationViewBuilder configuration modifier.
 */
interface NotificationViewConfigurable {

    /**
     * Configures the given [BaseNotificationViewBuilder].
     */
    fun onConfigureNotificationView(builder: BaseNotificationViewBuilder)
}
