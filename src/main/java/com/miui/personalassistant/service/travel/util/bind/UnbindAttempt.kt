/*
 * Runs one unbind request and suspends until its callback answers. UnbindAccountTask is queued on
 * TaskPools' scheduledPool with an UnbindCallback that resumes the coroutine with true or false.
 * On true, the shared isSuccessful flag is set and listener.onUnbindSuccess is called. On false
 * nothing happens here, which leaves retries and the failure report to the caller.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.app.Activity

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.suspendCancellableCoroutine

import app.task2.TaskPools
import travel3.UnbindAccountTask

internal class UnbindAttempt(
    private val isSuccessful: Ref.BooleanRef,
    private val listener: OnCrgtUnbindListener,
    private val authCode: String,
    private val deviceId: String,
    private val deviceInfo: String,
    private val activity: Activity,
    private val attempt: Int
) {
    suspend fun run() {
        val success = suspendCancellableCoroutine<Boolean> { continuation ->
            TaskPools.getInstance().scheduledPool.execute(
                UnbindAccountTask(
                    activity,
                    authCode,
                    deviceInfo,
                    deviceId,
                    UnbindCallback(attempt, continuation)
                )
            )
        }
        if (success) {
            isSuccessful.element = true
            listener.onUnbindSuccess()
        }
    }
}
