/*
 * Declares a Retrofit POST call that sends a parameter map as the body and returns raw JSON.
 */
package app.widget.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 模板内容接口
 */
interface TemplateApi {

    @POST("/cpa/widget/template/getContent")
    fun fetchContent(
        @Body params: HashMap<String, Any>?,
    ): Call<JsonObject>?
}
