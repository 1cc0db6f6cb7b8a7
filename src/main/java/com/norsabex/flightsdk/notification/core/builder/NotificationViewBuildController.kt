/*
 * Keeps the registered view builders in insertion order and passes each one to a configurable
 * callback.
 */
package com.norsabex.flightsdk.notification.core.builder

class NotificationViewBuildController {

    private val notificationViewBuilders: MutableSet<BaseNotificationViewBuilder> = linkedSetOf()

    /**
     * Calls the callback once per builder, in insertion order; with no builders nothing is called.
     * NotificationBuilderImpl uses this to bind every view into one notification.
     */
    fun attach(notificationViewConfigurable: NotificationViewConfigurable) {
        notificationViewBuilders.forEach {
            notificationViewConfigurable.onConfigureNotificationView(it)
        }
    }

    fun remove(notificationViewBuilder: NotificationViewBuilder) {
        notificationViewBuilders.remove(notificationViewBuilder)
    }

    fun add(notificationViewBuilder: BaseNotificationViewBuilder) {
        notificationViewBuilders.add(notificationViewBuilder)
    }

    fun clear() = notificationViewBuilders.clear()
}
