/*
 * Retrofit POST endpoints for widget and maml sync; each sends a JSON body and returns a Call that
 * the caller runs.
 */
package widget.sync

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface WidgetSyncApi {
    @POST("/component/store/syncWidgetInfo")
    fun syncWidgetInfo(@Body info: JsonObject): Call<JsonObject>

    @POST("/component/store/syncMamlInfo")
    fun syncMamlInfo(@Body info: JsonObject): Call<JsonObject>
}
