package com.miui.personalassistant.widget.edit

import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfig
import com.miui.personalassistant.picker.business.detail.bean.AppWidgetEditConfigRequestParams
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * API interface for fetching widget edit configuration.
 */
interface EditConfigApi {

    /**
     * params is sent as the request body. The relative path resolves against the base URL given to
     * Networking.
     */
    @POST("component/store/impl/editConfig")
    /**
     * Fetches the edit configuration for the given request parameters.
     */
    suspend fun fetchEditConfig(
        @Body
        params: AppWidgetEditConfigRequestParams
    ): AppWidgetEditConfig
}
