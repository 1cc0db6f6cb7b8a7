/*
 * Runnable with three behaviours picked by the constructor's type, each casting the shared target
 * to a different class. Type 0 forwards the calendar reader permission grant to an
 * AbsFeatureFragment. Type 1 passes a GroupButtonsPanel's e value, plus a bottom system-bar inset
 * when one applies, to ViewUtils.f. Any other type sends a refresh analytics event for a widget
 * card.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import miuix.appcompat.app.GroupButtonsPanel;
import miuix.core.util.u_2;
import miuix.internal.util.ViewUtils;

import app.track2.AnalyticsTracker;
import app.track2.CommonTracker;
import app.track2.WidgetCardTrackDelegate;

import app.stack.StackTracker;

import widget.WidgetEvent;

public final class RefreshRunnable implements Runnable {
    /**
     * Chooses the branch in run; anything other than 0 or 1 is treated as the widget tracking
     * case.
     */
    public final int type;

    public RefreshRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final Object target;

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.type) {
            case 0:
                AbsFeatureFragment absFeatureFragment = (AbsFeatureFragment) obj;
                int defaultIndex = AbsFeatureFragment.defaultIndex;
                absFeatureFragment.onReaderCalendarPermissionGranted();
                break;
            case 1:
                GroupButtonsPanel groupButtonsPanel = (GroupButtonsPanel) obj;
                int panelIndex = GroupButtonsPanel.i;
                groupButtonsPanel.getClass();
                // ViewCompat.getRootWindowInsets returns null while the panel is not attached to a
                // window, and then the inset counts as zero.
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(groupButtonsPanel);
                // Bottom system-bar inset, only applied when the panel needs it
                int bottomInset = (insets == null || !u_2.l(groupButtonsPanel)) ? 0 : insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
                // Example: an e of 40 with a bottom inset of 24 passes 64, and with no insets 40
                // is passed.
                ViewUtils.f(groupButtonsPanel.e + bottomInset, groupButtonsPanel);
                break;
            default:
                WidgetCardTrackDelegate widgetCardTrackDelegate = (WidgetCardTrackDelegate) obj;
                ItemInfo itemInfo = widgetCardTrackDelegate.mWidget.getItemInfo();
                WidgetEvent widgetEvent = widgetCardTrackDelegate.mWidget.getWidgetEvent();
                int widgetPosition = widgetCardTrackDelegate.currentCardPosition();
                // Without item info no event is sent. Otherwise the parameters are filled in
                // order: base fields, screen location, default source, widget event, the card's
                // position in its module, then stack id and stack source.
                if (itemInfo != null) {
                    HashMap<String, Object> buildBaseParams = CommonTracker.buildBaseParams(itemInfo);
                    CommonTracker.putScreenLocation(buildBaseParams);
                    CommonTracker.putDefaultSource(buildBaseParams, itemInfo);
                    CommonTracker.putWidgetEvent(buildBaseParams, widgetEvent);
                    buildBaseParams.put("component_location_in_module", Integer.valueOf(widgetPosition));
                    StackTracker.putStackId(buildBaseParams, itemInfo);
                    StackTracker.putStackSource(buildBaseParams, itemInfo);
                    // Sent under the event name "refresh" with a fixed tracking id.
                    AnalyticsTracker.track("refresh", "603.1.3.1.13821", buildBaseParams);
                    return;
                }
                return;
        }
    }
}
