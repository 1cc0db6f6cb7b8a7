/*
 * Packs one deferred call into a Runnable so it can be posted to another thread or handler. Opcode
 * 0 passes a loaded Drawable to AppGrid.applyLoadedIcon for an ImageView and its AppItem. Any
 * other opcode calls ExpressWidgetProvider.updateWidgets with a Context and an array of widget
 * ids. The three Object fields are cast when run, so their types must match the chosen opcode.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.miui.miuiwidget.servicedelivery.model.AppItem;
import com.miui.personalassistant.service.express.widget.ExpressWidgetProvider;

public final class ActionRunnable implements Runnable {

    public final int opcode;

    public final Object target;

    public final Object payload;

    public final Object extra;

    public ActionRunnable(Object target, int opcode, Object payload, Object extra2) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
        this.extra = extra2;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                AppGrid.applyLoadedIcon((ImageView) this.target, (Drawable) this.payload, (AppItem) this.extra);
                return;
            default:
                int[] widgetIds = (int[]) this.extra;
                ExpressWidgetProvider.updateWidgets((ExpressWidgetProvider) this.target, (Context) this.payload, widgetIds);
                return;
        }
    }

}
