/*
 * Wraps the restore completion as a no-argument function object. Invoking it forwards the captured
 * flag, host, pre-draw listener, overlay, display order, indicator position and callback to
 * ViewTransitionManager.onRestoreFinished. Unlike RestoreTimeoutRunnable it checks no count first,
 * and it is private to this file.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.view.View
import android.view.ViewTreeObserver
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import kotlin.jvm.internal.Ref

private class RestoreToHostFinisher(
    private val restoreFinished: Ref.BooleanRef,
    private val host: StackHostView,
    private val hostTracker: ViewTreeObserver.OnPreDrawListener,
    private val overlay: StackExpandLayer,
    private val displayOrder: MutableList<View>,
    private val indicatorPosition: Int,
    private val onFinish: () -> Unit
) : () -> Unit {
    override fun invoke() {
        finishOnce()
    }

    private fun finishOnce() {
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
