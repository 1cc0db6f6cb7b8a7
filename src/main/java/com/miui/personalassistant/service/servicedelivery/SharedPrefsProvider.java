/*
 * Kotlin Function0 whose result depends on the type code. Type 0 returns the
 * "service_delivery_rule" shared preferences from the application instance in mode 0, and every
 * other type returns a new DefaultDisplayTransformer.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchSuitResponseParser;

import kotlin.jvm.functions.Function0;

public final  class SharedPrefsProvider implements Function0<Object> {
    public final int type;

    public SharedPrefsProvider(int i) {
        this.type = i;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                Context context = PAApplication.instance;
                return context.getSharedPreferences("service_delivery_rule", 0);
            default:
                return new com.miui.personalassistant.picker.core.display.transform.DefaultDisplayTransformer();
        }
    }
}
