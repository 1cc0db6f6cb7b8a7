/*
 * When run, resumes the wrapped continuation through its B method, passing the executor and Unit.
 */
package coroutines

import kotlinx.coroutines.j_2

class ResumeRunnable(
    @JvmField val continuation: j_2<Unit>,
    @JvmField val receiver: MainThreadExecutor
) : Runnable {
    override fun run() = continuation.B(receiver, Unit)
}
