/*
 * Retrofit endpoints used by CategoryFilterRequest: one POST fetches the filter groups and the
 * other fetches a page of cards.
 */
package com.miui.personalassistant.picker.business.category

import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.params.PickerPageListParams
import com.miui.personalassistant.picker.repository.response.CardPagingResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CategoryFilterService {
    @POST("component/store/getCategoryFilterList")
    fun getCategoryFilterList(@Body params: CategoryFilterOptionsParams): Call<CategoryFilterResponseData>

    /**
     * The selected filters travel inside params.info.filterList.
     */
    @POST("component/store/page")
    fun getCommonPageCardList(@Body params: PickerPageListParams): Call<CardPagingResponse<Card>>
}
