/*
 * When the backfill animation completes, clears the container's backfilling flag and requests a
 * fresh layout. It then posts a DragObject for the target position, so that object runs on a later
 * message loop pass.
 */
package stack

import android.util.Log
import com.miui.personalassistant.homepage.stack.view.StackGridContainer
import miuix.animation.listener.TransitionListener

class BackfillTransitionListener(
    private val container: StackGridContainer,
    private val toPosition: Int
) : TransitionListener() {

    override fun onComplete(toTag: Any?) {
        Log.i("StackExpandDebug", "[BACKFILL] === onComplete ===")
        container.backfilling = false
        container.requestLayout()
        container.post(DragObject(container, toPosition))
    }
}
