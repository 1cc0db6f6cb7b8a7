/*
 * No-op TransitionCallback singleton: both hooks ignore their arguments, so no animation runs and
 * no passed listener is ever called.
 */
package com.miui.personalassistant.picker.fragment

import android.view.View
import miuix.animation.listener.TransitionListener

object EmptyAnimationCallback : TransitionCallback {
    override fun onAnimationForward(index: Int, target: View, listeners: List<TransitionListener>) {
    }

    override fun onAnimationReverse(index: Int, target: View, listeners: List<TransitionListener>) {
    }
}
