/*
 * Declares a Retrofit GET call that requests an RSA public key for a client id, key length and
 * device id.
 */
package network2

import com.miui.personalassistant.network.zalneza.api.CryptInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface CryptInfoApi {
    @GET("/ws/session/rsa/public")
    @Headers("Authorization:AccountAuthentication")
    fun getRsaPublicKey(@Query("client_id") clientId: String, @Query("key_length") keyLength: Int, @Query("device_id") did: String): Call<CryptInfo>
}
