/*
 * Callback that reports one integer result code through onResult.
 */
package app.assistant

interface ResultCallback {
    fun onResult(code: Int)
}
