/*
 * Resets a view once its load animation transition ends, whether it was cancelled or completed:
 * full opacity is restored and both animation flags are cleared.
 */
package com.miui.personalassistant.image

import java.lang.ref.WeakReference

import miuix.animation.listener.TransitionListener

class ImageLoadTransitionListener(val viewRef: WeakReference<ObserveGlideLoadStatusImageView>) : TransitionListener() {
    override fun onCancel(toTag: Any?) {
        super.onCancel(toTag)
        // The view is held weakly, so after it has been collected get() returns null and the reset
        // is skipped.
        val view = this.viewRef.get()
        if (view != null) {
            view.setAlpha(1.0f)
            view.isLoadAnimationReady = false
            view.isLoadAnimRunning = false
        }
    }

    override fun onComplete(toTag: Any?) {
        super.onComplete(toTag)
        val view = this.viewRef.get()
        if (view != null) {
            view.setAlpha(1.0f)
            view.isLoadAnimationReady = false
            view.isLoadAnimRunning = false
        }
    }
}
