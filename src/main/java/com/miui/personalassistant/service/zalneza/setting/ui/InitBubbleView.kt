package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.personalassistant.service.zalneza.setting.view.BubbleTipView

/**
 * collect suspends until the flow completes, and each emission restyles the bubble.
 */
suspend fun RecommendationFragment.initBubbleView(itemView: BubbleTipView) {
    recommendationViewModel.checkPermissionAndUpdateBubble(requireContext()).collect(BubbleStatusCollector(itemView, this))
}
