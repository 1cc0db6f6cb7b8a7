/*
 * Gate that finishes a collapse tracked as two parts: each part sets its own shared flag, and once
 * both are set the controller's finishCollapse runs at most once.
 */
package app.stack.tracking

import android.util.Log
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.utils.AppLog2
import kotlin.jvm.internal.Ref

/**
 * Finishes the collapse once both parts are done; runs the cleanup only once.
 */
internal class CollapseDoneCheck(
    val firstDone: Ref.BooleanRef,
    val secondDone: Ref.BooleanRef,
    val cleanedUp: Ref.BooleanRef,
    val controller: StackExpandController,
    val callback: StackExpandController.CollapseCallback
) : () -> Unit {
    override fun invoke() {
        if (firstDone.element && secondDone.element && !cleanedUp.element) {
            // Set before the finish call, so any later or re-entrant invoke sees it and does not
            // finish twice.
            cleanedUp.element = true
            AppLog2.DEBUG
            Log.i("StackExpandController", "collapseInternal checkDone: both done, cleaning up")
            controller.finishCollapse(callback.animate, callback.onDone)
        }
    }
}
