/*
 * Declares Retrofit calls against user portrait endpoints: nickname lookup, user data queries,
 * work attendance and drug records, memory deletion, and an IoT action trigger. Every call sends
 * the fixed Authorization header. The did and userId values mostly travel as headers, though
 * getNickname sends its user id as a query parameter. Methods that return Call leave execution to
 * the caller, while the suspend methods return the parsed body directly.
 */
package network2

import com.miui.personalassistant.network.zalneza.BaseResponse
import com.miui.personalassistant.service.aireco.anniversary.entity.UserNickNameData
import com.miui.personalassistant.service.zalneza.attendance.entity.WorkAttendanceInfo
import com.miui.personalassistant.service.zalneza.schedule.entity.IOTResult
import com.miui.personalassistant.service.zalneza.travel.entity.TravelData
import com.miui.personalassistant.service.zalneza.travel.entity.TravelPredictedData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface UserPortraitApi {
    /**
     * Returns a Call, so the caller chooses between synchronous execute and asynchronous enqueue.
     */
    @GET("/userPortrait/api/user/nickname")
    @Headers("Authorization:AccountAuthentication")
    fun getNickname(@Header("did") did: String, @Query("appid") appid: String, @Query("userId") fuid: String): Call<UserNickNameData>

    @GET("/userPortrait/api/user/multi")
    @Headers("Authorization:AccountAuthentication")
    suspend fun queryUserData(@Header("did") did: String, @Query("keys") keys: String): TravelData

    @GET("/userPortrait/api/dorvovex/data/query")
    @Headers("Authorization:AccountAuthentication")
    suspend fun queryDorvovexData(@Header("userId") fuid: String, @Header("did") did: String , @Query("keys") keys: String): TravelPredictedData

    /**
     * Both ids are nullable here; Retrofit leaves out a header whose value is null.
     */
    @Headers("Authorization:AccountAuthentication")
    @POST("/userPortrait/api/work/attendance/record")
    suspend fun recordWorkAttendance(
        @Header("userId") fuid: String?,
        @Header("did") did: String?,
        @Body workAttendanceInfo: WorkAttendanceInfo
    ): BaseResponse<Boolean>

    /**
     * The nullable return type lets this suspend call yield null instead of failing when the
     * response body is empty.
     */
    @GET("/miot/xiaoai_suggest/execute_iot_action")
    @Headers("Authorization:AccountAuthentication")
    suspend fun executeIotAction(
        @Query("device_id") deviceId: String,
        @Query("button_id") button_id: String
    ): IOTResult?

    @Headers("Authorization:AccountAuthentication")
    @POST("/userPortrait/api/drug/record")
    suspend fun recordDrug(
        @Header("userId") fuid: String,
        @Header("did") did: String,
        @Query("time") time: Long,
        @Query("drugIds") drugIds: String,
        @Query("status") status: Int
    ): BaseResponse<Boolean>

    /**
     * This DELETE has no body, so the memory type and id are passed as headers.
     */
    @DELETE("/userPortrait/api/user/memory/delete")
    @Headers("Authorization:AccountAuthentication")
    fun deleteMemory(
        @Header("userId") fuid: String,
        @Header("memoryType") memoryType: String,
        @Header("id") id: Long
    ): Call<BaseResponse<Boolean>>
}
