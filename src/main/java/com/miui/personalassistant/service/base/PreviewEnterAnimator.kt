/*
 * Plays a preview enter animation with Folme: the container fades in from 0 and scales its Y from
 * 0.8 to 1, and on pads also moves to a Y target taken from the source rect. The content starts at
 * alpha 0 and scaleY 0.2, then fades in 100 ms later and grows to full scale. The exit listener is
 * only stored here; the enter listener, if given, is attached to the content's scale animation.
 * Subclasses can override the two flags to switch the enter animation off for callers that check
 * them.
 */
package com.miui.personalassistant.service.base

import android.graphics.Rect
import android.view.View
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.StatusBarUtil
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

open class PreviewEnterAnimator(
    val exitAnimTransitionListener: TransitionListener,
    val enterAnimListener: TransitionListener?
) : EnterAnimationCallback {

    override fun startAnimationWhenEnter(): Boolean = true

    open fun shouldAnimate(): Boolean = true

    override fun performEnterAnimation(containerView: View, contentView: View, rect: Rect?) {
        // Start hidden so the alpha state below animates from 0 to 1.
        containerView.alpha = 0.0f

        val lp = containerView.layoutParams
        // The container is fixed at the preview height up front; the pad Y target below is
        // computed from the same height.
        lp.height = PreviewFragmentSizeHelper.getPreviewHeight(containerView.context, true)
        containerView.layoutParams = lp

        containerView.scaleY = 0.8f
        contentView.setScaleY(0.2f)

        // Copies the container's alpha of 0 so both views begin invisible.
        contentView.setAlpha(containerView.getAlpha())


        //容器动画
        val easeManager = EaseManager.getStyle(-2, 0.95f, 0.25f)

        val what = "alphaShow"
        val stateAlphaShow = AnimState(what)
        val propertyAlpha = ViewProperty.ALPHA

        stateAlphaShow.add(propertyAlpha, 1).config.ease =
            EaseManager.getStyle(-2, 0.95f, 0.2f)

        val what2 = "scaleShow"
        val stateScaleShow = AnimState(what2)
        val propertyScaleY = ViewProperty.SCALE_Y

        stateScaleShow.add(propertyScaleY, 1)

        val property = ViewProperty.Y
        val previewHeight =
            PreviewFragmentSizeHelper.getPreviewHeight(containerView.context, true)
        val y = rect?.top ?: 0
        val displayMetrics =
            containerView.context.resources.displayMetrics
        // Phones keep a Y target of 0; a null rect counts as a top of 0. On pads the rect top is
        // used while the preview fits below it, otherwise the preview is pinned to the screen
        // bottom, and both cases subtract the status bar height. Example: screen 2400, preview
        // 1000, top 1600 gives 2600 > 2400, so the target is 1400 minus the status bar.
        val state2ScaleShow2: Int = if (!DeviceUtils2.isPad()) {
            0
        } else {
            if (previewHeight + y <= displayMetrics.heightPixels) y - StatusBarUtil.getStatusBarHeight() else displayMetrics.heightPixels - previewHeight - StatusBarUtil.getStatusBarHeight()
        }
        // The Y target shares the scale state and its ease, so both move together.
        stateScaleShow.add(property, state2ScaleShow2).config.ease = easeManager
        Folme.useAt(containerView).state().to(stateAlphaShow, stateAlphaShow.config)
        Folme.useAt(containerView).state().to(stateScaleShow, stateScaleShow)


        //内容部分
        val what3 = "alphaShow"
        val stateAlphaShow2 = AnimState(what3)
        stateAlphaShow2.add(propertyAlpha, 1).config.apply {
            ease = EaseManager.getStyle(-2, 0.95f, 0.2f)
            // The content fade starts 100 ms after the container's.
            delay = 100
        }

        val what4 = "scaleShow"
        val stateScaleShow3 = AnimState(what4)

        stateScaleShow3.add(propertyScaleY, 1).config.apply {
            ease = easeManager
            // The enter listener is notified only through the content's scale animation.
            enterAnimListener?.let {
                addListeners(it)
            }
        }

        Folme.useAt(contentView).state().to(stateAlphaShow2, stateAlphaShow2.config)
        Folme.useAt(contentView).state().to(stateScaleShow3, stateScaleShow3.getConfig())
    }
}
