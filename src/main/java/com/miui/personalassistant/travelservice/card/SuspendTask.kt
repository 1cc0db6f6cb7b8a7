/*
 * Declares one suspending call, runSuspend, which returns a non-null result.
 */
package com.miui.personalassistant.travelservice.card

/**
 * 在协程[CoroutineScope]中执行的挂起任务。<br />
 */
interface SuspendTask {
    suspend fun runSuspend(): Any
}
