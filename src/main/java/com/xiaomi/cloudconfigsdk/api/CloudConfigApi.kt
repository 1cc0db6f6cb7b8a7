/*
 * Retrofit endpoint that posts a prepared request body to api/appCheckFiles and returns a call
 * yielding the check-version payload.
 */
package com.xiaomi.cloudconfigsdk.api

import com.xiaomi.cloudconfigsdk.model.CheckVersionEntity
import com.xiaomi.cloudconfigsdk.model.PayLoad
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CloudConfigApi {
    @POST("api/appCheckFiles")
    fun requireResourceInfo(@Body body: RequestBody):
            Call<PayLoad<CheckVersionEntity>>
}
