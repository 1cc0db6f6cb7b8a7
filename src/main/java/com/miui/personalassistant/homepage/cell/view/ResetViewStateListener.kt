/*
 * Attached to a miuix transition, it restores the given view to full opacity and unscaled size if
 * the transition is cancelled midway.
 */
package com.miui.personalassistant.homepage.cell.view

import android.view.View

import miuix.animation.listener.TransitionListener

/*
 * ResetViewStateListener 类用于在取消动画时重置视图状态
 */
class ResetViewStateListener(private val view: View) : TransitionListener() {

    /**
     * toTag is ignored, so the same reset applies whatever state the cancelled transition was
     * heading toward.
     */
    override fun onCancel(toTag: Any?) {
        // 取消动画时将 view 的透明度、缩放比例重置为 1.0
        view.run {
            alpha = 1f
            scaleX = 1f
            scaleY = 1f
        }
    }
}
