/*
 * Supplies tokens to the cloud config SDK: getToken caches the first token it fetches, while
 * refreshToken fetches a new one on every call.
 */
package zalneza.config

import app.auth.AuthenticationUtils
import com.xiaomi.cloudconfigsdk.api.TokenGetterApi

internal class TokenGetter : TokenGetterApi {
    lateinit var token: String
    lateinit var refreshedToken: String

    override fun getToken(isForce: Boolean): String {
        // An empty token, as CloudSdkManager sets on creation, triggers one fetch.
        if (token.isEmpty()) {
            token = AuthenticationUtils.getAuthentication()
        }
        return token
    }

    override fun refreshToken(): String {
        refreshedToken = AuthenticationUtils.getAuthentication()
        return refreshedToken
    }
}
