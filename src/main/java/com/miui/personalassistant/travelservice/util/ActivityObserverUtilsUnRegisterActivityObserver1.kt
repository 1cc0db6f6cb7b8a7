/*
 * Function object that reports whether a candidate observer equals the observer given at
 * construction.
 */
package com.miui.personalassistant.travelservice.util

import android.app.IMiuiActivityObserver

internal class ActivityObserverUtilsUnRegisterActivityObserver1(
    private val observer: IMiuiActivityObserver,
) : (IMiuiActivityObserver) -> Boolean {
    /**
     * Kotlin == delegates to equals rather than comparing references.
     */
    override fun invoke(candidate: IMiuiActivityObserver): Boolean = candidate == observer
}
