/*
 * Reports the old item of a widget replacement as a delete, choosing the delete way from the old
 * item's addWay.
 */
package app.track2;

import android.view.View;

import widget.WidgetEvent;
import widget.WidgetItem2;

import com.miui.personalassistant.widget.entity.ItemInfo;

public final class WidgetReplaceTask implements Runnable {

    public final CommonTrackDelegate delegate;
    public final ItemInfo oldInfo;
    public final ItemInfo newInfo;
    public final View view;
    public final int location;

    public WidgetReplaceTask(CommonTrackDelegate delegate, ItemInfo oldInfo, ItemInfo newInfo, View view, int location) {
        this.delegate = delegate;
        this.oldInfo = oldInfo;
        this.newInfo = newInfo;
        this.view = view;
        this.location = location;
    }

    @Override
    public void run() {
        String way;
        // 1026 is the only addWay that gets the upgrade label; all others get the shortcut label.
        if (oldInfo.addWay == 1026) {
            way = "升级替换";
        } else {
            way = "shortcut更换";
        }

        WidgetEvent event = view instanceof WidgetItem2 ? ((WidgetItem2) view).getWidgetEvent() : null;
        // location + 1 turns a 0-based index into a 1-based position; an old item with a movement
        // set is not reported.
        CommonTracker.trackWidgetDelete(oldInfo, event, location + 1, way);
    }
}
