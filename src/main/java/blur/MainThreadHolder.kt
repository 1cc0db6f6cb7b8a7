package blur

import android.os.Handler
import android.os.Looper

/** The main thread's handler, shared by the blur manager for its content observer and re-posts. */
object MainThreadHolder {
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())
}
