/*
 * Accepts a ManualTravelInfo and ignores it, returning Unit; the cast throws ClassCastException
 * for any other argument type.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual

import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

class NoOpManualTravelCallback : (Any?) -> Any {
    override fun invoke(travelInfo: Any?): Any {
        val info = travelInfo as ManualTravelInfo
        // 这个 lambda 没有任何操作，直接返回 Unit
        return Unit
    }
}
