/*
 * Retrofit endpoint that posts the update params as the JSON body and returns the response call.
 */
package com.miui.personalassistant.maml.update.request

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MaMlUpdateService {

    @POST("component/store/updateInfo")
    fun getMaMlUpdateList(@Body params: MaMlUpdateParams): Call<MaMlUpdateResponse>?
}
