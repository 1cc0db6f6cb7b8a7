package com.miui.personalassistant.service.travel.util.bind;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer;
import com.miui.personalassistant.utils.MiscUtils;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import okhttp3.OkHttpClient;

public final class ServiceProvider implements Function0 {
    private final int kind;

    public ServiceProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Any kind other than 0 or 1 falls through to a search result display transformer.
        switch (kind) {
            case 0:
                // True only when the installed package's version code is at least 275.
                return MiscUtils.getAppVersionCode(PAApplication.instance, "com.MobileTicket") >= 275;
            case 1:
                // A new client is built per call, with a 30 s connect and a 60 s read timeout.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.connectTimeout(30L, timeUnit);
                builder.readTimeout(60L, timeUnit);
                return builder.build();
            default:
                return new DefaultDisplayTransformer();
        }
    }
}
