/*
 * Styles the picker's sheet container and can run its enter animation. Corners are rounded either
 * by a smooth background drawable or by explicit radii. The content's top spacing is set through
 * padding. The enter animation runs for a fragment only when its host activity implements
 * EnterAnimationCallback and asks for it. Each method acts only on the views it is given and keeps
 * no state.
 */
package com.miui.personalassistant.picker.util

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.service.base.EnterAnimationCallback
import miuix.smooth.SmoothFrameLayout2

object PickerLayoutHelper {
    /**
     * 弹层容器视觉：圆角。
     *
     * @param topOnly true 仅上半部分圆角，false 四边圆角
     * @param useMiuixSquircle true 使用平滑圆角背景资源，false 按资源中的半径设置圆角
     */
    @JvmStatic
    fun setLayoutCornerRadii(layout: SmoothFrameLayout2, topOnly: Boolean, useMiuixSquircle: Boolean) {
        val res = layout.context.resources
        if (useMiuixSquircle) {
            layout.setBackgroundResource(
                if (topOnly) R.drawable.pa_bg_picker_smooth_transparent_rounded_top
                else R.drawable.pa_bg_picker_smooth_transparent_rounded
            )
            // The drawable carries the rounding, so no radii are set in this branch.
            return
        }
        val radius = res.getDimensionPixelOffset(R.dimen.pa_layout_picker_activity_corner_radius).toFloat()
        // Eight values are passed. With topOnly, only the first four carry the radius and the last
        // four are 0.
        layout.setCornerRadii(
            if (topOnly) floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            else floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
        )
    }

    /**
     * 弹层容器视觉：内容区顶边距，由本方法的顶部 padding 决定。
     */
    @JvmStatic
    fun setContentMarginTop(container: View, showTopMargin: Boolean) {
        val contentTopMargin = container.context.resources.getDimensionPixelOffset(R.dimen.pa_layout_picker_activity_content_margin_top)
        // Only the top padding changes and the other three sides are kept. When showTopMargin is
        // false the top becomes 0, not its previous value.
        container.setPadding(container.paddingLeft, if (showTopMargin) contentTopMargin else 0, container.paddingRight, container.paddingBottom)
    }

    @JvmStatic
    fun performEnterAnimationIfNeeded(fragment: BasicFragment) {
        val host = fragment.activity
        val enterView = fragment.view
        if (host is EnterAnimationCallback
            && host.startAnimationWhenEnter()
            && enterView != null
        ) {
            // The parent is cast to View without a check, so the fragment's view must already be
            // attached under a View parent when this runs.
            host.performEnterAnimation(enterView.parent as View, enterView, null)
        }
    }
}
