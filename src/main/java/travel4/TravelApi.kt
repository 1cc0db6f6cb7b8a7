/*
 * Declares two suspend Retrofit POST calls for travel data. One sends local verification info and
 * returns schedule detail, and the other sends destination location parameters and returns
 * location info. Neither call sets any header of its own.
 */
package travel4

import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelVerifyInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsVerifyResponse
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoParamsWrapper
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface TravelApi {

    @POST("/cpa/travel/schedule/detail")
    suspend fun fetchScheduleDetail(@Body localTravelVerifyInfo: LocalTravelVerifyInfo): SmsVerifyResponse

    @POST("/cpa/travel/location")
    suspend fun fetchTravelLocation(
        @Body travelDestLocationInfoWrapper: TravelDestLocationInfoParamsWrapper
    ): TravelDestLocationInfoResponse
}
