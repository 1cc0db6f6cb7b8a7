/*
 * Holds one shared Handler that posts work to the main looper.
 */
package app.task

import android.os.Handler
import android.os.Looper

/**
* 主线程 Handler
*/
object MainThreadHandler {
    @JvmField
    val MAIN_HANDLER: Handler = Handler(Looper.getMainLooper())
}
