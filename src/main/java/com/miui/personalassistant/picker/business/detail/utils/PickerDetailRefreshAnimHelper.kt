/*
 * A fade-in and fade-out helper that is itself the AnimConfig passed to Folme show and hide, so
 * its ease setting and its single completion listener apply to every animation it starts. Only one
 * fade is tracked at a time. Starting another first cancels the previous one, snaps that view to
 * its end alpha and drops its end action without running it. An end action runs once, on
 * completion, and is then cleared.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.view.View

import miuix.animation.Folme
import miuix.animation.IVisibleStyle
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.utils.EaseManager

/**
 * 小组件详情页刷新时的透明度渐变动画
 */
class PickerDetailRefreshAnimHelper : AnimConfig() {

    /**
     * These fields describe the single fade in progress, and all of them are reset by
     * cancelCurrentAnim.
     */
    private var mCurrentAnim: IVisibleStyle? = null
    private var mCurrentAnimIsExit: Boolean = false
    private var mAnimEndAction: (() -> Unit)? = null
    private var mAnimTargetView: View? = null

    init {
        // The listener is registered once for the helper's lifetime. Clearing the action after
        // invoking it keeps a later completion from running it again.
        addListeners(
            object : TransitionListener() {
                override fun onComplete(toTag: Any?) {
                    super.onComplete(toTag)
                    mAnimEndAction?.invoke()
                    mAnimEndAction = null
                }
            }
        )
    }

    /**
     * No target view is stored yet, so this starting flag has no visible effect until a start call
     * overwrites it.
     */
    init {
        mCurrentAnimIsExit = true
    }

    private fun cancelCurrentAnim() {
        mCurrentAnim?.cancel()
        // Snapping leaves a cancelled fade-in fully opaque and a cancelled fade-out fully
        // transparent, never partway.
        if (!mCurrentAnimIsExit) {
            mAnimTargetView?.alpha = 1f
        } else {
            mAnimTargetView?.alpha = 0f
        }
        mCurrentAnim = null
        mAnimEndAction = null
        mAnimTargetView = null
    }

    fun startAlphaEnterAnim(targetView: View, animEndAction: (() -> Unit)? = null) {
        cancelCurrentAnim()
        mCurrentAnimIsExit = false
        mAnimEndAction = animEndAction
        mAnimTargetView = targetView
        ease = EaseManager.getStyle(-2, 1f, .15f)
        // If visible() returns null, no anim is tracked, but the end action and target stay stored
        // until the next start call.
        mCurrentAnim = Folme.useAt(targetView).visible()?.apply {
            show(this@PickerDetailRefreshAnimHelper)
        }
    }

    fun startAlphaExitAnim(targetView: View, animEndAction: (() -> Unit)? = null) {
        cancelCurrentAnim()
        mCurrentAnimIsExit = true
        mAnimEndAction = animEndAction
        mAnimTargetView = targetView
        // The ease is set on this config before hide is called, so it applies to this exit fade.
        ease = EaseManager.getStyle(-2, .85f, .35f)
        mCurrentAnim = Folme.useAt(targetView).visible()?.apply {
            hide(this@PickerDetailRefreshAnimHelper)
        }
    }

}
