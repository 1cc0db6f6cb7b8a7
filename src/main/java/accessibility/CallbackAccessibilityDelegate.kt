package accessibility

import android.os.Bundle
import android.view.View

/**
 * Tells the callback which accessibility action (an AccessibilityNodeInfo action id) was performed
 * on the host, after the host has handled it.
 */
class CallbackAccessibilityDelegate(private val callback: (Any?) -> Any?) : View.AccessibilityDelegate() {
    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        val handled = super.performAccessibilityAction(host, action, args)
        callback(action)
        return handled
    }
}
