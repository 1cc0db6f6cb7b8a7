/*
 * Declares the filter page's two Retrofit POST endpoints. getFilterOptions suspends and returns
 * the option data directly. getCardList returns a Call, which PickerFilterRequest.onCreateRequest
 * hands back once for each page request.
 */
package com.miui.personalassistant.picker.business.filter

import com.miui.personalassistant.picker.bean.PickerFilterData
import com.miui.personalassistant.picker.bean.PickerFilterOptionRequestParams
import com.miui.personalassistant.picker.bean.PickerFilterWidgetPageRequestSignal
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PickerFilterService {
    @POST("component/store/search/getFilterList")
    suspend fun getFilterOptions(@Body params: PickerFilterOptionRequestParams): PickerFilterData

    @POST("component/store/search/getCardList")
    fun getCardList(@Body params: PickerFilterWidgetPageRequestSignal):
            Call<CardPagingResponse<Card>>
}
