/*
 * Cancels the future, without interrupting it, when the awaiting coroutine is cancelled.
 */
package app.future.coroutine

import com.google.common.util.concurrent.ListenableFuture

class FutureCancelCallback(private val future: ListenableFuture<*>) :
    Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?): Unit {
        future.cancel(false)
    }
}
