/*
 * Builds a MainThreadExecutor when the object is first used, over an asynchronous Handler for the
 * main looper that is obtained through reflection.
 */
package coroutines

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting

object MainHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val zero = 0
    /**
     * Any failure, such as a missing createAsync method, leaves this null instead of failing
     * object initialization.
     */
    private val mainDispatcher: MainDispatcher? = runCatching {
        MainThreadExecutor(
            createAsyncHandler(
                Looper.getMainLooper()
            ), false
        )
    }.getOrNull()

    /**
     * 通过反射调用 Handler.createAsync 创建异步 Handler
     */
    @JvmStatic
    @VisibleForTesting
    fun createAsyncHandler(looper: Looper): Handler {
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            .invoke(null, looper) as Handler
    }
}
