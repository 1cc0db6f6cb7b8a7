/*
 * Supplies the Retrofit client settings for the travel API: the application context, the inherited
 * converter, no extra interceptors and no device interceptor.
 */
package com.miui.personalassistant.service.travel.network

import android.content.Context
import com.miui.personalassistant.PAApplication
import network.gson.GsonResponseConverterFactory
import app.network.retrofit.BaseClientFactory
import okhttp3.Interceptor

class TravelRequestConfig : BaseClientFactory() {
    override fun createConverterFactory(): GsonResponseConverterFactory? {
        // Returns the base factory's converter unchanged.
        return super.createConverterFactory()
    }

    override fun getContext(): Context = PAApplication.get()

    override fun getInterceptors(): List<Interceptor> = ArrayList()

    override fun shouldAddDeviceInterceptor(): Boolean {
        return false
    }
}
