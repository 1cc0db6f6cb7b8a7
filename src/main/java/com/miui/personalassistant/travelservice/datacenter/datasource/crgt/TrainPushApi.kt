/*
 * Retrofit service that posts the train push parameters as the request body and suspends until the
 * schedule response is returned.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt

import com.miui.personalassistant.travelservice.datacenter.bean.TrainPushParams
import com.miui.personalassistant.travelservice.datacenter.bean.TrainPushResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface TrainPushApi {
    @POST("/cpa/travel/schedule/list")
    suspend fun fetchSchedule(
        @Body params: TrainPushParams
    ): TrainPushResponse
}
