/*
 * Builds, on each invoke, a new request configuration and from it a service for the account OAuth
 * API bound to the account host.
 */
package com.miui.personalassistant.service.travel.util;

import com.miui.personalassistant.service.travel.network.TravelRequestConfig;

import kotlin.jvm.functions.Function0;

/*
 * Creates the account API service.
 */
public final class AccountApiProvider implements Function0 {

    @Override
    public Object invoke() {
        return new TravelRequestConfig().getServiceForUrl(XiaomiOauthApi.class, "https://account.xiaomi.com");
    }
}
