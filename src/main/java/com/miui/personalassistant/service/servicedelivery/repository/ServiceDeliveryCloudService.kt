/*
 * Declares Retrofit POST endpoints, each sending its argument as the request body; each returns a
 * Call, which sends nothing until executed or enqueued.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import com.miui.miuiwidget.servicedelivery.bean.AppSuggest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ServiceDeliveryCloudService {
    @POST("msd/intentService/detail")
    fun checkAndAppendCardInfo(@Body params: CheckAndAppendCardInfoParams): Call<CheckAndAppendCardInfoResponse?>


    @POST("msd/intentService/suggestApp")
    fun getAppSuggest(@Body appSuggestRequestParams: AppSuggestRequestParams): Call<AppSuggest?>
}
