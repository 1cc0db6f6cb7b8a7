/*
 * Declares Retrofit OAuth calls that refresh a token, fetch user-credential scopes, and issue a
 * token from a form body with a Cookie header. The nested factory builds a getScopes call whose
 * state parameter is the lowercase hex SHA-256 of the device OAID prefixed with "d=", read through
 * the application context. The other getScopes arguments are fixed.
 */
package network2

import android.text.TextUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.api.Scopes
import com.miui.personalassistant.network.zalneza.api.Token
import com.miui.personalassistant.utils.DeviceIdUtils
import okhttp3.FormBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

interface OauthApi {

    @GET("/oauth2/refresh/token")
    fun refreshToken(
        @Query("pt") pt: String,
        @Query("client_id") clientId: String,
        @Query("redirect_uri") redirectUri: String,
        @Query("client_secret") clientSecret: String,
        @Query("grant_type") grantType: String,
        @Query("refresh_token") refreshToken: String?
    ): Call<Token>

    @GET("/oauth2/user-credentials/scopes")
    fun getScopes(
        @Query("client_id") clientId: String,
        @Query("sid") sid: String,
        @Query("pt") pt: String,
        @Query("state") state: String
    ): Call<Scopes>

    @POST("/oauth2/user-credentials/issued-token")
    fun issueToken(@Header("Cookie") cookie: String, @Body param: FormBody): Call<Token>

    object OauthApiFactory {
        fun create(oauthApi: OauthApi): Call<Scopes> {
            var deviceId = DeviceIdUtils.getOaid(PAApplication.get())
            val input = "d=${deviceId}"
            var md5: String = ""
            if (!TextUtils.isEmpty(input)) {
                try {
                    var messageDigest: MessageDigest = MessageDigest.getInstance("sha-256")
                    val cMD5 = messageDigest.digest(input.toByteArray())

                    val md5sb = StringBuilder()
                    for (b in cMD5) {
                        // Kotlin bytes are signed, so negative values are shifted into 0..255. For
                        // example, byte -1 becomes 255 and then "ff".
                        var i = b.toInt()
                        if (i < 0) {
                            i += 256
                        }
                        var theMd5: String = i.toString(16)
                        // toString(16) drops leading zeros, so values below 16 get a zero prefix.
                        // For example, 10 becomes "0a", which keeps two characters per byte and 64
                        // in all.
                        if (theMd5.length == 1) {
                            theMd5 = "0$theMd5"
                        }
                        md5sb.append(theMd5)
                    }
                    md5 = md5sb.toString()
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                }

            }

            return oauthApi.getScopes("YOUR_CLIENT_ID", "oauth2.0", "1", md5)
        }
    }
}
