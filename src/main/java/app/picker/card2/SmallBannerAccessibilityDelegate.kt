/*
 * Replaces the accessibility description of the view this delegate is set on with a formatted
 * string holding the entity title, which is fixed at construction.
 */
package app.picker.card2

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity

class SmallBannerAccessibilityDelegate(val holder: SmallBannerCardHolder, val entity: SmallBannerEntity) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setContentDescription(
            holder.context.getString(
                R.string.pa_accessibility_picker_home_smallBanner_slected,
                entity.title
            )
        )
        // Clearing the class name set by the super call removes the widget role reported for the
        // view.
        info.setClassName(null)
    }
}
