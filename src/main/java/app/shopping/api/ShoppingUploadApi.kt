/*
 * Declares one Retrofit POST that sends a hand-built JSON body and returns the reply as a
 * JsonObject.
 */
package app.shopping.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ShoppingUploadApi {
    @POST("cpa/shopping/v2/getUploadAppPackage")
    fun uploadAppPackage(@Body requestParams: JsonObject): Call<JsonObject>
}
