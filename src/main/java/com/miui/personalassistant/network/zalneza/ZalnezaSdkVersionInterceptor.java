/*
 * OkHttp interceptor that copies each outgoing request and adds the SDK version code reported by
 * AppMsgBridge as a header before passing it on.
 */
package com.miui.personalassistant.network.zalneza;

import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ZalnezaSdkVersionInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newRequest = originalRequest.newBuilder();
        // header() replaces any value already set under this name rather than adding a second one.
        newRequest.header("Zalneza-Sdk-Version", AppMsgBridge.INSTANCE.getSdkVersionCode());
        return chain.proceed(newRequest.build());
    }
}
