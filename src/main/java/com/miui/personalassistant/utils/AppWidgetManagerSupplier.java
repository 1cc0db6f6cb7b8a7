/*
 * Returns the AppWidgetManager for the application context held in PAApplication.instance, fetched
 * anew on each invoke call.
 */
package com.miui.personalassistant.utils;

import android.appwidget.AppWidgetManager;

import com.miui.personalassistant.PAApplication;

import functions.NoArgSupplier;

public final class AppWidgetManagerSupplier implements NoArgSupplier {
    @Override
    public final Object invoke() {
        return AppWidgetManager.getInstance(PAApplication.instance);
    }
}
