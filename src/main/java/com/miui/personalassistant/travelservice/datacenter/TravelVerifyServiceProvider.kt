/*
 * Supplies the travel API on demand: it creates the TravelServiceLocator singleton once, using
 * double-checked locking on its class, then returns the located service cast to a nullable
 * TravelApi.
 */
package com.miui.personalassistant.travelservice.datacenter

import functions.NoArgSupplier
import travel.TravelServiceLocator
import travel.api.TravelApi

class TravelVerifyServiceProvider : NoArgSupplier {
    override fun invoke(): Any? {
        // 懒加载服务定位器单例
        if (TravelServiceLocator.instance == null) {
            synchronized(TravelServiceLocator::class.java) {
                if (TravelServiceLocator.instance == null) {
                    TravelServiceLocator.instance = TravelServiceLocator()
                }
            }
        }
        return TravelServiceLocator.getTravelService() as TravelApi?
    }
}
