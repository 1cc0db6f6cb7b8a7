/*
 * Hides click behaviour from accessibility services: after the default node setup, it clears the
 * clickable flag and removes the click action from the node.
 */
package com.miui.personalassistant.service.base

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

class NoClickAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isClickable = false
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
    }
}
