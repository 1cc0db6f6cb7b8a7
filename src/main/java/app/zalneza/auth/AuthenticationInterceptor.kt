package app.zalneza.auth

import okhttp3.Interceptor
import okhttp3.Response
import zalneza.auth.ZalneZaAuthUtils

/**
 * The zalneza services mark calls that need the user's credentials with the header
 * "Authorization: AccountAuthentication". This puts the real authorization (the account's, or the
 * engine's one without an account) in its place; other requests pass unchanged. Runs on OkHttp's
 * worker thread, as the authorization lookup requires.
 */
class AuthenticationInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header(AUTHORIZATION) != ACCOUNT_AUTHENTICATION) {
            return chain.proceed(request)
        }
        val authorization = ZalneZaAuthUtils.getAuthentication()
        return chain.proceed(request.newBuilder().header(AUTHORIZATION, authorization).build())
    }

    companion object {
        private const val AUTHORIZATION = "Authorization"
        private const val ACCOUNT_AUTHENTICATION = "AccountAuthentication"
    }
}
