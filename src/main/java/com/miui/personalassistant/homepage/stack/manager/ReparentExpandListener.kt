/*
 * Counts expand animations that end, whether completed or cancelled, in a counter box that other
 * listeners can share. Once the count reaches expectedCount, it hands finishedFlag, overlay and
 * onDone to ViewTransitionManager.enableScrollOnce.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import kotlin.jvm.internal.Ref
import miuix.animation.listener.TransitionListener

class ReparentExpandListener(
    private val pendingCount: Ref.IntRef,
    private val expectedCount: Int,
    private val finishedFlag: Ref.BooleanRef,
    private val overlay: StackExpandLayer,
    private val onDone: () -> Unit
) : TransitionListener() {

    override fun onCancel(target: Any?) {
        // A cancelled animation counts as finished. With expectedCount 3, two completions and one
        // cancellation still reach 3 and trigger the call.
        pendingCount.element++
        Log.w(
            "ViewTransitionManager",
            "reparentToOverlay: expand animation cancelled, count=${pendingCount.element}/$expectedCount"
        )
        if (pendingCount.element >= expectedCount) {
            ViewTransitionManager.enableScrollOnce(finishedFlag, overlay, onDone)
            Log.i(
                "ViewTransitionManager",
                "reparentToOverlay: all expand animations done (some cancelled), scroll re-enabled"
            )
        }
    }

    override fun onComplete(target: Any?) {
        pendingCount.element++
        if (pendingCount.element >= expectedCount) {
            ViewTransitionManager.enableScrollOnce(finishedFlag, overlay, onDone)
            Log.i(
                "ViewTransitionManager",
                "reparentToOverlay: all expand animations complete, scroll re-enabled"
            )
        }
    }
}
