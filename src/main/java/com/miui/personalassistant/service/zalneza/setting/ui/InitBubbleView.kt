/*
 * Starts collecting the bubble permission flow into a BubbleStatusCollector bound to the given
 * view. The call suspends while collection runs.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.personalassistant.service.zalneza.setting.model.RecommendationViewModel
import com.miui.personalassistant.service.zalneza.setting.view.BubbleTipView

suspend fun RecommendationFragment.initBubbleView(itemView: BubbleTipView) {
    RecommendationViewModel.checkPermissionAndUpdateBubble(requireContext()).collect(BubbleStatusCollector(itemView, this))
}
