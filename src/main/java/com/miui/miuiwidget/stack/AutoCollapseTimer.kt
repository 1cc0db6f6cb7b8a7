package com.miui.miuiwidget.stack

import android.util.Log

/**
 * Collapses the stack once AUTO_COLLAPSE_DELAY ms pass with no further start or reset.
 */
class AutoCollapseTimer(private val stackLayout: AbstractStackLayout, private val stateManager: StackStateManager) {
    
    companion object {
        private const val TAG = "AutoCollapseTimer"
        const val AUTO_COLLAPSE_DELAY = 1500L // 1.5 seconds

        /** Collapses the stack now, as the timer does when its delay ends. */
        @JvmStatic
        fun onTimeout(timer: AutoCollapseTimer) {
            timer.collapseRunnable.run()
        }
    }
    
    private val collapseRunnable = Runnable {
        Log.d(TAG, "collapseRunnable executed: ${stackLayout.hashCode()}, auto collapsing")
        // Posted through the layout, so stop() before the delay ends cancels the collapse
        // entirely.
        stateManager.setState(stackLayout, StackStateManager.StackDisplayState.COLLAPSED)
    }
    
    /**
     * Start the auto-collapse timer
     */
    fun start() {
        Log.d(TAG, "start: ${stackLayout.hashCode()}")
        // Cancelling first keeps at most one collapse pending, so repeated starts push the
        // deadline back instead of stacking.
        stop()
        stackLayout.postDelayed(collapseRunnable, AUTO_COLLAPSE_DELAY)
    }
    
    /**
     * Stop the auto-collapse timer
     */
    fun stop() {
        Log.d(TAG, "${"stop: "}${stackLayout.hashCode()}")
        stackLayout.removeCallbacks(collapseRunnable)
    }
    
    /**
     * Reset the auto-collapse timer (stop and start)
     */
    fun reset() {
        Log.d(TAG, "reset: ${stackLayout.hashCode()}")
        stop()
        stackLayout.postDelayed(collapseRunnable, AUTO_COLLAPSE_DELAY)
    }
}
