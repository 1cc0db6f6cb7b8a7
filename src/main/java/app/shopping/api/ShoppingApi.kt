/*
 * Declares the Retrofit endpoints of the shopping service. Each one is a POST whose body is
 * serialized from the given parameter and whose reply comes back as a Call, which the caller must
 * execute or enqueue. Product and channel calls return Gson trees rather than typed beans, so
 * callers read the fields themselves.
 */
package app.shopping.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.service.shopping.model.bean.ShoppingChannelUpdateRequestParams
import com.miui.personalassistant.service.shopping.model.bean.ShoppingDeleteProductRequestParams
import com.miui.personalassistant.service.shopping.model.bean.ShoppingProductRequestParams
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ShoppingApi {

    @POST("cpa/shopping/v2/getProducts")
    fun getProducts(@Body requestParams: ShoppingProductRequestParams): Call<JsonObject>

    /**
     * The body is a raw JsonObject, so the caller builds the request fields by hand.
     */
    @POST("cpa/shopping/v2/user/channels")
    fun getChannels(@Body requestParams: JsonObject): Call<JsonArray>

    @POST("cpa/shopping/v2/user/channel/update")
    fun updateChannel(@Body requestParams: ShoppingChannelUpdateRequestParams): Call<JsonArray>

    @POST("cpa/shopping/v2/getProductJumpLink")
    fun getProductJumpLink(@Body requestParams: JsonObject): Call<String>

    @POST("cpa/shopping/v2/product/delete")
    fun deleteProduct(@Body requestParams: ShoppingDeleteProductRequestParams): Call<JsonObject>
}
