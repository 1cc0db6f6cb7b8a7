package com.miui.personalassistant.travelservice.datacenter

import app.network.retrofit.AccountClientFactory
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.service.travel.base.TravelActionBarStrategy
import functions.ActionCallback
import travel.api.TravelApi

/**
 * 按类型构造行程服务或操作栏策略对象
 */
class TravelServiceFactory(val type: Int) : ActionCallback {
    /**
     * Type 0 returns the travel api of the account client, null before TravelCenter has its
     * application. Any other type returns a new action-bar strategy.
     */
    override fun invoke(): Any? {
        return when (type) {
            0 -> TravelCenter.application?.let {
                AccountClientFactory.getInstance(it).getService(TravelApi::class.java)
            }
            else -> TravelActionBarStrategy()
        }
    }
}
