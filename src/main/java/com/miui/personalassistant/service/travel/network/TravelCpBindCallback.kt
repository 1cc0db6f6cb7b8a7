/*
 * Turns a Boolean bind result into the resumption of a suspended coroutine: it records the outcome
 * on the referenced bind info, logs it, then resumes the waiting continuation with the list passed
 * in at construction.
 */
package com.miui.personalassistant.service.travel.network

import android.util.Log

import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo

import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuation

class TravelCpBindCallback(
    val bindInfoRef: Ref.ObjectRef<TravelCpBindInfo>,
    val continuation: CancellableContinuation<List<TravelCpBindInfo>>,
    val bindInfoList: List<TravelCpBindInfo>
) : (Boolean) -> Unit {

    override fun invoke(bindResult: Boolean) {
        // If the referenced element is null, nothing is recorded; otherwise true becomes status 1
        // and false becomes 0.
        bindInfoRef.element?.bindStatus = if (bindResult) 1 else 0
        val bindStatus = bindInfoRef.element?.bindStatus
        Log.i("Travel.TravelRequestManager", "bindResult is $bindResult, bindStatus is $bindStatus")
        continuation.resume(bindInfoList)
    }

}
