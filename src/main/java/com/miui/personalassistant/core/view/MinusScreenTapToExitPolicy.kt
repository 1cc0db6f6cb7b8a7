package com.miui.personalassistant.core.view

import android.util.Log

/**
 * Decides whether a tap should hide the overlay; every flag must favour hiding. The overlay is
 * hidden only on a foldable large screen with the overlay resumed, when nothing is scrolling,
 * dragging or expanding a stack, CTA is agreed and the tap is in the right half. Any single
 * failing flag yields false.
 */
object MinusScreenTapToExitPolicy {

    private const val TAG = "TapToExitPolicy"

    fun shouldHideOverlay(
        isFoldLargeScreen: Boolean,
        isOverlayResumed: Boolean,
        isScrolling: Boolean,
        isDragging: Boolean,
        isStackExpanded: Boolean,
        isCtaGranted: Boolean,
        isInRightHalf: Boolean,
    ): Boolean {
        val hide = isFoldLargeScreen
                && isOverlayResumed
                && !isScrolling
                && !isDragging
                && !isStackExpanded
                && isCtaGranted
                && isInRightHalf

        // Every call is logged with all inputs, including taps that do not hide the overlay, so
        // each decision can be traced.
        Log.i(
            TAG,
            "shouldHideOverlay: isFoldLargeScreen=$isFoldLargeScreen, " +
                "isOverlayResumed=$isOverlayResumed, " +
                "isScrolling=$isScrolling, " +
                "isDragging=$isDragging, " +
                "isStackExpanded=$isStackExpanded, " +
                "isCtaGranted=$isCtaGranted, " +
                "isInRightHalf=$isInRightHalf, " +
                "result=$hide",
        )

        return hide
    }
}
