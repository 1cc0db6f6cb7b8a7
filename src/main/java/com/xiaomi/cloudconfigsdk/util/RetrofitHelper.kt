/*
 * Builds and keeps one OkHttpClient and one Retrofit for network calls. createDefaultOkHttpClient
 * must run before createRetrofit, which reads the stored client, and createRetrofit must run
 * before getRetrofit. Reading either lateinit field early throws
 * UninitializedPropertyAccessException. Each call replaces the stored instance.
 */
package com.xiaomi.cloudconfigsdk.util

import com.google.gson.Gson
import com.xiaomi.cloudconfigsdk.api.TokenGetterApi
import com.xiaomi.cloudconfigsdk.interceptor.TokenHeaderInterceptor
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 *  desc   : 封装 OkHttpClient 与 Retrofit 的创建
 */
object RetrofitHelper {
    
    private const val TAG = "OkHttpUtil"
    private const val THREAD_COUNT = 5
    
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit



    /**
     * 创建默认的 OkHttpClient，并设置拦截器
     */
    fun createDefaultOkHttpClient(tokenGetterApi: TokenGetterApi): OkHttpClient {
        // Each call makes a new five-thread pool whose threads are named by downloadThreadFactory;
        // OkHttp's Dispatcher runs asynchronous calls on it.
        val threadFactory: ThreadFactory = downloadThreadFactory
        val threadPoolExecutor = Executors.newFixedThreadPool(THREAD_COUNT, threadFactory)
        val dispatcher = Dispatcher(threadPoolExecutor)
        // Init OkHttpClient
        val builder = OkHttpClient.Builder()
        // 设置拦截器
        builder.addInterceptor(TokenHeaderInterceptor(tokenGetterApi))
        // 设置过期时间
        builder.run {
            // All three timeouts are 10 seconds, and the TokenHeaderInterceptor added above runs
            // on every call made through this client.
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
    
        } .dispatcher(dispatcher)

        okHttpClient = builder.build()
        return okHttpClient
    }

    /**
     * Call createDefaultOkHttpClient first, because this reads okHttpClient. Bodies are converted
     * by Gson's converter factory, built on a new Gson instance.
     */
    fun createRetrofit(url:String){
        val builder = Retrofit.Builder()
            builder.baseUrl(url)
        val gson = Gson()
        val factory = GsonConverterFactory.create(gson)
        builder.addConverterFactory(factory)
        builder.client(okHttpClient)
        retrofit = builder.build()
    }
    
    fun getRetrofit(): Retrofit{
        return retrofit
    }
}
