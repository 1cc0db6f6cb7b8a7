/*
 * Retrofit service posting an arbitrary request body to the covid content endpoint.
 */
package covid.api

import com.miui.personalassistant.service.covid.model.data.CovidResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CovidApi {
    @POST("cpa/content/covid")
    fun fetchCovidContent(@Body body: Any): Call<CovidResponse>
}
