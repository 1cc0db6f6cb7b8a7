/*
 * Holds the registered binders in insertion order and finds one by its view key.
 */
package com.norsabex.flightsdk.notification.core.builder

internal class NotificationViewBinderController<T> {

    private val binderSet = linkedSetOf<NotificationViewBinder<T>>()

    /**
     * Linear scan that returns the first binder whose key matches, so when two binders share a
     * key, the one added earlier wins. Returns null when none matches.
     */
    fun get(key: String): NotificationViewBinder<T>? {
        binderSet.forEach {
            if (it.requireViewKey() == key) return it
        }
        return null
    }

    fun add(binder: NotificationViewBinder<T>) {
        binderSet.add(binder)
    }

    fun clear() = binderSet.clear()

    fun remove(binder: NotificationViewBinder<T>) {
        binderSet.remove(binder)
    }
}
