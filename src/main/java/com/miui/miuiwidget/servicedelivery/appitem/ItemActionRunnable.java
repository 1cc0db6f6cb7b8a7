/*
 * Wraps one of two deferred calls in a Runnable. Opcode 0 asks AppGrid.loadIconInto to load an
 * AppItem's icon into an ImageView at an index. Any other opcode reports a widget deletion to
 * CommonTracker. For opcode 0, the model field carries the ImageView and the view field carries
 * the AppItem.
 */
package com.miui.miuiwidget.servicedelivery.appitem;

import android.view.View;
import android.widget.ImageView;

import widget.WidgetEvent;
import widget.WidgetItem2;

import app.track2.CommonTracker;

import com.miui.miuiwidget.servicedelivery.model.AppItem;
import com.miui.personalassistant.widget.entity.ItemInfo;

public final class ItemActionRunnable implements Runnable {

    public final int opcode;

    public final Object owner;

    public final Object model;

    public final Object view;

    public final int index;

    public ItemActionRunnable(Object owner, Object model, Object view, int index, int opcode) {
        this.opcode = opcode;
        this.owner = owner;
        this.model = model;
        this.view = view;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                AppGrid.loadIconInto((AppGrid) owner, (ImageView) model, (AppItem) view, index);
                return;
            default:
                View widgetView = (View) this.view;
                // Only a WidgetItem2 view supplies a WidgetEvent, and any other view reports a
                // null event.
                WidgetEvent event = (widgetView instanceof WidgetItem2) ? ((WidgetItem2) widgetView).getWidgetEvent() : null;
                // Converts the zero-based index to a one-based position; for example, index 0 is
                // tracked as 1.
                int index = this.index + 1;
                ItemInfo itemInfo = (ItemInfo) this.model;
                String deleteWay = itemInfo.deleteWay;
                // A null deleteWay is replaced with a fixed default label, so the tracker receives
                // a non-null value.
                CommonTracker.trackWidgetDelete(itemInfo, event, index, deleteWay == null ? "\u5176\u4ed6" : deleteWay);
                return;
        }
    }

}
