/*
 * Keeps the registered binders in an insertion-ordered set and finds one by view key.
 */
package com.norsabex.flightsdk.external.notification

class NotificationViewBinderController<T> {

    private val binderSet = mutableSetOf<NotificationViewBinder<T>>()

    fun add(binder: NotificationViewBinder<T>) {
        binderSet.add(binder)
    }

    /**
     * Scans in insertion order and returns the first binder whose key equals the argument, so when
     * two binders share a key the earlier one wins; returns null on no match or an empty set.
     */
    fun get(key: String): NotificationViewBinder<T>? {
        var notificationViewBinder: NotificationViewBinder<T>? = null
        for (element in binderSet) {
            if (element.requireViewKey() == key) {
                notificationViewBinder = element
                break
            }
        }
        return notificationViewBinder
    }

    fun clear() = binderSet.clear()

    fun remove(binder: NotificationViewBinder<T>) {
        binderSet.remove(binder)
    }
}
