/*
 * Runnable whose constructor type selects one of three unrelated jobs on a target of the matching
 * class. Type 0 logs a calendar write permission grant together with the fragment's fromWidget
 * flag. Type 1 reports a widget card click. Any other type fetches shopping channels through the
 * static ShoppingViewModel.fetchChannels. On the click path the card goes to
 * WidgetValidClickManager first, and a click event is then built and sent.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import app.track2.AnalyticsTracker;
import app.track2.CommonTracker;
import app.track2.WidgetCardTrackDelegate;

import app.stack.StackTracker;

import widget.WidgetEvent;

import app.widget.click.WidgetValidClickManager;

import com.miui.personalassistant.core.view.WidgetCardView;

import shopping2.ShoppingViewModel;

public final class WidgetReportRunnable implements Runnable {
    public final int type;

    public WidgetReportRunnable(Object target, int type) {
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
                AppLog.info(absFeatureFragment.getLogTag(), "onReaderWriteCalendarPermissionGranted fromWidget=" + absFeatureFragment.getFromWidget());
                return;
            case 1:
                WidgetCardTrackDelegate widgetCardTrackDelegate = (WidgetCardTrackDelegate) obj;
                WidgetCardView cardView = widgetCardTrackDelegate.mWidget;
                // With no card on the delegate, neither the valid-click check nor the click event
                // runs.
                if (cardView != null) {
                    // The click goes to the valid-click check first, then to the click event.
                    WidgetValidClickManager.INSTANCE.onWidgetClick(cardView.getItemInfo(), cardView.getWidgetEvent(), widgetCardTrackDelegate.currentCardPosition(), cardView, false);
                    ItemInfo itemInfo = cardView.getItemInfo();
                    WidgetEvent widgetEvent = cardView.getWidgetEvent();
                    int widgetPosition = widgetCardTrackDelegate.currentCardPosition();
                    boolean isPlaceHolder = cardView.isPlaceHolder();
                    // Item info is read again after the valid-click call, so a null item still
                    // lets that call run but sends no click event.
                    if (itemInfo != null) {
                        // Parameters come from the item, its event, the card position and whether
                        // the card is a placeholder, and the stack id and stack source are added
                        // before sending.
                        HashMap<String, Object> buildWidgetTrackParams = CommonTracker.buildWidgetTrackParams(itemInfo, widgetEvent, widgetPosition, isPlaceHolder);
                        StackTracker.putStackId(buildWidgetTrackParams, itemInfo);
                        StackTracker.putStackSource(buildWidgetTrackParams, itemInfo);
                        AnalyticsTracker.trackClick("603.1.3.1.13822", buildWidgetTrackParams);
                        return;
                    }
                    return;
                }
                return;
            default:
                ShoppingViewModel shoppingViewModel = (ShoppingViewModel) obj;
                ShoppingViewModel.fetchChannels(shoppingViewModel);
                return;
        }
    }
}
