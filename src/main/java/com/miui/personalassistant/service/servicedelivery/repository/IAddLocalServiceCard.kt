package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo

/**
 * 本地服务卡片补充方案
 */
interface IAddLocalServiceCard {
    /**
     * 创建具体卡片
     */
    fun createIntentServiceInfo(): IntentServiceInfo

    /**
     * 将卡片加入列表
     *
     * @param serviceCardList
     */
    fun addToList(serviceCardList: ArrayList<IntentServiceInfo>)
}
