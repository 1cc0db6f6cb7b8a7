/*
 * Retrofit endpoint that posts the request holder and returns the refreshed experiment id.
 */
package com.miui.personalassistant.stat.experiment

import retrofit2.http.Body
import retrofit2.http.POST

interface ExpIdService {

    @POST("/component/store/experiment/refresh/id")
    suspend fun getExpId(@Body pickerExpRequestParamsHolder: PickerExpIdRequestParamsHolder): ExpIdData?

}
