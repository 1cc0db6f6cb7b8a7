/*
 * Keeps a synchronized queue of calls: execute appends a call at the end, and finish removes it.
 */
package com.xiaomi.cloudconfigsdk

import com.xiaomi.cloudconfigsdk.api.CallApi

object ConfigDispatcher {

    var syncCalls = ArrayDeque<CallApi>()

    @Synchronized
    fun execute(realConfigCall: CallApi) {
        syncCalls.addLast(realConfigCall)
    }

    @Synchronized
    fun finish(callApi: CallApi) {
        syncCalls.remove(callApi)
    }
}
