package com.miui.personalassistant.travelservice.datacenter

import provider.TravelServiceProvider
import com.miui.personalassistant.service.travel.base.TravelActionBarStrategy
import functions.ActionCallback

/**
 * 按类型构造行程服务或操作栏策略对象
 */
class TravelServiceFactory(val type: Int) : ActionCallback {
    /**
     * Type 0 returns the provider's service, which may be null. Any other type returns a new
     * action-bar strategy.
     */
    override fun invoke(): Any? {
        return when (type) {
            0 -> TravelServiceProvider.getInstance().getService()
            else -> TravelActionBarStrategy()
        }
    }
}
