package shopping

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The shopping widget's configuration service on the xpa host family (PAApplication registers
 * its hosts in NetworkConfigRegistry): the list of shopping apps whose packages the widget checks.
 */
interface ShoppingConfigApi {

    @POST("cpa/shopping/v2/config/appPackages")
    fun queryAppPackages(@Body requestParams: JsonObject): Call<JsonObject>
}
