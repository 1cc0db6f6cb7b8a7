/*
 * Makes a custom view read to accessibility services as a switch. Its node info reports a
 * checkable SlidingButton whose checked state follows slidingButton. Its content description is
 * the title text plus a switch-type label. Selection and accessibility-focus events carry the on
 * or off label, so the spoken text reflects the current state.
 */
package app.privonex.task

import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import com.miui.personalassistant.R
import miuix.slidingwidget.widget.SlidingButton

class SlidingButtonAccessibilityDelegate(
    view: View,
    val slidingButton: SlidingButton,
    val titleView: TextView
) : View.AccessibilityDelegate() {

    /**
     * The labels are resolved once, at construction, from the host view's context. The view itself
     * is not kept, and because these are vals a later locale change does not update them.
     */
    val openedDescription = view.context.getString(R.string.pa_edit_item_on_off_opened)
    val closedDescription = view.context.getString(R.string.pa_edit_item_on_off_closed)
    val typeDescription = view.context.getString(R.string.pa_edit_item_on_off_type_switch)

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        // Reporting SlidingButton's class name makes the host appear as that widget whatever its
        // own class is.
        info.className = SlidingButton::class.java.name
        info.isClickable = true
        info.isCheckable = true
        info.isChecked = slidingButton.isChecked
        // stateDescription exists only from API 30 (R); older versions get just the checked flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            info.stateDescription = if (slidingButton.isChecked) openedDescription else closedDescription
        }
        // Read each time the node is built, so a later change to the title is picked up; a title
        // "Wi-Fi" gives "Wi-Fi," followed by the type label.
        info.contentDescription = titleView.text.toString() + "," + typeDescription
    }

    override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
        super.onPopulateAccessibilityEvent(host, event)
        event.className = SlidingButton::class.java.name
        // Other event types keep the description the base class set.
        if (event.eventType == AccessibilityEvent.TYPE_VIEW_SELECTED
            || event.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            // set dynamic description(TalkBack perform)
            event.contentDescription = if (slidingButton.isChecked) openedDescription else closedDescription
        }
    }
}
