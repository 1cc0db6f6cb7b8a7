/*
 * Base class for main-thread dispatchers. toString names the instance equal to p_2.a
 * "Dispatchers.Main" and that instance's immediate dispatcher "Dispatchers.Main.immediate".
 * Delayed scheduling is handed to k0_2.a.
 */
package coroutines

import kotlinx.coroutines.b0_2
import kotlinx.coroutines.i0_2
import kotlinx.coroutines.internal.p_2
import kotlinx.coroutines.k0_2
import kotlinx.coroutines.n0_2
import kotlinx.coroutines.w0_2
import kotlin.coroutines.CoroutineContext

@Suppress("NOTHING_TO_INLINE")
private inline fun MainDispatcher.toStringInternalImpl(): String? {
    val main = p_2.a
    return when (this) {
        main -> "Dispatchers.Main"
        else -> {
            // An immediate getter that throws UnsupportedOperationException counts as absent, so
            // toString uses the generic fallback name.
            val immediate = try {
                main.immediate
            } catch (e: UnsupportedOperationException) {
                null
            }
            if (this === immediate) "Dispatchers.Main.immediate"
            else null
        }
    }
}

abstract class MainDispatcher : b0_2(), n0_2 {
    abstract val immediate: MainDispatcher

    /**
     * Other instances print their simple class name, "@", and i0_2.a(this).
     */
    override fun toString(): String = toStringInternalImpl() ?: "${javaClass.simpleName}@${i0_2.a(this)}"
    override fun x(timeMillis: Long, runnable: Runnable, context: CoroutineContext): w0_2 {
        return k0_2.a.x(timeMillis, runnable, context)
    }
}
