package unnamed

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.miui.personalassistant.picker.business.list.AccessibilityEventTypeCallback

/**
 * Accessibility delegate that reports the view as non-clickable and removes its click action.
 *
 * The type of every initialized accessibility event is passed to [eventListener].
 */
class NonClickableAccessibilityDelegate(val eventListener: AccessibilityEventTypeCallback?) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(host, event)
        // The listener is invoked after super, so it sees the event already initialized.
        eventListener?.invoke(event.eventType)
    }

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isClickable = false
        // The click action is removed as well as the flag, so accessibility services neither
        // report nor offer a click.
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
    }
}
