/*
 * Supplies authentication tokens to the cloud config SDK from ZalneZaAuthUtils.
 */
package cloud.torranor

import zalneza.auth.ZalneZaAuthUtils
import com.xiaomi.cloudconfigsdk.api.TokenGetterApi

class TokenProvider : TokenGetterApi {

    var token: String = ""

    var refreshToken: String = ""

    /**
     * Caches the first fetched token and ignores forceRefresh. refreshToken fills its own field
     * without replacing token.
     */
    override fun getToken(forceRefresh: Boolean): String {
        if (token.isEmpty()) {
            token = ZalneZaAuthUtils.getAuthentication()
        }
        return token
    }

    override fun refreshToken(): String {
        refreshToken = ZalneZaAuthUtils.getAuthentication()
        return refreshToken
    }

}
