/*
 * Adds an Authorization header, taken from TokenGetterApi, to each request passing through this
 * OkHttp interceptor. A fresh token is fetched per request.
 */
package com.xiaomi.cloudconfigsdk.interceptor

import com.xiaomi.cloudconfigsdk.api.TokenGetterApi
import com.xiaomi.cloudconfigsdk.util.TagUtil
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class TokenHeaderInterceptor(var tokenGetterApi: TokenGetterApi):Interceptor {
    companion object {
        val TAG = TagUtil.buildTag("TokenHeaderInterceptor")

        const val AUTHORIZATION = "Authorization"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()
        // header() replaces any Authorization value already on the request instead of adding a
        // second one.
        requestBuilder.header(AUTHORIZATION, tokenGetterApi.getToken())
        return chain.proceed(requestBuilder.build())
    }

}
