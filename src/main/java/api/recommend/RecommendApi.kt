/*
 * Retrofit interface for the recommendation endpoints. Each method POSTs its params object as the
 * JSON body and returns a Call that the caller must execute or enqueue.
 */
package api.recommend

import com.google.gson.JsonObject
import com.miui.personalassistant.homepage.recommend.pojo.RecommendExposureParams
import com.miui.personalassistant.homepage.recommend.pojo.RecommendPOJO
import com.miui.personalassistant.homepage.recommend.pojo.RecommendRequestParams
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 推荐API
 */
public interface RecommendApi {

    @POST("component/store/recommend")
    public fun fetchRecommend(@Body param: RecommendRequestParams): Call<RecommendPOJO>

    /**
     * Exposure reports return a raw JsonObject, not a typed POJO.
     */
    @POST("component/store/recommend/exposure")
    fun reportExposure(@Body param: RecommendExposureParams): Call<JsonObject>
}
