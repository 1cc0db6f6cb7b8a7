package coroutines.support

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.internal.t_2
import kotlinx.coroutines.s1_2

/**
 * Runs [block] undispatched with [receiver], completing [scope] with its result.
 *
 * Returns [COROUTINE_SUSPENDED] if the block suspends or the scope still waits for children,
 * throws the cause if the scope completed exceptionally, and otherwise returns the final state.
 */
fun <T> startUndispatchedOrReturn(scope: t_2<T>, receiver: t_2<T>, block: suspend t_2<T>.() -> T): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        // A synchronous throw is wrapped as an exceptional result and goes through the scope's
        // completion like any returned value.
        kotlinx.coroutines.t_2(e, false)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.U(result)
    // The scope still waits for children, so the caller is told the block suspended.
    if (state === s1_2.b) return COROUTINE_SUSPENDED
    if (state is kotlinx.coroutines.t_2) throw state.a
    return s1_2.a(state)
}
