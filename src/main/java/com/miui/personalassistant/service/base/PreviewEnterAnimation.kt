/*
 * Animates a preview container and its content into view, and always reports that it wants to
 * animate on enter. When DeviceUtils.isLhasaExpanded() is true, the container is resized, clipping
 * is turned off up its parent chain, and it slides up from one display height below. Otherwise the
 * container fades in and grows vertically into place, while the content grows from a smaller scale
 * and fades in slightly later. If animListener is given, it is attached to the slide on the first
 * path and to the content's scale on the second.
 */
package com.miui.personalassistant.service.base

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.StatusBarUtil
import easing.EaseStyles
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager

open class PreviewEnterAnimation(
    val exitAnimTransitionListener: TransitionListener,
    val animListener: TransitionListener?
) : EnterAnimationCallback {

    override fun startAnimationWhenEnter(): Boolean = true

    override fun performEnterAnimation(containerView: View, contentView: View, rect: Rect?) {
        if (DeviceUtils.isLhasaExpanded()) {
            val lp = containerView.layoutParams
            lp.height = PreviewFragmentSizeHelper.getPreviewHeight(containerView.context, true)
            containerView.layoutParams = lp
            // 关闭各级父布局的裁剪，避免 Preview 里小部件上滑时被裁剪掉
            var parentView = containerView.parent
            while (parentView is ViewGroup) {
                parentView.clipChildren = false
                parentView.clipToPadding = false
                parentView = parentView.parent
            }

            // 修改预览所在 Activity 的 NavigationColor
            var context = containerView.context
            var activityLocal: Activity? = null
            // Walks the ContextWrapper chain to the nearest Activity. If none is found, the window
            // changes are skipped.
            while (context is ContextWrapper) {
                if (context is Activity) {
                    activityLocal = context
                    break
                }
                context = context.baseContext
            }
            activityLocal?.window?.apply {
                navigationBarColor = Color.TRANSPARENT
                isNavigationBarContrastEnforced = false
            }

            containerView.apply {
                alpha = 1f
                scaleY = 1f
                // Starting one full real display height down makes the slide to translationY 0
                // begin off screen.
                translationY = DeviceUtils.getRealDisplaySize(containerView.context).y.toFloat()
            }

            contentView.apply {
                alpha = 1f
                scaleY = 1f
            }

            val animState = AnimState("slideUpShow").add(ViewProperty.TRANSLATION_Y, 0f)
            animState.config.apply {
                setEase(EaseStyles.SLIDE_UP_EASE)
                animListener?.let {
                    addListeners(it)
                }
            }.run {
                Folme.useAt(containerView).state().to(animState, this)
            }
            // Returning here keeps the fade-and-scale setup below from also running.
            return
        }
        containerView.alpha = 0f

        // 重新计算高度
        val lp = containerView.layoutParams
        lp.height = PreviewFragmentSizeHelper.getPreviewHeight(containerView.context, true)
        containerView.layoutParams = lp

        // The container starts at 80% height and the content at 20%, and both scale to 1.
        containerView.scaleY = 0.8f
        contentView.scaleY = 0.2f

        // The content copies the container's alpha, which is 0 from the line above, so both start
        // invisible.
        contentView.alpha = containerView.alpha

        val scaleEase = EaseManager.getStyle(-2, 0.95f, 0.25f)

        val targetStateShow = AnimState("alphaShow").add(ViewProperty.ALPHA, 1)
        val configShow0 = targetStateShow.config.apply {
            ease = EaseManager.getStyle(-2, 0.95f, 0.2f)
        }

        val previewHeight = PreviewFragmentSizeHelper.getPreviewHeight(containerView.context, true)
        // With no rect, the start Y is 0.
        val startY = rect?.top ?: 0
        val displayHeight = containerView.context.resources.displayMetrics.heightPixels
        val targetStateScale = AnimState("scaleShow").add(
            ViewProperty.SCALE_Y,
            1
        ).add(ViewProperty.Y, if (DeviceUtils.isPad()) {
            // On a pad, the container keeps its start Y (minus the status bar height) if the
            // preview fits below it. Otherwise it is pinned to the bottom. For example, with
            // startY 300, height 1200 and display 2000, Y is 300 minus the status bar; with startY
            // 1000, the sum 2200 overflows, so Y is 800 minus the status bar.
            if (startY + previewHeight <= displayHeight) {
                startY - StatusBarUtil.getStatusBarHeight()
            } else {
                displayHeight - previewHeight - StatusBarUtil.getStatusBarHeight()
            }
        } else 0)

        val configScale = targetStateScale.config.apply {
            ease = scaleEase
        }
        // The container's fade and scale start together with no delay; the content's fade below
        // starts 100 ms later.
        Folme.useAt(containerView).state().to(targetStateShow, configShow0)
        Folme.useAt(containerView).state().to(targetStateScale, configScale)

        val targetStateShow1 = AnimState("alphaShow").add(ViewProperty.ALPHA, 1)
        val configShow1 = targetStateShow1.config.apply {
            ease = EaseManager.getStyle(-2, 0.95f, 0.2f)
            delay = 100L
        }
        val targetStateScale1 = AnimState("scaleShow").add(
            ViewProperty.SCALE_Y,
            1
        )
        val configScale1 = targetStateScale1.config.apply {
            ease = scaleEase
            // Only the content's scale carries the listener; the container animations report
            // nothing.
            animListener?.let {
                addListeners(it)
            }
        }
        Folme.useAt(contentView).state().to(targetStateShow1, configShow1)
        Folme.useAt(contentView).state().to(targetStateScale1, configScale1)
    }

    /**
     * Always true here and open for subclasses; performEnterAnimation does not consult it.
     */
    open fun shouldAnimate(): Boolean {
        return true
    }
}
