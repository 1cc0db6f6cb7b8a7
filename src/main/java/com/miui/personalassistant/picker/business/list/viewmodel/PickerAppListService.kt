/*
 * Declares a Retrofit endpoint that posts the parameters holder as the request body and suspends
 * until the response becomes a list of app entries.
 */
package com.miui.personalassistant.picker.business.list.viewmodel

import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.bean.PickerListAppRequestParamsHolder
import retrofit2.http.Body
import retrofit2.http.POST

interface PickerAppListService {
    @POST("component/store/expand/app")
    suspend fun loadAppListData(
        @Body paramsHolder: PickerListAppRequestParamsHolder
    ): List<PickerListAppData>
}
