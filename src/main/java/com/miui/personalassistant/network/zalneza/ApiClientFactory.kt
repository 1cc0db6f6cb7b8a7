/*
 * Creates Retrofit services that all share one OkHttp client with a fixed chain of interceptors.
 * Callers pass a service interface and a base URL and get back an implementation backed by Gson.
 */
package com.miui.personalassistant.network.zalneza

import com.google.gson.Gson
import com.miui.personalassistant.network.OkHttpEventListener

import app.zalneza.auth.AuthenticationInterceptor

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClientFactory {
    companion object{
        private val httpClient: OkHttpClient = provideOkHttpClient()

        fun getHttpClient() : OkHttpClient {
            return httpClient
        }

        /**
         * Each call builds a new Retrofit and Gson, and only the HTTP client is shared.
         */
        fun <T> createService(serviceClazz: Class<T>, baseUrl: String): T {
            val gson = Gson()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(serviceClazz)
        }

        private fun provideOkHttpClient(): OkHttpClient {
            val b = OkHttpClient.Builder()
            // Interceptors run in the order they are added, so the connectivity check can stop a
            // request before the authentication, version and crypt steps run.
            b.interceptors().add(NetworkConnectivityInterceptor())
            b.interceptors().add(AuthenticationInterceptor())
            b.interceptors().add(ZalnezaSdkVersionInterceptor())
            b.interceptors().add(CryptInterceptor())
            // The factory yields a new listener for each call.
            b.eventListenerFactory { OkHttpEventListener() }
            return b.build()
        }
    }
}
