/*
 * Fallback run after the expand animation wait. It logs a timeout warning when pendingCount is
 * still below expectedCount, for example 2/3. It then always passes restoreFinished, overlay and
 * onFinish to ViewTransitionManager.enableScrollOnce.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import kotlin.jvm.internal.Ref

class ReparentTimeoutRunnable(
    private val pendingCount: Ref.IntRef,
    private val expectedCount: Int,
    private val restoreFinished: Ref.BooleanRef,
    private val overlay: StackExpandLayer,
    private val onFinish: () -> Unit
) : Runnable {
    override fun run() {
        if (pendingCount.element < expectedCount) {
            Log.w("ViewTransitionManager", "reparentToOverlay: expand animation timeout, force enable scroll. count=${pendingCount.element}/$expectedCount")
        }
        ViewTransitionManager.enableScrollOnce(restoreFinished, overlay, onFinish)
    }
}
