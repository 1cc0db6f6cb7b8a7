/*
 * A Retrofit service with one suspend call that posts BackScreenStoreParams as the request body to
 * the back-page store endpoint and returns the parsed page, or null.
 */
package backscreen.store.api

import com.miui.personalassistant.backscreen.store.model.BackScreenStorePageResponse
import com.miui.personalassistant.backscreen.store.model.BackScreenStoreParams
import retrofit2.http.Body
import retrofit2.http.POST

interface BackScreenStoreApi {

    @POST("component/store/backPage")
    suspend fun requestBackPage(@Body params: BackScreenStoreParams): BackScreenStorePageResponse?

}
