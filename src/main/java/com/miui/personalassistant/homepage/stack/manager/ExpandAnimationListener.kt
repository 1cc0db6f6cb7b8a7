/*
 * Counts finished card expand animations, where each cancel or completion adds one to the shared
 * counter. The listener whose step brings the counter to totalCount re-enables scrolling on the
 * layer and runs onAllDone. One counter and one flag are shared by every card's listener, and
 * enableScrollOnce's flag lets only the first such call do anything.
 */
package com.miui.personalassistant.homepage.stack.manager

import android.util.Log
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import miuix.animation.listener.TransitionListener

class ExpandAnimationListener(
    private val remainingCount: IntRef,
    private val totalCount: Int,
    private val scrollDoneFlag: BooleanRef,
    private val layer: StackExpandLayer,
    private val onAllDone: () -> Unit,
) : TransitionListener() {

    override fun onCancel(toTag: Any?) {
        remainingCount.element++
        Log.w(ViewTransitionManager.TAG, "reparentToOverlay: expand animation cancelled, count=${remainingCount.element}/${totalCount}")
        // Cancelled animations count the same as completed ones. For example, with totalCount 3
        // and the counter starting at 0, the third end event of either kind re-enables scrolling.
        if (remainingCount.element >= totalCount) {
            ViewTransitionManager.enableScrollOnce(scrollDoneFlag, layer, onAllDone = onAllDone)
            Log.i(ViewTransitionManager.TAG, "reparentToOverlay: all expand animations done (some cancelled), scroll re-enabled")
        }
    }

    override fun onComplete(toTag: Any?) {
        remainingCount.element++
        if (remainingCount.element >= totalCount) {
            ViewTransitionManager.enableScrollOnce(scrollDoneFlag, layer, onAllDone = onAllDone)
            Log.i(ViewTransitionManager.TAG, "reparentToOverlay: all expand animations complete, scroll re-enabled")
        }
    }
}
