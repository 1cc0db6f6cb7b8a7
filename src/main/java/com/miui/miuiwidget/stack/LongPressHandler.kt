package com.miui.miuiwidget.stack

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent

class LongPressHandler(
    private val stackLayout: AbstractStackLayout,
    private val stateManager: StackStateManager,
    private var onDragTrigger: Runnable? = null
) {
    
    companion object {
        private const val TAG = "LongPressHandler"
    }
    
    /**
     * The detector's handler uses the main looper, so handleLongPress runs on the main thread.
     */
    private val gestureDetector = GestureDetector(stackLayout.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // GestureDetector only follows a gesture whose down event was accepted. Returning
            // false here would mean no long press is ever reported.
            return true // Always consume touch events for gesture detection
        }
        
        override fun onLongPress(e: MotionEvent) {
            handleLongPress()
        }
    }, Handler(Looper.getMainLooper()))
    
    /**
     * Handle touch event
     * @return true if event was consumed, false otherwise
     */
    fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }
    
    /**
     * Set drag trigger callback
     */
    fun setDragTrigger(onDragTrigger: Runnable?) {
        this.onDragTrigger = onDragTrigger
    }
    
    /**
     * Handle long press event
     */
    private fun handleLongPress() {
        // The state is read when the press fires, not at touch down, so a stack that changed state
        // during the press uses the new state.
        val currentState = stateManager.getState(stackLayout)
        Log.d(TAG, "handleLongPress: currentState=$currentState, stackLayout=${stackLayout.javaClass.simpleName}")
        
        when (currentState) {
            StackStateManager.StackDisplayState.EXPANDED -> {
                // Expanded - report the long press, starting a drag when a trigger is set
                val dragTrigger = onDragTrigger
                // Read once into a local so the null check and the call see the same trigger.
                if (dragTrigger != null) {
                    stateManager.onLongPressDetectedWithDrag(stackLayout, dragTrigger)
                } else {
                    stateManager.onLongPressDetected(stackLayout)
                }
            }
            // Only expanded stacks react, while collapsed or transitioning stacks ignore long
            // presses.
            StackStateManager.StackDisplayState.COLLAPSED -> {
                // Collapsed - do nothing
            }
            StackStateManager.StackDisplayState.TRANSITIONING -> {
                // Transitioning - do nothing
            }
        }
    }
}
