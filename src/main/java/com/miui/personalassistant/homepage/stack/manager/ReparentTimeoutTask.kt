/*
 * Runnable fallback for the move to the overlay: it logs a warning if fewer than totalCount expand
 * callbacks were counted, then calls ViewTransitionManager.enableScrollOnce with the shared
 * finished flag, overlay and callback, which it reads through Ref holders.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import kotlin.jvm.internal.Ref

/**
 * Executes timeout fallback when expand-animation callbacks are delayed or lost.
 */
class ReparentTimeoutTask(
    private val currentCount: Ref.IntRef,
    private val totalCount: Int,
    private val finished: Ref.BooleanRef,
    private val overlay: StackExpandLayer,
    private val callback: () -> Unit
) : Runnable {
    override fun run() {
        // With 2 of 3 callbacks counted the warning is logged; with 3 of 3 the task skips it but
        // still calls enableScrollOnce.
        if (currentCount.element < totalCount) {
            Log.w(TAG, "reparentToOverlay: expand animation timeout, force enable scroll. count=${currentCount.element}/$totalCount")
        }
        ViewTransitionManager.enableScrollOnce(finished, overlay, callback)
    }

    companion object {
        private const val TAG = "ViewTransitionManager"
    }
}
