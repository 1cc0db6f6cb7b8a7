package app.future.coroutine

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.Uninterruptibles
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 将 [ListenableFuture] 转为 Kotlin 协程
 */
object FutureAwaiter {
    @JvmStatic
    suspend fun <T : Any> await(future: ListenableFuture<T>): T {
        try {
            // Await on already completed futures synchronously.
            if (future.isDone) {
                // A completed future returns without suspending.
                return Uninterruptibles.getUninterruptibly(future)
            }
        } catch (e: ExecutionException) {
            // An ExecutionException resides as the cause of actual failure,
            // Therefor we rethrow this cause.
            throw e.cause!!
        }

        // The listener runs on whichever thread completes the future, and cancelling the coroutine
        // cancels the future in turn.
        return suspendCancellableCoroutine {
            future.addListener(FutureListener<T>(future, it), MoreExecutors.directExecutor())
            it.invokeOnCancellation(FutureCancelCallback(future))
        }
    }
}
