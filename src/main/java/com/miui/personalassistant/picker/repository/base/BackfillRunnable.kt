/*
 * Runs one of two deferred jobs, chosen by type. Type 0 passes a request and its callback to
 * BasicRequest.performRequest. Any other type removes a widget card from a StackGridContainer and
 * animates the remaining cards into their new slots. The backfill records each surviving card's
 * on-screen top, removes the card, re-measures the container, and pulls the scroll position back
 * inside the shorter content. It then lays the cards out in their new slots and starts each one at
 * its old visual spot, so Folme can slide it to the transform the container computes. The
 * container's backfilling flag is raised before removal and lowered again only on the two paths
 * that skip the animation.
 */
package com.miui.personalassistant.picker.repository.base

import android.util.Log
import android.view.View
import androidx.core.widget.NestedScrollView
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.view.StackGridContainer
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import stack.BackfillTransitionListener

/**
 * Type 0 runs a request with its callback; any other type runs the backfill animation
 * of a [StackGridContainer] after one of its children was deleted.
 */
class BackfillRunnable(
    @JvmField val type: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Runnable {
    override fun run() {
        when (type) {
            // Here first and second must be a BasicRequest and a RequestCallback, or the casts
            // throw ClassCastException.
            0 -> BasicRequest.performRequest(first as BasicRequest, second as RequestCallback)
            else -> {
                val container = first as StackGridContainer
                val deletedChild = second as WidgetCardView
                // Logged before the deleted child is removed
                val baseline = container.indexOfChild(deletedChild)
                val childCount = container.childCount
                val sb = buildString {
                    append("[BACKFILL]")
                    append(" === Start: deletedIndex=").append(baseline)
                    append(", childCount=").append(childCount)
                    append(" ===")
                }
                Log.i("StackExpandDebug", sb)

                // Capture oldLayoutTops and currentTranslationYs (remaining children)
                val remainingViews = ArrayList<View>()
                val oldLayoutTops = ArrayList<Float>()
                // The visual top is the layout top plus the current translationY, so a card
                // already shifted by the stack transform is remembered where the user sees it; the
                // list keeps the container's child order minus the deleted card.
                for (i in 0 until container.childCount) {
                    val child = container.getChildAt(i)
                    if (child != deletedChild) {
                        remainingViews.add(child)
                        oldLayoutTops.add(child.translationY + child.top)
                    }
                }
                container.backfilling = true

                // The parent is read before removal; when it is not a NestedScrollView the scroll
                // step is skipped and the delta stays 0.
                val scrollView = container.parent as? NestedScrollView
                container.removeView(deletedChild)
                container.updateChildState()

                // Re-measure the content and clamp the scroll position to the new content height
                val scrollYDelta: Int
                if (scrollView == null) {
                    scrollYDelta = 0
                } else {
                    val oldScrollY = container.currentScrollY
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(container.measuredWidth, View.MeasureSpec.EXACTLY)
                    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    val oldContentHeight = container.measuredHeight
                    // Exact width with unspecified height lets the container report its full
                    // content height once the card is gone.
                    container.measure(widthSpec, heightSpec)
                    val newContentHeight = container.measuredHeight
                    val scrollViewHeight = scrollView.height
                    var maxScrollY = newContentHeight - scrollViewHeight
                    // Content shorter than the viewport cannot scroll, so the bound is floored at
                    // 0; for example, 1800 of content in a 2000 viewport gives 0, not -200.
                    if (maxScrollY < 0) {
                        maxScrollY = 0
                    }
                    var clampedScrollY = container.currentScrollY
                    if (clampedScrollY > maxScrollY) {
                        clampedScrollY = maxScrollY
                    }
                    Log.i(
                        "StackExpandDebug",
                        "[BACKFILL] Step 3.5: oldScrollY=$oldScrollY, maxScrollY=$maxScrollY" +
                            ", clampedScrollY=$clampedScrollY, newContentHeight=$newContentHeight" +
                            ", oldContentHeight=$oldContentHeight, viewportHeight=$scrollViewHeight"
                    )
                    if (clampedScrollY != container.currentScrollY) {
                        scrollView.scrollTo(0, clampedScrollY)
                        container.currentScrollY = clampedScrollY
                    }
                    // The scroll position can only shrink here, so the delta is 0 or negative; for
                    // example, a clamp from 1500 down to 1200 gives -300.
                    scrollYDelta = container.currentScrollY - oldScrollY
                }

                // Index i in remainingViews also serves as the child index for computeChildRect
                // and as the index into oldLayoutTops, so the list must line up with the
                // container's children; otherwise the flag is reset and a plain layout is
                // requested.
                if (remainingViews.size != container.childCount) {
                    Log.e(
                        "StackExpandDebug",
                        "performBackfillAnimation: remainingViews.size(${remainingViews.size}) != childCount(${container.childCount}), abort"
                    )
                    container.backfilling = false
                    container.requestLayout()
                } else if (container.childCount == 0) {
                    Log.w("StackExpandDebug", "performBackfillAnimation: no remaining children, skip animation")
                    container.backfilling = false
                    container.requestLayout()
                } else {
                    val size = remainingViews.size
                    for (i in 0 until size) {
                        val child = remainingViews[i]
                        // Each card is laid out directly at its new slot, so child.top below
                        // already holds the post-deletion position.
                        val rect = container.computeChildRect(i, child.measuredWidth, child.measuredHeight)
                        child.layout(rect.left, rect.top, rect.right, rect.bottom)
                    }
                    val viewportHeight = container.viewportHeight
                    val scrollY = container.currentScrollY
                    // This is the integer midpoint of the viewport in content coordinates; each
                    // card's transform depends on how far its centre is from this point.
                    val viewportCenterY = viewportHeight / 2 + scrollY
                    Log.i(
                        "StackExpandDebug",
                        "[BACKFILL] Step 5: scrollY=$scrollY, viewportCenterY=$viewportCenterY" +
                            ", actualViewportHeight=$viewportHeight, mViewportHeight=$viewportHeight" +
                            ", scrollYDelta=$scrollYDelta"
                    )
                    // Start every child at its old visual position and animate it to its new transform
                    for (i in 0 until size) {
                        val child = remainingViews[i]
                        val newLayoutTop = child.top.toFloat()
                        val top = child.top
                        // Going by the indices used below, the array holds the scale factor at 0,
                        // the blur radius at 1, translation Z at 2, the container's own animated
                        // property at 3 and the target translationY at 4.
                        val transform = container.computeChildTransform(child.measuredHeight / 2 + top, viewportCenterY, viewportHeight)
                        val targetTY = transform[4]
                        // This offset makes the card first appear where it was before the
                        // deletion, corrected for the scroll change. For example, an old visual
                        // top of 800, a new top of 500 and a delta of -300 give 0. Drawn at 500
                        // with scroll 1200, the card sits at -700 on screen, the same as 800 with
                        // scroll 1500 before.
                        val initialTY = oldLayoutTops[i] - newLayoutTop + scrollYDelta
                        child.translationY = initialTY
                        child.translationX = 0.0f
                        Log.i(
                            "StackExpandDebug",
                            "[BACKFILL] child[$i]: newLayoutTop=$newLayoutTop, initialTY=$initialTY" +
                                ", targetTY=$targetTY, animDelta=${targetTY - initialTY}"
                        )
                        val config = AnimConfig().setEase(-2, 1.0f, 0.4f)
                        // Only the last card gets the transition listener, so a single listener,
                        // holding the container and viewport height, is attached per backfill.
                        if (i == size - 1) {
                            config.addListeners(BackfillTransitionListener(container, viewportHeight))
                        }
                        // Scale combines the computed factor with the stack's baseScale, and
                        // translationX is driven to 0 along with the other properties.
                        Folme.useAt(child).state().to(
                            AnimState("backfill")
                                .add(ViewProperty.TRANSLATION_X, 0.0f)
                                .add(ViewProperty.TRANSLATION_Y, targetTY)
                                .add(ViewProperty.SCALE_X, transform[0] * container.stackConfig.baseScale)
                                .add(ViewProperty.SCALE_Y, transform[0] * container.stackConfig.baseScale)
                                .add(ViewProperty.TRANSLATION_Z, transform[2])
                                .add(StackGridContainer.CHILD_ANIM_PROPERTY, transform[3])
                                .add(StackBlurColorUtil.BLUR_RADIUS, transform[1]),
                            config
                        )
                    }
                }
            }
        }
    }
}
