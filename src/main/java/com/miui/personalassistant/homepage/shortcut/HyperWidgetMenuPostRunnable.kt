package com.miui.personalassistant.homepage.shortcut

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * Keeps accessibility focus inside the menu: when a focus sentinel is reached, focus wraps to the
 * item at the other end: from the start sentinel to the last item, from the end sentinel to the
 * first one. Nothing happens once the menu is no longer showing.
 */
class HyperWidgetMenuPostRunnable(
    private val menuView: HyperWidgetMenuView,
    private val atStart: Boolean
) : Runnable {
    override fun run() {
        if (!menuView.isMenuVisible()) return
        val items = menuView.itemsLayout
        val indices = if (atStart) (items.childCount - 1 downTo 0) else (0 until items.childCount)
        for (index in indices) {
            val child: View = items.getChildAt(index) ?: continue
            if (child is A11ySentinelView || !child.isShown || !child.isFocusable) continue
            child.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            return
        }
    }
}
