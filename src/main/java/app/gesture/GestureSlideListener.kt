/*
 * Callback interface with a single event, an upward slide gesture.
 */
package app.gesture

interface GestureSlideListener {
    fun onGestureSlideUp()
}
