/*
 * Accessibility delegate that replaces a small banner view's description with a formatted string
 * containing the banner's title. It also clears the reported class name, so no widget type is
 * announced.
 */
package app.picker.card

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity

class SmallBannerAccessibilityDelegate(
    private val owner: SmallBannerCardHolder,
    private val smallBanner: SmallBannerEntity
) :
    View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.setContentDescription(
            owner.context.getString(
                R.string.pa_accessibility_picker_home_smallBanner_slected,
                smallBanner.title
            )
        )
        info.setClassName(null)
    }
}
