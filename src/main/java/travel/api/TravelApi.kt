/*
 * Declares two Retrofit POST endpoints for travel data. Each is a suspend call that sends its
 * argument as the request body. One checks schedule details and may yield null, and the other
 * looks up destination location information.
 */
package travel.api

import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsVerifyResponse
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoParamsWrapper
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface TravelApi {
    @POST("/cpa/travel/schedule/detail")
    suspend fun queryScheduleDetail(@Body travelVerifyInfo: LocalTravelVerifyInfo): SmsVerifyResponse?
    @POST("/cpa/travel/location")
    suspend fun queryDestLocation(@Body travelLocationInfo: TravelDestLocationInfoParamsWrapper): TravelDestLocationInfoResponse
}
