/*
 * Click handler for one option row that keeps at most one dislike option selected, storing the
 * choice in the activity's dislikeOptionIndex, where -1 means nothing is selected. Each row in the
 * container must be a LinearLayout whose child at index 1 is the selection marker.
 */
package com.miui.personalassistant.service.servicedelivery

import android.view.View
import android.widget.LinearLayout

class ReportDislikeClickListener(
    private val activity: ServiceDeliveryReportDislikeActivity,
    private val flDynamicOptionContainer: LinearLayout,
    private val position: Int
) : View.OnClickListener {

    /**
     * Example: with row 2 selected, clicking row 3 hides row 2's marker, shows row 3's and stores
     * 3; clicking row 2 again instead hides its marker and stores -1.
     */
    override fun onClick(v: View) {
        // 取消选中上一次的item
        val lastIndex = activity.dislikeOptionIndex
        if (lastIndex > -1) {
            (flDynamicOptionContainer.getChildAt(lastIndex) as LinearLayout).getChildAt(1)
                .visibility = View.INVISIBLE
        }
        // 选中新的item
        if (lastIndex != position) {
            activity.dislikeOptionIndex = position
            (flDynamicOptionContainer.getChildAt(position) as LinearLayout).getChildAt(1).visibility =
                View.VISIBLE
        } else {
            // 如果上次点的和本次点的是一个，则代表是取消选择
            activity.dislikeOptionIndex = -1
        }
    }
}
