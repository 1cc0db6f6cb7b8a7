package com.miui.personalassistant.homepage.shortcut

import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * Accessibility delegate that posts [HyperWidgetMenuPostRunnable] for the menu view
 * whenever an accessibility focus event is sent.
 */
class HyperWidgetMenuAccessibilityDelegate(
    private val menuView: HyperWidgetMenuView,
    private val animated: Boolean
) : View.AccessibilityDelegate() {
    override fun sendAccessibilityEvent(
        host: View,
        eventType: Int
    ) {
        super.sendAccessibilityEvent(host, eventType)
        // The superclass still receives every event; only accessibility focus events post the
        // runnable.
        if (eventType != AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) return

        // Posted, not run inline, so it runs after the current event dispatch returns.
        host.post(HyperWidgetMenuPostRunnable(menuView, animated))
    }
}
