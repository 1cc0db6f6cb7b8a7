/*
 * Passes each request through unchanged and replaces whatever Cache-Control header the response
 * carries with a max-age of maxCacheSecond seconds.
 */
package com.miui.personalassistant.http.interceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    private int maxCacheSecond;

    public CacheInterceptor(int maxCacheSecond) {
        this.maxCacheSecond = maxCacheSecond;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Response response = chain.proceed(request);

        // For example, maxCacheSecond 60 gives the header value max-age=60. OkHttp's builder
        // rejects a negative value with an IllegalArgumentException on every call.
        CacheControl cacheControl = new CacheControl.Builder()
                .maxAge(maxCacheSecond, TimeUnit.SECONDS)
                .build();

        return response.newBuilder()
                .header("Cache-Control", cacheControl.toString())
                .build();
    }
}
