/*
 * Retrofit interface with one suspending POST call that sends the signal as the request body and
 * returns the parsed response, which may be null.
 */
package com.miui.personalassistant.service.travel.network

import com.miui.personalassistant.picker.bean.AbroadServiceRecommendSignal
import com.miui.personalassistant.picker.business.detail.bean.LeaveImplResponse

import retrofit2.http.Body
import retrofit2.http.POST

interface TravelLeaveService {

    @POST("/component/store/travel/leave")
    suspend fun postLeave(@Body signal: AbroadServiceRecommendSignal): LeaveImplResponse?

}
