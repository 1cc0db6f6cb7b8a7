/*
 * Configures a BaseClientFactory subclass so that its context and its single interceptor both come
 * from one PAApplication instance.
 */
package com.miui.personalassistant.maml.expand.device

import android.content.Context

import com.miui.personalassistant.PAApplication

import app.network.interceptor.NetPermInterceptor

import app.network.retrofit.BaseClientFactory

import okhttp3.Interceptor

/**
 * 统一管理的AppConfig
 */
class DeviceInfoAppConfig(val applicationContext: PAApplication) : BaseClientFactory() {

    override fun getContext(): Context {
        return applicationContext
    }

    override fun getInterceptors(): List<Interceptor> {
        // Each call builds a fresh one-element list.
        return mutableListOf(NetPermInterceptor(applicationContext))
    }
}
