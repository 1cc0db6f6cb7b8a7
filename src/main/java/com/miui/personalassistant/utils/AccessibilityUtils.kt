/*
 * Top-level helpers that change how views look to accessibility services. Two of them install a
 * delegate on a view: one changes the class name reported for it, and the other strips its click.
 * The rest check whether touch exploration is active, send a delayed hover event and announce a
 * formatted string. Each delegate setter replaces whatever delegate the view already has, so
 * applying both to one view keeps only the last one.
 */
package com.miui.personalassistant.utils

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.ViewCompat
import androidx.core.view.AccessibilityDelegateCompat
import kotlin.jvm.JvmOverloads

fun setViewAccessibilityClass(view: View, className: String) {
    ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setClassName(className)
        }
    })
}

/**
 * Returns true only when accessibility is enabled and touch exploration is on together, the mode
 * used by screen readers.
 */
fun isTallBackActive(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    if (manager.isEnabled && manager.isTouchExplorationEnabled) {
        return true
    }
    return false
}

fun getFocus(view: View) {
    // Views that are invisible or gone are skipped; otherwise a hover-enter event is posted on the
    // view to fire 100 ms later.
    if (view.visibility != View.VISIBLE) return
    view.postDelayed({
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
    }, 100)
}

@JvmOverloads
fun announceDesc(context: Context?, view: View?, stringId: Int, position: IntArray? = null) {
    val desc =
        if (position != null)
            // Format arguments are position[1] + 1 and then position[0] + 1, so [2, 0] gives (1,
            // 3); the array needs at least two entries, and a null context leaves desc null.
            context?.getString(stringId, position[1] + 1, position[0] + 1)
        else context?.getString(stringId)
    view?.announceForAccessibility(desc)
}

fun cancelClickAccessibility(view: View) {
    ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Both the clickable flag and the click action are removed, so services neither report
            // nor offer a click.
            info.setClickable(false)
            info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
        }
    })
}
