/*
 * Chooses its result by kind: 0 builds a new of.b_2, and any other kind returns the
 * AppWidgetManager for the application context.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import android.appwidget.AppWidgetManager;

import com.miui.personalassistant.PAApplication;

public final class WidgetManagerProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;

    public WidgetManagerProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new of.b_2<>();
            default:
                // This uses the application-wide context, so it does not depend on an activity
                // being alive.
                return AppWidgetManager.getInstance(PAApplication.context);
        }
    }
}
