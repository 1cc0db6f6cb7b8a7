/*
 * Styles the picker's content container according to whether the tag strip is visible, and starts
 * a fragment's enter animation. Corners come either from a drawable background or from per-corner
 * radii built from one dimension, and the top padding gets the content margin only when tags are
 * shown.
 */
package com.miui.personalassistant.picker.util

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.service.base.EnterAnimationCallback
import miuix.smooth.SmoothFrameLayout2

object PickerLayoutUtil {
    fun setSmoothLayoutRadius(
        layout: SmoothFrameLayout2,
        isTagsVisible: Boolean,
        singleCornerRadius: Boolean
    ) {
        val resources = layout.context.resources

        // This branch swaps the whole background drawable; the other builds eight radii from the
        // corner-radius dimension.
        if (singleCornerRadius) {
            layout.setBackgroundResource(
                if (isTagsVisible) R.drawable.pa_bg_picker_smooth_transparent_rounded_top else R.drawable.pa_bg_picker_smooth_transparent_rounded
            )
        } else {
            val radius = resources
                .getDimensionPixelOffset(R.dimen.pa_layout_picker_activity_corner_radius)
                .toFloat()
            // 标签可见时只保留顶部圆角
            val radii =
                if (isTagsVisible) {
                    floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
                } else {
                    floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                }
            layout.setCornerRadii(radii)
        }
    }

    fun setContentTopPadding(container: View, isTagsVisible: Boolean) {
        val resources = container.context.resources
        val topPadding = resources
            .getDimensionPixelOffset(R.dimen.pa_layout_picker_activity_content_margin_top)
            .let {
                if (isTagsVisible) {
                    it
                } else {
                    0
                }
            }
        // Only the top padding changes, so calling again with false resets it to 0 while the other
        // sides stay as they are.
        container.setPadding(
            container.paddingLeft,
            topPadding,
            container.paddingRight,
            container.paddingBottom
        )
    }

    fun playEnterAnimation(fragment: BasicFragment) {
        val activity = fragment.activity
        val fragmentRoot = fragment.view
        // Animates only when the host activity implements the callback, agrees to animate, and the
        // fragment's view exists.
        if (
            activity is EnterAnimationCallback
            && activity.startAnimationWhenEnter()
            && fragmentRoot != null
        ) {
            // The root must have a View parent, or the cast throws.
            activity.performEnterAnimation(
                fragmentRoot.parent as View,
                fragmentRoot,
                null
            )
        }
    }
}
