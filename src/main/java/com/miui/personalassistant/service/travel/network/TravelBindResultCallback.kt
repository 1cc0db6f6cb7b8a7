/*
 * Handles the result of a travel supplier bind request by writing the outcome as a bind status of
 * 1 or 0 onto the shared bind info, then resuming the waiting coroutine with the whole bind info
 * list.
 */
package com.miui.personalassistant.service.travel.network

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import kotlin.Result
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation

class TravelBindResultCallback(val bindInfoRef: Ref.ObjectRef<TravelCpBindInfo>, val continuation: CancellableContinuation<List<TravelCpBindInfo>>, val bindInfos: List<TravelCpBindInfo>) : (Any?) -> Unit {
    @Suppress("UNUSED_EXPRESSION")
    override fun invoke(param: Any?) {
        // The cast throws if param is null or not a Boolean, so the continuation is never resumed
        // in that case.
        val bindResult = param as Boolean
        bindInfoRef.element?.bindStatus = if (bindResult) 1 else 0
        Log.i("Travel.TravelRequestManager", "bindResult is $bindResult, bindStatus is ${bindInfoRef.element?.bindStatus}")
        // Resuming an already resumed continuation throws, so this callback must run at most once.
        continuation.resumeWith(Result.success(bindInfos))
    }
}
