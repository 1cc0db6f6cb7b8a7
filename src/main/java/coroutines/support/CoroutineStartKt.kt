package coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.a_2
import kotlinx.coroutines.internal.g_2

/**
 * Resumes this continuation cancellably with [Unit]. If that throws, [fatalCompletion] is
 * resumed with the failure and the exception is rethrown.
 */
fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: a_2<*>) {
    try {
        val intercepted = intercepted()
        g_2.a(Result.success(Unit), intercepted)
    } catch (e: Throwable) {
        // The failure reaches [fatalCompletion] before the rethrow, so anything waiting on it is
        // completed as well as the caller.
        fatalCompletion.resumeWith(Result.failure(e))
        throw e
    }
}

/**
 * Creates a coroutine from this block with [receiver] and starts it cancellably. If that throws,
 * [completion] is resumed with the failure and the exception is rethrown.
 */
fun <R, T> (suspend R.() -> T).startCoroutineCancellableWithReceiver(receiver: R, completion: Continuation<T>) {
    try {
        // The new coroutine completes into [completion], so only a failure while starting reaches
        // this catch.
        val intercepted = createCoroutineUnintercepted(receiver, completion).intercepted()
        g_2.a(Result.success(Unit), intercepted)
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
        throw e
    }
}
