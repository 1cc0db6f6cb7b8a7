/*
 * Drives a page transition as a ValueAnimator. start() runs its own count from 0 to 10 over the
 * given duration and hands the real animation of the target view to the TransitionCallback, in
 * reverse when reverse is set. A listener passed along with the caller's ends or cancels this
 * animator when the real animation completes or is canceled, so listeners on this animator follow
 * the real one.
 */
package com.miui.personalassistant.picker.fragment

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import miuix.animation.listener.TransitionListener

@SuppressLint("Recycle")
class TransitionAnimator @JvmOverloads constructor(
    private val mTarget: View,
    private val reverse: Boolean,
    private val mRealAnim: TransitionCallback,
    listener: TransitionListener?,
    private val animId: Int,
    duration: Long = 0
) : ValueAnimator() {

    private val listeners: List<TransitionListener>

    init {
        // 真实动画取消或完成时，同步结束本动画
        val finishListener: TransitionListener = object : TransitionListener() {
            override fun onCancel(toTag: Any) {
                super.onCancel(toTag)
                if (isRunning) {
                    cancel()
                }
            }

            override fun onComplete(toTag: Any) {
                super.onComplete(toTag)
                if (isRunning) {
                    end()
                }
            }
        }

        listeners = if (listener != null) listOf(finishListener, listener) else listOf(finishListener)

        setIntValues(0, 10)
        setDuration(duration)
    }

    override fun start() {
        // super.start() comes first so isRunning is already true if the real animation reports
        // back at once.
        super.start()
        if (reverse) {
            mRealAnim.onAnimationReverse(animId, mTarget, listeners)
        } else {
            mRealAnim.onAnimationForward(animId, mTarget, listeners)
        }
    }
}
