/*
 * Declares a Retrofit POST call that fetches cards by sending the request object as the JSON body,
 * with request-id and is-encrypt headers and a fixed Authorization header.
 */
package network2

import com.xiaomi.ai.soulmate.api.request.DorvovexCardRequest
import com.xiaomi.ai.soulmate.api.response.DorvovexCardResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface CardApi {
    @POST("/personal/voiceAssistant/oauth/lingxi/getCards/proxy")
    @Headers("Authorization:AccountAuthentication")
    fun getDorvovexCards(@Header("request-id") requestId: String, @Body dorvovexCardRequest: DorvovexCardRequest, @Header("is-encrypt") isEncrpt: Boolean): Call<DorvovexCardResponse>
}
