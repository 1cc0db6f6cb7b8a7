/*
 * Timeout fallback for returning expanded views to the host. It warns when remainingCount is still
 * above zero, then passes all its captured state to ViewTransitionManager.onRestoreFinished in
 * every case.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import android.view.View
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import kotlin.jvm.internal.Ref

class RestoreTimeoutRunnable(
    private val remainingCount: Ref.IntRef,
    private val restoreFinished: Ref.BooleanRef,
    private val host: StackHostView,
    private val hostTracker: StackExpandPreDrawListener,
    private val overlay: StackExpandLayer,
    private val displayOrder: MutableList<View>,
    private val indicatorPosition: Int,
    private val onFinish: () -> Unit
) : Runnable {
    override fun run() {
        // The counter and flag are Ref holders shared with other code, so this reads their values
        // at run time, not at construction.
        if (remainingCount.element > 0) {
            Log.w("ViewTransitionManager", "restoreToHost: timeout, force finish. remaining=${remainingCount.element}")
        }
        ViewTransitionManager.onRestoreFinished(
            restoreFinished,
            host,
            hostTracker,
            overlay,
            displayOrder,
            indicatorPosition,
            onFinish
        )
    }
}
