/*
 * Subscribes to a bubble flow from the view model in the fragment's lifecycle scope and refreshes
 * a bubble tip view on each emission. Each result shows or hides itemView by whether its text is
 * empty, restyles topBubbleView by whether its text equals the update-hint string, rewires the
 * click listener, and reports an exposure while hasExposedBubble is false.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.graphics.Color
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.setting.view.BubbleTipView
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import tracking.TrackUtils
import java.util.HashMap

internal fun RecommendationFragment.initBubbleView(itemView: BubbleTipView) {
    // Collection runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is
    // destroyed.
    lifecycleScope.launch {
        // 查询信息可用性
        recommendationViewModel.checkPermissionAndUpdateBubble(requireContext()).collect(FlowCollector {
            // 判断信息可用性结果
            val bubbleText = it.bubbleText
            if (bubbleText.isEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                itemView.bubbleText = bubbleText
            }

            // Styling depends on topBubbleView's current text, not the emitted text; a null
            // topBubbleView makes this false and turns every styling call into a no-op.
            if (PAApplication.instance
                    .getString(R.string.pa_feature_hint_apk_update_bubble_text) == topBubbleView?.bubbleText
            ) {
                topBubbleView?.setBubbleTextColor(Color.parseColor("#FFA83F"))

                topBubbleView?.setBubbleBackground(
                    PAApplication.instance
                        .getDrawable(R.drawable.pa_zalneza_iv_update_tip_bg)
                )
                topBubbleView?.setBubbleImage(
                    PAApplication.instance
                        .getDrawable(R.drawable.pa_zalneza_ic_update_enter)
                )
            } else {
                topBubbleView?.setBubbleTextColor(Color.parseColor("#0D84FF"))
                topBubbleView?.setBubbleBackground(
                    PAApplication.instance
                        .getDrawable(R.drawable.pa_zalneza_iv_tip_bg)
                )
                // Only the default branch rotates the image for RTL; the update branch never does.
                if (isRtl) {
                    topBubbleView?.setBubbleImageRotation()
                }
                topBubbleView?.setBubbleImage(
                    PAApplication.instance
                        .getDrawable(R.drawable.pa_zalneza_ic_enter)
                )
            }
            // The listener is set again on every emission, replacing the earlier one.
            itemView.setOnViewClickListener(BubbleClickListener(this@initBubbleView))
            // The flag is set after tracking, so later emissions skip the exposure.
            if (itemView.visibility == View.VISIBLE && !hasExposedBubble) {
                val pageOpenWay: String? = RecommendationNewActivity.pageOpenWay
                val clickElementText = mapBubbleTextToCode(topBubbleView?.bubbleText)
                val operatorArrayMap = HashMap<String, Any>()
                // A null open way is reported as "其他".
                operatorArrayMap.put("page_open_way", pageOpenWay ?: "其他")
                operatorArrayMap.put("expose_element_text", clickElementText)
                TrackUtils.trackExpose("603.34.1.1.34918", operatorArrayMap)
                hasExposedBubble = true
            }
            // Returns Unit as FlowCollector's emit requires.
            Unit
        })
    }
}
