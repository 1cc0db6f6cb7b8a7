/*
 * Captures a deleted widget's ItemInfo, view and index at construction, and reports the deletion
 * through WidgetTracker when run.
 */
package app.track2;

import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

import app.widget.HomeWidget;
import widget.WidgetEvent;

public final class WidgetRemoveTrackTask implements Runnable {
    public final CommonTrackDelegate delegate;
    public final ItemInfo itemInfo;
    public final View view;
    public final int position;

    public WidgetRemoveTrackTask(CommonTrackDelegate delegate, ItemInfo itemInfo, View view, int position) {
        this.delegate = delegate;
        this.itemInfo = itemInfo;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        WidgetEvent keyValue;
        ItemInfo itemInfo = this.itemInfo;
        View view = this.view;
        int position = this.position;
        // Only a HomeWidget view supplies a widget event; any other view reports the deletion with
        // a null event.
        if (view instanceof HomeWidget) {
            keyValue = ((HomeWidget) view).getWidgetEvent();
        } else {
            keyValue = null;
        }
        String deleteWay = itemInfo.deleteWay;
        // The index is shifted to 1-based, so position 0 is reported as 1. A null deleteWay falls
        // back to a fixed label.
        WidgetTracker.trackWidgetDelete(itemInfo, keyValue, position + 1, deleteWay == null ? "\u5176\u4ed6" : deleteWay);
    }
}
