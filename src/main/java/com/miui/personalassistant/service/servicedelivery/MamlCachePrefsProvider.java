/*
 * Kotlin Function0 that, on each invoke, returns the "server_push_maml_cache" shared preferences
 * opened from the application instance in mode 0.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.content.Context;

import com.miui.personalassistant.PAApplication;

import kotlin.jvm.functions.Function0;

public final  class MamlCachePrefsProvider implements Function0<Object> {
    @Override
    public final Object invoke() {
        Context context = PAApplication.instance;
        return context.getSharedPreferences("server_push_maml_cache", 0);
    }
}
