package api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Reports the exposures and clicks of RTK cards; the body is {"info":[{expNum, clickNum,
 * originWidgetId, implUniqueCode}, ...]} (see RTKUploadProxy.buildUploadInfo).
 */
interface RtkUploadService {
    @POST("component/rtk/upload")
    fun upload(@Body info: JsonObject): Call<Any>
}
