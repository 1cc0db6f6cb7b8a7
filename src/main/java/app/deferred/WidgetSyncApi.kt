package app.deferred

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit API client for syncing homepage widget payloads to the server.
 *
 * Endpoints:
 *  - POST syncWidgetInfo → widget info (raw JsonObject)
 *  - POST syncMamlInfo   → MAML widget info (raw JsonObject)
 */
interface WidgetSyncApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path in
     * the base URL.
     */
    @POST("/component/store/syncWidgetInfo")
    fun syncWidgetInfo(@Body body: JsonObject): Call<JsonObject>

    @POST("/component/store/syncMamlInfo")
    fun syncMamlInfo(@Body body: JsonObject): Call<JsonObject>
}
