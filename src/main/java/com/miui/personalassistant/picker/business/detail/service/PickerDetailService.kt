/*
 * Retrofit service that fetches picker detail records by posting a query to one store endpoint.
 */
package com.miui.personalassistant.picker.business.detail.service

import com.miui.personalassistant.picker.business.detail.bean.PickerDetailQueryParam
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface PickerDetailService {

    /**
     * Suspending call; callers must handle a null list as well as an empty one.
     */
    @POST("component/store/impl/tail")
    suspend fun getPickerDetail(@Body queryParam: PickerDetailQueryParam): List<PickerDetailResponse>?
}
