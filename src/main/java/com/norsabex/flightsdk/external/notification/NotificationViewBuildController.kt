/*
 * Holds the view builders in insertion order and hands each one to a configurable on attach.
 */
package com.norsabex.flightsdk.external.notification

class NotificationViewBuildController {

    private val notificationViewBuilders = mutableSetOf<BaseNotificationViewBuilder>()

    fun add(builder: BaseNotificationViewBuilder) {
        notificationViewBuilders.add(builder)
    }

    /**
     * Calls back synchronously for every builder; adding or removing builders from inside the
     * callback would throw ConcurrentModificationException.
     */
    fun attach(configurable: NotificationViewConfigurable) {
        notificationViewBuilders.forEach {
            configurable.onConfigureNotificationView(it)
        }
    }

    fun clear() = notificationViewBuilders.clear()

    fun remove(builder: NotificationViewBuilder) {
        notificationViewBuilders.remove(builder)
    }

}
