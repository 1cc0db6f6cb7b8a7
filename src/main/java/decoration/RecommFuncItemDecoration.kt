/*
 * Sets item spacing for a RecyclerView according to foldable state, screen size and one device
 * code. In most cases the spacing alternates by layout-position parity: even positions get space
 * on the right, odd positions on the left, giving a 12dp gap between neighbours. layoutMode only
 * affects the final branch.
 */
package decoration

import android.graphics.Rect
import android.os.Build
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.DisplayUtil

class RecommFuncItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Only the value 1 changes anything: it widens the right inset to 24dp in the last branch.
     */
    @JvmField
    var layoutMode = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val isFoldDeviceInnerScreen = DeviceUtil2.isFoldableDevice() && !DeviceUtil2.isLargeScreen()
        val isFoldDeviceOuterScreen = DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen()
        val isJ18Device = "cetus" == Build.DEVICE

        // Runs for every item on every layout pass, so this line is logged often.
        AppLog.info(
            TAG, buildString {
                append("getItemOffsets isFoldDeviceInnerScreen=")
                append(isFoldDeviceInnerScreen)
                append(", isFoldDeviceOuterScreen=")
                append(isFoldDeviceOuterScreen)
                append(", isJ18Device=")
                append(isJ18Device)
            }
        )
        // Foldable large screen on the "cetus" device: same parity split as below, but with 5dp
        // instead of 12dp above and below. A foldable large screen on any other device falls
        // through to the last branch.
        if (isJ18Device && (isFoldDeviceOuterScreen)) {
            // For example, position 3 is odd, so it gets 12dp on the left and none on the right.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0
                outRect.right = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
            } else {
                outRect.left = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
                outRect.right = 0
            }
            outRect.bottom = DisplayUtil.dpToPx(PAApplication.sInstance, 5f)
            outRect.top = DisplayUtil.dpToPx(PAApplication.sInstance, 5f)
        } else if (isFoldDeviceInnerScreen) {
            // Only vertical spacing is set here; left and right stay as they were passed in.
            if (isJ18Device) {
                outRect.bottom = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
                outRect.top = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
            } else {
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = 0
                    outRect.right = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
                } else {
                    outRect.left = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
                    outRect.right = 0
                }
                outRect.bottom = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
                outRect.top = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
            }
        } else {
            // Odd positions get 12dp on the left; the right inset is set on every item regardless
            // of parity.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0
            } else {
                outRect.left = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
            }

            if (layoutMode == 1) {
                outRect.right = DisplayUtil.dpToPx(PAApplication.sInstance, 24f)
            } else {
                outRect.right = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
            }
            outRect.bottom = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
            outRect.top = DisplayUtil.dpToPx(PAApplication.sInstance, 12f)
        }
    }

    companion object {
        private const val TAG = "RecommFuncItemDecoration"
    }
}
