package app.cpa.upload

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 小组件上传策略接口
 */
interface WidgetUploadApi {

    /**
     * 小组件上传策略
     *
     * @param body json格式的上传内容
     */
    @POST("/cpa/real/uploadWidgetDec")
    fun uploadWidgetDec(
        @Body body: JsonObject
    ): Call<Any>
}
