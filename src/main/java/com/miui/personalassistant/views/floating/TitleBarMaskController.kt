package com.miui.personalassistant.views.floating

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.homepage.utils.InvalidWidgetFilter
import app.floating2.ClipContainer
import app.floating2.PopupScrollListener
import kotlin.math.max

/**
 * Top mask controller for the Portal title bar.
 *
 * The clip ratio of the container follows the scroll offset of the source.
 * Scroll listeners live in [MaskScrollListener] and [PopupScrollListener].
 */
object TitleBarMaskController {
    class MaskState(
        /** The RecyclerView whose scroll events drive the mask's clip ratio. */
        val scrollSource: RecyclerView,
        /** The container whose clip ratio follows the scroll offset. */
        val container: ClipContainer,
    ) {
        private var destroyed = false

        /**
         * With a density of 3, maxDistance is 36px. An offset of 18px then gives a ratio of 0.5,
         * and 36px or more gives 1.
         */
        private val maxDistance = scrollSource.resources.displayMetrics.density * 12f
        // Parent view whose scroll changes also update the mask.
        var scrollParent: View? = null

        val scrollListener: MaskScrollListener = MaskScrollListener(this)

        init {
            InvalidWidgetFilter(this)
        }

        val scrollChangeListener: PopupScrollListener = PopupScrollListener(this)

        /**
         * Detaches all listeners and releases resources. Safe to call multiple times.
         */
        @JvmOverloads
        fun release(snapToOpaque: Boolean) {
            // A second release returns early, because the lifecycle observer and callers may both
            // call it.
            if (destroyed) return
            destroyed = true

            if (scrollSource is RecyclerView) {
                scrollSource.removeOnScrollListener(scrollListener)
                // The parent listener installed by attach is cleared as well, so the parent no
                // longer holds this state.
                scrollParent?.setOnScrollChangeListener(null)
                scrollParent = null
            } else {
                scrollSource.setOnScrollChangeListener(null)
            }
            // When false, the mask is reset to ratio 0, the state for content at the top.
            if (!snapToOpaque) container.setClipRatio(0f)
        }

        /**
         * Computes clip ratio from current scroll offset and forwards it to the
         * container. The ratio grows from 0 when content is at the top to 1 once
         * the content is scrolled by [maxDistance].
         */
        fun updateClipRatio() {
            if (destroyed) return
            val targetOffset: Int
            if (scrollSource is RecyclerView) {
                val offsetY = scrollSource.computeVerticalScrollOffset()
                // The offset of an outer scrolling parent counts too. The larger of the two
                // offsets wins.
                val outerOffset = (scrollSource.parent as? View)?.scrollY ?: 0
                // At the top with an unscrolled parent, the offset is forced to 0 even if
                // computeVerticalScrollOffset reports a leftover value.
                targetOffset = if (scrollSource.canScrollVertically(-1) || outerOffset > 0) {
                    max(offsetY, outerOffset)
                } else {
                    0
                }
            } else {
                targetOffset = if (scrollSource.canScrollVertically(-1)) Int.MAX_VALUE else 0
            }
            // Without a positive distance, the ratio snaps to 0 or 1 so no division by zero takes
            // place.
            val relative = if (maxDistance <= 0f) {
                if (targetOffset > 0) 1f else 0f
            } else {
                (targetOffset / maxDistance).coerceIn(0f, 1f)
            }
            container.setClipRatio(relative)
        }

    }

    /** Attaches the mask to [scrollSource] and binds its lifecycle to [lifecycleOwner]. */
    @JvmStatic
    fun attach(
        lifecycleOwner: LifecycleOwner,
        scrollSource: RecyclerView,
        container: ClipContainer
    ): MaskState {
        val state = MaskState(scrollSource, container)

        scrollSource.addOnScrollListener(state.scrollListener)

        val maybeScrollParent =
            scrollSource.parent as? View
        // Only a View parent can report scroll changes, so a non-View parent is skipped.
        maybeScrollParent?.let {
            state.scrollParent = it
            it.setOnScrollChangeListener(state.scrollChangeListener)
        }

        // The first ratio is set from the current offset, so the mask is correct before any scroll
        // event.
        state.updateClipRatio()

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                state.release(false)
                owner.lifecycle.removeObserver(this)
            }
        })

        // An observer added to an already destroyed lifecycle never receives onDestroy, so release
        // is called directly.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            state.release(false)
        }
        return state
    }
}
