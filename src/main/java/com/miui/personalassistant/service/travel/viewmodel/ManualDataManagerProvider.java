/*
 * Builds a new ManualDataManager on each invoke, bound to TravelCenter's shared authority, which
 * is read at call time.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualDataManager;

public final class ManualDataManagerProvider implements kotlin.jvm.functions.Function0 {
    @Override
    public final Object invoke() {
        return new ManualDataManager(TravelCenter.authority);
    }
}
