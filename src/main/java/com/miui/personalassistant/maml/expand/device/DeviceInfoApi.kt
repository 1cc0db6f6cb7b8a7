/*
 * Retrofit contract that posts a caller-built body to one fixed endpoint and hands back the raw
 * response.
 */
package com.miui.personalassistant.maml.expand.device

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 请求接口
 */
interface DeviceInfoApi {

    /**
     * The absolute URL overrides any Retrofit base URL, and Response lets callers check status
     * themselves.
     */
    @POST("https://port.sec.device-service.example/myDevClound/devInfoNew")
    suspend fun fetchDeviceInfo(@Body body: RequestBody): Response<ResponseBody>
}
