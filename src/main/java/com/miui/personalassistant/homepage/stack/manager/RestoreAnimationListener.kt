/*
 * Counts down the card animations of a restore, one step per cancel or completion, sharing a
 * counter and a finished flag across all cards. Only the callback that brings the counter to
 * exactly zero calls onRestoreFinished, and the shared flag keeps that finish from running twice
 * if the timeout in restoreToHost got there first.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import android.view.View
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import miuix.animation.listener.TransitionListener

class RestoreAnimationListener(
    private val pendingCount: IntRef,
    private val startNanos: Long,
    private val finishedFlag: BooleanRef,
    private val host: StackHostView,
    private val preDrawListener: StackExpandPreDrawListener,
    private val overlay: StackExpandLayer,
    private val displayOrder: List<View>,
    private val indicatorPosition: Int,
    private val onRestoreDone: () -> Unit,
) : TransitionListener() {

    override fun onCancel(toTag: Any?) {
        pendingCount.element--
        Log.w(ViewTransitionManager.TAG, "restoreToHost: animation cancelled, remaining=${pendingCount.element}")
        if (pendingCount.element == 0) {
            Log.i(ViewTransitionManager.TAG, "restoreToHost: END (some cancelled)")
            ViewTransitionManager.onRestoreFinished(finishedFlag, host, preDrawListener, overlay, displayOrder, indicatorPosition, onRestoreDone)
        }
    }

    override fun onComplete(toTag: Any?) {
        pendingCount.element--
        if (pendingCount.element == 0) {
            // Elapsed nanoseconds are divided by one million to give milliseconds, so 350,000,000
            // ns logs as 350.0ms.
            Log.i(ViewTransitionManager.TAG, "restoreToHost: END, duration=${(System.nanoTime() - startNanos) / 1_000_000f}ms")
            ViewTransitionManager.onRestoreFinished(finishedFlag, host, preDrawListener, overlay, displayOrder, indicatorPosition, onRestoreDone)
        }
    }
}
