package com.miui.personalassistant.service.travel.util.bind;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchAppResponseParser;
import com.miui.personalassistant.utils.MiscUtils;

import java.util.concurrent.TimeUnit;

import nk.a_2;
import okhttp3.u_2;

public final class ServiceProvider implements a_2 {
    private final int kind;

    public ServiceProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Any kind other than 0 or 1 falls through to the parser.
        switch (kind) {
            case 0:
                // True only when the installed package's version code is at least 275.
                return MiscUtils.getAppVersionCode(PAApplication.appContext, "com.MobileTicket") >= 275;
            case 1:
                // A new client is built per call, with values 30 and 60 set on its builder.
                u_2.a_2 builder = new u_2.a_2();
                TimeUnit timeUnit = TimeUnit.SECONDS;
                builder.a(30L);
                builder.b(60L);
                return new u_2(builder);
            default:
                return SearchAppResponseParser.create();
        }
    }
}
