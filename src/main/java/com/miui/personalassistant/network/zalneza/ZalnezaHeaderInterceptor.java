package com.miui.personalassistant.network.zalneza;

import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge;

import java.io.IOException;

import httpchain.RealChain;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every request is rebuilt with builder.d applied to "Zalneza-Sdk-Version" and the SDK version code
 * before it is passed on.
 */
public final class ZalnezaHeaderInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // The chain must be a RealChain. Any other Interceptor.Chain implementation throws
        // ClassCastException here.
        final RealChain realChain = (RealChain) chain;
        Request.Builder builder = realChain.request.newBuilder();
        builder.d("Zalneza-Sdk-Version", AppMsgBridge.getSdkVersionCode());
        Response response = realChain.proceed(builder.build());
        return response;
    }
}
