/*
 * Extends LinearLayoutManager so that an IndexOutOfBoundsException from a layout pass or a scroll
 * step stops inside the manager. A failed layout pass is logged and ignored. A failed scroll
 * reports zero pixels consumed. Other exception types still propagate.
 */
package com.miui.personalassistant.service.zalneza.setting.utils

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.renvitra.AiCrLogger

/**
 * LinearLayoutManager that swallows IndexOutOfBoundsException during layout and scrolling.
 */
class SafeLinearLayoutManager
    : LinearLayoutManager {

    @Suppress("unused", "RedundantSuppression")
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    // RecyclerView looks up this four-argument signature by reflection when the manager is named
    // in a layout XML attribute.
    @Suppress("unused", "RedundantSuppression")
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            // The log tag is not the class name, so search logs for this tag.
            AiCrLogger.logDebug("StableLayoutManager", "onLayoutChildren failed: throw IndexOutOfBoundsException")
        }
    }

    // Returning false makes RecyclerView skip the predictive pre-layout pass for item animations.
    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        return try {
            super.scrollHorizontallyBy(dx, recycler, state)
        } catch (exception: IndexOutOfBoundsException) {
            // Zero tells RecyclerView that no distance was consumed, so nothing moves for this
            // step.
            0
        }
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): Int {
        return try {
            super.scrollVerticallyBy(dy, recycler, state)
        } catch (exception: IndexOutOfBoundsException) {
            0
        }
    }
}
