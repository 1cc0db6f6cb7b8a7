/*
 * Sits in an OkHttp chain as an abstract interceptor whose subclasses choose which requests it may
 * answer. Each accepted request is looked up in MockDataManager's info map. A match gets a locally
 * built response that uses the stored message, code, protocol and headers, with a MockResponseBody
 * made from the request. Rejected requests and lookups that find nothing go on down the chain
 * unchanged.
 */
package com.talroro.retrofitmock

import com.talroro.retrofitmock.data.MockDataManager
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

abstract class MockInterceptor: Interceptor {

    /**
     * Returning false sends the request on unchanged, and the mock data is never consulted.
     */
    abstract fun accept(request: Request): Boolean

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        if (!accept(request)) {
            return chain.proceed(request)
        }

        // Serve a canned response when one is registered for this request
        val url = request.b.b()
        val infoMap = MockDataManager.get().infoMap

        // Only an exact key match is served; any other key falls through to chain.proceed.
        if (infoMap.containsKey(url)) {
            val info = infoMap[url]!!
            val response = Response.Builder().apply {
                request(request)
                message(info.message)
                code(info.code)
                // OkHttp's Protocol.get throws IOException when the stored string names no known
                // protocol, and the exception escapes intercept.
                protocol(Protocol.get(info.protocol))
                // The body is built from the request, not from the stored info.
                body(MockResponseBody(request))
            }
            // Headers are optional, and header() replaces any earlier value stored under the same
            // name.
            info.header?.forEach {
                response.header(it.key, it.value)
            }
            return response.build()
        }

        return chain.proceed(request)
    }
}
