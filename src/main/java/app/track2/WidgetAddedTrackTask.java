package app.track2;

import android.view.View;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import app.stack.StackTracker;
import app.stack2.StackBehaviorHelper;
import app.widget.HomeWidget;
import widget.WidgetEvent;

/**
 * Reports a widget newly added to the page (CommonTrackDelegate.onWidgetAdded): the add event with
 * the widget's track params at its 1-based position, then the "add" user-behaviour broadcast, as
 * CommonTracker.trackWidgetDelete does for a delete. An item with a movement set was moved, not
 * added, and is not reported.
 */
public final class WidgetAddedTrackTask implements Runnable {
    public final CommonTrackDelegate delegate;
    public final View view;
    public final ItemInfo itemInfo;
    public final int position;

    public WidgetAddedTrackTask(CommonTrackDelegate delegate, View view, ItemInfo itemInfo, int position) {
        this.delegate = delegate;
        this.view = view;
        this.itemInfo = itemInfo;
        this.position = position;
    }

    @Override
    public final void run() {
        ItemInfo itemInfo = this.itemInfo;
        if (itemInfo == null || itemInfo.movement != null) {
            return;
        }
        // Only HomeWidget views carry a widget event; other views report null.
        WidgetEvent event = view instanceof HomeWidget ? ((HomeWidget) view).getWidgetEvent() : null;
        HashMap<String, Object> params = CommonTracker.buildWidgetTrackParams(itemInfo, event, position + 1, false);
        StackTracker.putStackId(params, itemInfo);
        StackTracker.putStackSource(params, itemInfo);
        AnalyticsTracker.trackEvent("add_success", params);
        StackBehaviorHelper.sendUserWidgetBehaviorBroadcast(PAApplication.sInstance, "add", itemInfo);
    }
}
