/*
 * Runnable fallback for moving views from the overlay back to the host: it warns if the shared
 * remaining count is above zero, then passes the restoreFinished flag, host, overlay, display
 * order, indicator position and onFinish to ViewTransitionManager.finishRestoreOnce.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import android.view.View
import kotlin.jvm.internal.Ref

/**
 * Executes timeout fallback when restore-to-host callback loses track of in-flight reparents.
 */
class RestoreTimeoutTask(
    private val remaining: Ref.IntRef,
    private val restoreFinished: Ref.BooleanRef,
    private val host: StackHostView,
    private val overlay: StackExpandLayer,
    private val displayOrder: List<View>,
    private val indicatorPosition: Int,
    private val onFinish: () -> Unit
) : Runnable {
    override fun run() {
        // A remaining value of 1 still logs the warning; at 0 or below the task goes straight to
        // finishRestoreOnce.
        if (remaining.element > 0) {
            Log.w(TAG, "restoreToHost: timeout, force finish. remaining=${remaining.element}")
        }
        ViewTransitionManager.finishRestoreOnce(
            restoreFinished,
            host,
            overlay,
            displayOrder,
            indicatorPosition,
            onFinish
        )
    }

    companion object {
        private const val TAG = "ViewTransitionManager"
    }
}
