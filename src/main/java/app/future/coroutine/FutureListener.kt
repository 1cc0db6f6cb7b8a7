/*
 * Passes a completed future's outcome to the suspended coroutine: cancellation cancels it, a value
 * resumes it, and a failure resumes it with the ExecutionException's cause.
 */
package app.future.coroutine

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.Uninterruptibles
import java.util.concurrent.ExecutionException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

class FutureListener<T : Any>(
    private val future: ListenableFuture<T>,
    private val continuation: CancellableContinuation<T>
) : Runnable {
    override fun run() {
        if (future.isCancelled) {
            continuation.cancel(null)
            return
        }

        try {
            // The listener runs only after completion, so this get does not block.
            val v = Uninterruptibles.getUninterruptibly(future)
            continuation.resume(v)
        } catch (e: ExecutionException) {
            continuation.resumeWithException(e.cause!!)
        }
    }
}
