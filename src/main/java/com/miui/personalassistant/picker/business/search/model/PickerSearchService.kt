/*
 * Declares the Retrofit endpoints for picker search. Each method POSTs a PickerSearchParameters
 * JSON body and returns a Call that yields a paged response of Card items.
 */
package com.miui.personalassistant.picker.business.search.model

import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

public interface PickerSearchService {
    /**
     * The Call is declared nullable, so a caller must check for null before enqueueing or
     * executing it.
     */
    @POST("component/store/search/getSearchListByType")
    fun searchAppsOrSuits(@Body parameters: PickerSearchParameters): Call<CardPagingResponse<Card>>?

    @POST("component/store/search/getCardList")
    fun searchWidgets(@Body parameters: PickerSearchParameters): Call<CardPagingResponse<Card>>?
    @POST("component/store/search/getAiInstantsCard")
    fun getServiceDirectCardList(@Body parameters: PickerSearchParameters): Call<CardPagingResponse<Card>>?
}
