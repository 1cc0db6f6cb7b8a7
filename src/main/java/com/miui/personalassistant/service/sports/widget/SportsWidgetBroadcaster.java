/*
 * Sends an explicit widget-update broadcast that carries the given widget IDs to
 * SportsWidgetProvider. It is a Runnable, so the send can be posted to a handler or executor
 * instead of running inline.
 */
package com.miui.personalassistant.service.sports.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class SportsWidgetBroadcaster implements Runnable {
    public final Context context;
    public final int[] appWidgetIds;

    public SportsWidgetBroadcaster(Context context, int[] appWidgetIds) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
    }

    @Override
    public final void run() {
        Intent intent = new Intent("com.miui.personalassistant.action.SPORTS_WIDGET_UPDATE");
        // The array reference goes into the extra under the standard "appWidgetIds" key, so the
        // provider can read it as usual.
        intent.putExtra("appWidgetIds", this.appWidgetIds);
        // Naming the component makes the broadcast explicit, so only this provider class in the
        // app's own package receives it.
        intent.setComponent(new ComponentName(this.context.getApplicationContext(), SportsWidgetProvider.class.getName()));
        this.context.sendBroadcast(intent);
    }
}
