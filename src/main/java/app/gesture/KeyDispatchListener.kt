/*
 * Callback interface that receives the code of a dispatched key.
 */
package app.gesture

interface KeyDispatchListener {
    fun onKeyDispatched(keyCode: Int)
}
