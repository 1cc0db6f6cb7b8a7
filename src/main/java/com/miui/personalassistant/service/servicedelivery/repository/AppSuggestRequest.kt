/*
 * Cloud request for app suggestions, bound to the application instance. Each run builds a fresh
 * AppSuggestRequestParams and sends it through ServiceDeliveryCloudService.getAppSuggest, yielding
 * an AppSuggest.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.miuiwidget.servicedelivery.bean.AppSuggest
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.picker.repository.base.BasicRequest

import retrofit2.Call

internal class AppSuggestRequest :
    BasicRequest<AppSuggestRequestParams, ServiceDeliveryCloudService, AppSuggest>(PAApplication.instance) {
    override fun onCreateParams(): AppSuggestRequestParams {
        return AppSuggestRequestParams()
    }

    override fun onCreateRequest(params: AppSuggestRequestParams): Call<AppSuggest?> {
        return getService().getAppSuggest(params)
    }
}
