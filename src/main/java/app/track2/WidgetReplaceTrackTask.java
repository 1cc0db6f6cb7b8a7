/*
 * Reports a widget replacement as a deletion of the removed widget. The deletion reason is chosen
 * from how the added widget came in.
 */
package app.track2;

import android.view.View;

import com.miui.personalassistant.widget.entity.ItemInfo;

import app.widget.HomeWidget;
import homewidget.KeyValue;

public final class WidgetReplaceTrackTask implements Runnable {
    public final CommonTrackDelegate delegate;
    public final ItemInfo addedItemInfo;
    public final ItemInfo removedItemInfo;
    public final View view;
    public final int position;

    public WidgetReplaceTrackTask(CommonTrackDelegate delegate, ItemInfo addedItemInfo, ItemInfo removedItemInfo, View view, int position) {
        this.delegate = delegate;
        this.addedItemInfo = addedItemInfo;
        this.removedItemInfo = removedItemInfo;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        String str;
        KeyValue keyValue;
        View view = this.view;
        int position = this.position;
        // add way 1026 marks a replacement by an upgraded widget
        if (this.addedItemInfo.addWay == 1026) {
            str = "\u5347\u7ea7\u66ff\u6362";
        } else {
            // Every other add way falls back to the second fixed reason label.
            str = "shortcut\u66f4\u6362";
        }
        // A view that is not a HomeWidget yields a null event.
        if (view instanceof HomeWidget) {
            keyValue = ((HomeWidget) view).getWidgetEvent();
        } else {
            keyValue = null;
        }
        // Only removedItemInfo is reported; addedItemInfo only picks the reason. The index is
        // shifted to 1-based.
        WidgetTracker.trackWidgetDelete(this.removedItemInfo, keyValue, position + 1, str);
    }
}
