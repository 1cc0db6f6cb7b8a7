package extensions

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

/**
 * A screen reader's double tap lands on the centre of the focused node, which for a small icon
 * may sit over a neighbour. The click is taken by this view itself instead, and the node says it
 * can be clicked.
 */
fun View.applyDoubleClickCenterAlign() {
    accessibilityDelegate = object : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.isClickable = true
            info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
        }

        override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                return host.performClick()
            }
            return super.performAccessibilityAction(host, action, args)
        }
    }
}
