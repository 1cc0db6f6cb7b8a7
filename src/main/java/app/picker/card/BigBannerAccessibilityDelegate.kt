/*
 * Sets the banner view's accessibility content description to a resource string that embeds the
 * given description, resolved through the holder's context.
 */
package app.picker.card

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.miui.personalassistant.R

class BigBannerAccessibilityDelegate(
    val holder: BigBannerViewHolder,
    val description: String
) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.contentDescription =
            holder.context.getString(R.string.pa_accessibility_picker_home_bigBanner_slected, description)
        // Clearing the class name means accessibility services get no widget class for this view,
        // so the description above is what identifies it.
        info.className = null
    }
}
