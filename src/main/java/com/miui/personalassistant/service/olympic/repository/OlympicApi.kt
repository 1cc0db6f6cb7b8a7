package com.miui.personalassistant.service.olympic.repository

import com.google.gson.JsonObject
import com.miui.personalassistant.service.olympic.repository.bean.OlympicMedalData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The olympic widget's content service: the medal table with its title, button, logo and background.
 */
interface OlympicApi {

    @POST("cpa/olympic/medal")
    fun getMedalData(@Body requestParams: JsonObject): Call<OlympicMedalData>
}
