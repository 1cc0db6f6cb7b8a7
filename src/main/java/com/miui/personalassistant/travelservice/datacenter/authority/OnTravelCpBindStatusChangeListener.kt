/*
 * Callback contract that receives the new integer bind status of each of two travel services.
 */
package com.miui.personalassistant.travelservice.datacenter.authority

interface OnTravelCpBindStatusChangeListener {

    /**
     * 12306绑定状态通知
     */
    fun onCrgtBindStatusChanged(bindStatus: Int)

    /**
     * 航旅纵横APP绑定状态通知
     */
    fun onUmeBindStatusChanged(bindStatus: Int)
}
