/*
 * Accepts a LocalTravelInfo and ignores it; the cast throws ClassCastException for any other
 * argument type.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo

class NoOpLocalTravelCallback : (Any?) -> Any {
    override fun invoke(travelInfo: Any?): Any {
        val info = travelInfo as LocalTravelInfo
        // 这个 lambda 没有任何操作，直接返回 Unit
        return Unit
    }
}
