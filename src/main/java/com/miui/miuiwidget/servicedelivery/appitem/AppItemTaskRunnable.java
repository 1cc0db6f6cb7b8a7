/*
 * Wraps one of two deferred actions, picked by the integer type, as a Runnable. Type 0 resets an
 * ImageView's icon placeholder through AppGrid, and any other type has an AppWidgetItemInfo parse
 * its widget metadata.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.widget.ImageView;

import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

public final class AppItemTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public AppItemTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AppGrid.resetIconPlaceholder((ImageView) this.target);
                return;
            // Every type except 0 lands here, so the target must then be an AppWidgetItemInfo or
            // the cast throws ClassCastException.
            default:
                ((AppWidgetItemInfo) this.target).parseWidgetMetaData();
                return;
        }
    }
}
