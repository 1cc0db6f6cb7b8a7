/*
 * Runs the animation for an id on a view, forward or in reverse, with the listeners
 * TransitionAnimator passes in.
 */
package com.miui.personalassistant.picker.fragment

import android.view.View
import miuix.animation.listener.TransitionListener

interface TransitionCallback {
    fun onAnimationForward(anmId: Int, view: View, listeners: List<TransitionListener>)

    fun onAnimationReverse(anmId: Int, view: View, listeners: List<TransitionListener>)
}
