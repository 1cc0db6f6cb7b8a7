/*
 * Retrofit endpoint that posts an AdvertInfoRequestParamsHolder as the JSON body and returns the
 * reply as an untyped JsonObject.
 */
package com.miui.personalassistant.widget.download

import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AdvertService {
    @POST("/component/store/adInfo")
    fun getAdvertInfo(
        @Body info: AdvertInfoRequestParamsHolder
    ): Call<JsonObject>
}
