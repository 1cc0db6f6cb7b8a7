/*
 * A Retrofit interface for the search center. It inherits the app list calls and adds a suspend
 * POST that sends a SearchRecommendWordRequest as its body to the topQuery path.
 */
package com.miui.personalassistant.picker.business.search.model.request

import com.miui.personalassistant.picker.bean.SearchRecommendWordRequest
import com.miui.personalassistant.picker.bean.SearchRecommendWordResponse
import com.miui.personalassistant.picker.business.list.viewmodel.PickerAppListService
import retrofit2.http.Body
import retrofit2.http.POST

interface PickerSearchCenterService : PickerAppListService {
    @POST("component/store/search/topQuery")
    suspend fun loadHotWordData(@Body params: SearchRecommendWordRequest): SearchRecommendWordResponse
}
