/*
 * Sets the accessibility description of a host view to a selected-state string built from the
 * given title, through the owner's context.
 */
package app.picker.card2

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.miui.personalassistant.R

internal class CellAccessibilityDelegate(
    private val owner: BigBannerViewHolder,
    private val title: String
) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(
        host: View,
        info: AccessibilityNodeInfo
    ) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.contentDescription = owner.context.getString(R.string.pa_accessibility_picker_home_bigBanner_slected,title)
        // Clearing the class name leaves the node with no widget type for accessibility services
        // to report alongside the description.
        info.className = null

    }
}
