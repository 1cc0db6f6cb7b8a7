/*
 * Adapts a ServiceDeliveryWidgetCard to the widget-item and activity-lifecycle interfaces and
 * reports exposure events with their on-screen duration. The item getters forward to widgetCard,
 * so it must be set before they are called. onPause and onLeave report at most once while
 * enterTime is positive, then reset the timing. This class only reads resumed and only resets
 * enterTime.
 */
package com.miui.personalassistant.service.servicedelivery;

import android.os.SystemClock;
import android.util.Log;

import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayoutHost;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import widget.host.ActivityLifecycle;
import widget.WidgetEvent;
import widget.WidgetItem2;

public final class ServiceDeliveryTrackDelegate implements WidgetItem2, ActivityLifecycle {
    public ServiceDeliveryWidgetCard widgetCard;
    public ServiceDeliveryLayoutHost layoutHost;
    /**
     * 0 means no visit is being timed. A positive value is subtracted from
     * SystemClock.elapsedRealtime, so it must come from that same clock.
     */
    public long enterTime = 0L;
    public boolean resumed = false;
    public boolean exposed = false;

    public final void trackExposure() {
        if (layoutHost == null) {
            Log.w("ServiceDeliveryTrackDelegate", "trackExposure: layoutHost is null!");
            return;
        }
        // Example: an enterTime of 10000 and a clock reading of 13500 give expose_duration 3500
        // ms.
        long exposureDuration = SystemClock.elapsedRealtime() - enterTime;
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("expose_duration", exposureDuration);
        layoutHost.getExposureTracker().track(extraMap);
    }

    // region WidgetItem2 接口实现
    @Override
    public ItemInfo getItemInfo() {
        return widgetCard.getItemInfo();
    }

    @Override
    public WidgetEvent getWidgetEvent() {
        return widgetCard.getWidgetEvent();
    }

    @Override
    public int getWidgetId() {
        return widgetCard.getWidgetId();
    }

    @Override
    public int getWidgetType() {
        return widgetCard.getWidgetType();
    }
    // endregion

    // region ActivityLifecycle 接口实现
    @Override
    public void onPause() {
        // exposed is raised only around this report and cleared just after, so a later visit can
        // report again once enterTime is set.
        if (enterTime > 0L && !exposed) {
            exposed = true;
            trackExposure();
        }
        exposed = false;
        enterTime = 0L;
    }

    @Override
    public void onDestroy() {
        // After this, trackExposure only logs a warning, while the item getters throw
        // NullPointerException.
        widgetCard = null;
        layoutHost = null;
    }

    @Override
    public void onLeave() {
        // Unlike onPause, leaving reports only when resumed is also true.
        if (resumed && !exposed && enterTime > 0L) {
            trackExposure();
        }
        exposed = false;
        enterTime = 0L;
    }

    // HomeWidget and ActivityLifecycle both give these an empty default; the card starts the
    // timing itself (onVisible), so they stay empty here.
    @Override
    public void onEnter(boolean firstEnter) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }
    // endregion
}
