/*
 * Sets vertical spacing only: 5dp above the first item, 9dp above every other item, and no
 * horizontal or bottom inset.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DisplayUtil

class VerticalSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = 0
        outRect.right = 0
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = DisplayUtil.dpToPx(PAApplication.sInstance, 5f)
        } else {
            outRect.top = DisplayUtil.dpToPx(PAApplication.sInstance, 9f)
        }
        outRect.bottom = DisplayUtil.dpToPx(PAApplication.sInstance, 0f)
    }
}
