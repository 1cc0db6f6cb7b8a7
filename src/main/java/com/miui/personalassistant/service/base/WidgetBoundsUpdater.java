/*
 * Fixes the three arguments at construction and reads them only when run executes. bounds is kept
 * by reference, so changes the caller makes to that Rect before run are seen by gotoSettingPage.
 */
package com.miui.personalassistant.service.base;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Runs AbsWidgetProvider.Companion.gotoSettingPage later, with the context, uri and bounds captured
 * at construction.
 */
public final class WidgetBoundsUpdater implements Runnable {

    public final Context context;
    public final Uri uri;
    public final Rect bounds;

    public WidgetBoundsUpdater(Context context, Uri uri, Rect bounds) {
        this.context = context;
        this.uri = uri;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        AbsWidgetProvider.Companion.gotoSettingPage(context, uri, bounds);
    }
}
