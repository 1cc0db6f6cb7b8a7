/*
 * Collects permission results from the recommendation view model and turns each one into the state
 * of the top tip bubble. An empty bubble text hides the view. Otherwise the text is shown, and the
 * bubble is styled, given a click listener and reported once as exposed. initBubbleView builds one
 * collector per collection and supplies the view and the fragment.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.graphics.Color
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.setting.model.RecommendationViewModel
import com.miui.personalassistant.service.zalneza.setting.view.BubbleTipView
import kotlinx.coroutines.flow.FlowCollector
import app.track2.AnalyticsTracker

class BubbleStatusCollector(
    private val view: BubbleTipView,
    private val fragment: RecommendationFragment
) : FlowCollector<RecommendationViewModel.PermissionResult> {
    override suspend fun emit(value: RecommendationViewModel.PermissionResult) {
        val bubbleText = value.bubbleText
        if (bubbleText.isEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setBubbleText(bubbleText)
        }
        // Styling is chosen by comparing the fragment's bubble text with the update hint string. A
        // match gets the update color, background and icon, and any other text gets the regular
        // set.
        if (PAApplication.instance!!.getString(R.string.pa_feature_hint_apk_update_bubble_text) == fragment.bubbleTipView?.getBubbleText()) {
            fragment.bubbleTipView?.setBubbleTextColor(Color.parseColor("#FFA83F"))
            fragment.bubbleTipView?.setBubbleBackground(
                PAApplication.instance!!.getDrawable(R.drawable.pa_zalneza_iv_update_tip_bg)!!
            )
            fragment.bubbleTipView?.setBubbleImage(
                PAApplication.instance!!.getDrawable(R.drawable.pa_zalneza_ic_update_enter)!!
            )
        } else {
            fragment.bubbleTipView?.setBubbleTextColor(Color.parseColor("#0D84FF"))
            fragment.bubbleTipView?.setBubbleBackground(
                PAApplication.instance!!.getDrawable(R.drawable.pa_zalneza_iv_tip_bg)!!
            )
            // In right-to-left layouts only the regular enter icon is rotated. The update branch
            // applies no rotation.
            if (fragment.isRtl) {
                fragment.bubbleTipView?.setBubbleImageRotation()
            }
            fragment.bubbleTipView?.setBubbleImage(
                PAApplication.instance!!.getDrawable(R.drawable.pa_zalneza_ic_enter)!!
            )
        }

        // A new listener is set on every emission and replaces the previous one.
        view.setOnViewClickListener(RecommendationBubbleClickListener(fragment))
        // The fragment's isBubbleExposed flag limits exposure tracking to the first emission that
        // leaves the bubble visible. An emission that hides the bubble does not use it up.
        if (view.visibility == View.VISIBLE && !fragment.isBubbleExposed) {
            AnalyticsTracker.trackExpose(
                /* eventId = */ "603.34.1.1.34918",
                /* values = */ hashMapOf<String, Any>(
                    "page_open_way" to (RecommendationNewActivity.pageOpenWay ?: "其他"),
                    "expose_element_text" to RecommendationFragment.getBubbleElementCode(fragment, fragment.bubbleTipView?.getBubbleText()),
                )
            )
            fragment.isBubbleExposed = true
        }
    }
}
