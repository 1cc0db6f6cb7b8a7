package com.miui.personalassistant.service.servicedelivery;

import android.content.Context;

import com.miui.personalassistant.PAApplication;

import function.ValueFactory;

/**
 * Returns the private "server_push_maml_cache" preferences from the application context on each
 * invoke.
 */
public final  class MamlCachePrefsProvider implements ValueFactory {
    @Override
    public final Object invoke() {
        Context context = PAApplication.instance;
        return context.getSharedPreferences("server_push_maml_cache", 0);
    }
}
