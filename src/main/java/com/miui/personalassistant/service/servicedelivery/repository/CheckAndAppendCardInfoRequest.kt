/*
 * Sends a check of which service cards should appear, posting the card unique codes it is given
 * together with current device state.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import app.picker.request2.InstalledWidgetCodes

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.repository.base.BasicRequest
import com.miui.personalassistant.utils.AccountUtils

import retrofit2.Call

/**
 * 校验服务卡片是否应该出现的请求
 */
internal class CheckAndAppendCardInfoRequest(
    val implStyle: Int,
    val implUnicodeList: List<String>
) : BasicRequest<CheckAndAppendCardInfoParams, ServiceDeliveryCloudService, CheckAndAppendCardInfoResponse>(PAApplication.instance) {

    /**
     * Each call gathers fresh values: the service delivery support flag, the compressed
     * installed-app string, the installed widget codes and implUnicodeList. The request then goes
     * out through checkAndAppendCardInfo.
     */
    override fun onCreateParams(): CheckAndAppendCardInfoParams {
        val params = CheckAndAppendCardInfoParams()
        //是否支持服务投放
        params.supportIntentService = ServiceDeliveryCapability.isSupportServiceDelivery()
        //已安装应用
        params.info.appInfosCompressedStr = AccountUtils.getAppInfosCompressedStr()
        //已安装服务卡片组件
        params.info.componentCompressedStr = InstalledWidgetCodes.fetchInstalledCodes()
        //需要校验的卡片唯一码
        params.info.implUniqueCodeList = implUnicodeList
        return params
    }

    override fun onCreateRequest(params: CheckAndAppendCardInfoParams): Call<CheckAndAppendCardInfoResponse?> {
        return getService().checkAndAppendCardInfo(params)
    }
}
