package com.miui.personalassistant.views.floating

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.views.floating.TitleBarMaskController.MaskState

/**
 * Scroll listener that updates the clip ratio of the top mask.
 */
class MaskScrollListener(
    val state: MaskState,
) : RecyclerView.OnScrollListener() {
    /**
     * The ratio is recomputed on every state change and scroll step. Calls after release return
     * early.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        state.updateClipRatio()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        state.updateClipRatio()
    }
}
