package accessibility

import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

/**
 * Makes a row of a title and a switch read as one switch: the row speaks the title and the
 * switch's checked state, and clicking it (also by accessibility action) toggles the switch.
 */
class SlidingAccessibilityDelegate(
    private val root: View,
    private val switchView: CompoundButton,
    private val titleView: TextView,
) : View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.className = Switch::class.java.name
        info.isCheckable = true
        info.isChecked = switchView.isChecked
        info.isClickable = true
        info.contentDescription = titleView.text
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            switchView.toggle()
            root.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_VIEW_CLICKED)
            return true
        }
        return super.performAccessibilityAction(host, action, args)
    }
}
