/*
 * Declares the Retrofit endpoints for the express service. They cover send-package lists, courier
 * company matching, single and full express queries, and a phone register, verify, bind and sync
 * flow. Each method returns an unexecuted Call. POST methods take an untyped body that the
 * configured converter serializes.
 */
package com.miui.personalassistant.service.express.request

import com.miui.personalassistant.service.express.bean.CompanyMatchInfo
import com.miui.personalassistant.service.express.bean.ExpressInfo
import com.miui.personalassistant.service.express.bean.QueryAllResponse
import com.miui.personalassistant.service.express.bean.SendPackage
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * This is a const val because the annotation on requestExpressAll needs a compile-time constant.
 */
const val EXPRESS_LIST = "/cpa/express/v2/getList"

interface ExpressHttpService {

    @GET("/cpa/express/getSendPackageList")
    fun getSendPackageList(): Call<List<SendPackage>>

    @POST("/cpa/express/matchCompany")
    fun requestAutoMatching(@Body requestBody: Any): Call<CompanyMatchInfo>

    @POST("/cpa/express/v2/query")
    fun requestExpressSingle(@Body requestBody: Any): Call<ExpressInfo>

    @POST(EXPRESS_LIST)
    fun requestExpressAll(@Body requestBody: Any): Call<QueryAllResponse>

    /**
     * The phone flow endpoints return raw String bodies, not typed beans.
     */
    @POST("/cpa/express/phone/sendVerificationCode")
    fun getPhoneRegisterRequest(@Body requestBody: Any): Call<String>

    @POST("/cpa/express/phone/checkVerificationCode")
    fun getPhoneVerifyRequest(@Body requestBody: Any): Call<String>

    @POST("/cpa/express/phone/bind")
    fun getPhoneSubscribeRequest(@Body requestBody: Any): Call<String>

    /**
     * Both sync methods post to the same bindSync path and differ only in the body the caller
     * passes.
     */
    @POST("/cpa/express/phone/bindSync")
    fun executeSyncBoundsInDevice(@Body requestBody: Any): Call<String>

    @POST("/cpa/express/phone/bindSync")
    fun executeSyncEmptyPhone(@Body requestBody: Any): Call<String>
}
