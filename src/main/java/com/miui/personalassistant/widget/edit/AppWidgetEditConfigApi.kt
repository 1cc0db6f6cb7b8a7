/*
 * Retrofit service for the edit-config endpoint. The request parameters go as the POST body, and
 * the suspend call returns the parsed AppWidgetEditConfig or throws on failure.
 */
package com.miui.personalassistant.widget.edit

import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfigRequestParams
import retrofit2.http.Body
import retrofit2.http.POST

interface AppWidgetEditConfigApi {

    @POST("component/store/impl/editConfig")
    suspend fun getEditConfig(@Body request: AppWidgetEditConfigRequestParams): AppWidgetEditConfig
}
