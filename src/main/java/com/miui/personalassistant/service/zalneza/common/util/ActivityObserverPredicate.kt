/*
 * Predicate that is true for an IMiuiActivityObserver equal to the one given; == compares them
 * with equals.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.app.IMiuiActivityObserver

private class ActivityObserverPredicate(private val observer: IMiuiActivityObserver) :
    (IMiuiActivityObserver) -> Boolean {
    override fun invoke(it: IMiuiActivityObserver): Boolean {
        return it == observer
    }
}
