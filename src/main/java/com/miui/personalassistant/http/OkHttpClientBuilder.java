/*
 * Assembles the app's OkHttp client with 10-second connect, read and write timeouts. It adds a
 * chain of application interceptors for tracking, logging, common handling, encryption and retry,
 * plus a caching network interceptor and a 10 MB disk cache in the app cache directory. Each
 * builder creates one NetworkTrackEvent, which the tracking, encryption and retry interceptors
 * share.
 */
package com.miui.personalassistant.http;

import android.content.Context;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.config.DebugConfig;
import com.miui.personalassistant.http.interceptor.CacheInterceptor;
import com.miui.personalassistant.http.interceptor.CommonInterceptor;
import com.miui.personalassistant.http.interceptor.EncryptInterceptor;
import com.miui.personalassistant.http.interceptor.RetryInterceptor;
import com.miui.personalassistant.http.interceptor.TrackEventInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientBuilder {
    private static final int CACHE_SIZE = 10 * 1024 * 1024; // 10MB缓存
    private static final int MAX_CACHE_TIME = 20;
    private static final int MAX_RETRY_COUNT = 1;
    private OkHttpClient.Builder mBuilder;
    private Context mContext;
    private NetworkTrackEvent mTrackEvent;

    public OkHttpClientBuilder() {
        mBuilder = new OkHttpClient.Builder();
        mContext = Application.getAppContext();
        mTrackEvent = new NetworkTrackEvent();
    }

    /**
     * OkHttp runs application interceptors in the order they were added. Interceptors added before
     * buildCustomClient therefore run ahead of the built-in chain.
     */
    public OkHttpClientBuilder addInterceptor(Interceptor interceptor) {
        mBuilder.addInterceptor(interceptor);
        return this;
    }

    public OkHttpClient build() {
        return mBuilder.build();
    }

    public OkHttpClient buildDefaultClient() {
        return buildCustomClient(true, true);
    }

    /**
     * Changes and keeps the builder it holds, so calling it twice on one instance adds a second
     * copy of every interceptor. Use a new OkHttpClientBuilder for each client.
     */
    public OkHttpClient buildCustomClient(boolean trackEvent, boolean needEncrypt) {
        mBuilder = mBuilder
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(getTrackEventInterceptor(trackEvent))
                .addInterceptor(getLoggingInterceptor())
                .addInterceptor(getCommonInterceptor())
                .addInterceptor(getEncryptInterceptor(needEncrypt))
                .addInterceptor(getRetryInterceptor())
                .addNetworkInterceptor(getCacheInterceptor())
                .cache(new Cache(Application.getAppContext().getCacheDir(), CACHE_SIZE));
        return mBuilder.build();
    }

    private Interceptor getTrackEventInterceptor(boolean trackEvent) {
        return new TrackEventInterceptor(mTrackEvent, trackEvent);
    }

    private Interceptor getEncryptInterceptor(boolean needEncrypt) {
        return new EncryptInterceptor(needEncrypt, mTrackEvent);
    }

    private Interceptor getLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only in debug builds.
        if (DebugConfig.DEBUG) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return logging;
    }

    private Interceptor getCommonInterceptor() {
        return new CommonInterceptor();
    }

    private Interceptor getCacheInterceptor() {
        return new CacheInterceptor(MAX_CACHE_TIME);
    }

    private Interceptor getRetryInterceptor() {
        return new RetryInterceptor(MAX_RETRY_COUNT, mTrackEvent);
    }
}
