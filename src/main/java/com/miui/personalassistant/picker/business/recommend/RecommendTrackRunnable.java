/*
 * Runs one of four tracking tasks chosen by kind. The types of receiver and roomWeekPage depend on
 * kind: 0 adds recommend items to RecommendTracker, 1 sends a stock color-scheme click, 2 reports
 * a widget card's exposure, and any other kind records a card removed from a stack. Each creator
 * must pair a kind with matching argument types, or run throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.recommend;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.widget.entity.ItemInfo;

import app.stack.StackTracker;
import app.track2.AnalyticsTracker;
import app.track2.CommonTracker;
import app.track2.TrackHelper;
import app.track2.WidgetCardTrackDelegate;

import collections.StockTrackingUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class RecommendTrackRunnable implements Runnable {
    /**
     * Selects the branch in run; every value other than 0, 1 and 2 takes the stack-deletion
     * branch.
     */
    public final int kind;
    public final Object receiver;
    public final Object roomWeekPage;

    public RecommendTrackRunnable(int kind, Object receiver, Object roomWeekPage) {
        this.kind = kind;
        this.receiver = receiver;
        this.roomWeekPage = roomWeekPage;
    }

    @Override
    public final void run() {
        Object roomWeekPage = this.roomWeekPage;
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0:
                // Mind the argument order here: roomWeekPage is the List and receiver is the Set.
                RecommendTracker.INSTANCE.add((List) roomWeekPage, (Set) receiver);
                return;
            case 1:
                StockTrackingUtil.PageEventInfo pageEventInfo = (StockTrackingUtil.PageEventInfo) receiver;
                int appWidgetId = pageEventInfo.appWidgetId;
                int itemCount = pageEventInfo.itemCount;
                Context context = (Context) roomWeekPage;
                HashMap map = StockTrackingUtil.createBaseMap(context, appWidgetId, itemCount);
                // createBaseMap may return null, and then no click is sent.
                if (map != null) {
                    map.put("click_from_stock_color", pageEventInfo.pageName);
                    map.put("click_to_stock_color", pageEventInfo.elementName);
                    map.put("click_element_type", "配色方案");
                    // The open-way entry is added before the widget-id check, so both click events
                    // carry it.
                    StockTrackingUtil.putEditPageOpenWay(map, appWidgetId, pageEventInfo.isFloating);
                    // Integer.MIN_VALUE marks an event without a real widget id
                    if (appWidgetId == Integer.MIN_VALUE) {
                        AnalyticsTracker.trackClick("603.39.1.1.49221", map);
                        return;
                    } else {
                        AnalyticsTracker.trackClick("603.18.3.1.19549", map);
                        return;
                    }
                }
                return;
            case 2:
                WidgetCardTrackDelegate widgetCardTrackDelegate = (WidgetCardTrackDelegate) receiver;
                WidgetCardView widgetCardView = (WidgetCardView) roomWeekPage;
                ItemInfo itemInfo = widgetCardView.getItemInfo();
                // Stack cards get only the stack show event and skip the generic exposure below.
                if (itemInfo instanceof StackItemInfo) {
                    StackTracker.trackStackWidgetShow((StackItemInfo) itemInfo);
                    return;
                }
                // The common exposure is recorded even for placeholders; only the TrackHelper send
                // below is skipped for them.
                CommonTracker.trackWidgetExposure(widgetCardView, widgetCardTrackDelegate.currentCardPosition());
                if (widgetCardView.isPlaceHolder()) {
                    android.util.Log.i("TrackHelper", "not send, WidgetCard is placeholder");
                    return;
                }
                TrackHelper.sendWidgetExposure(widgetCardView.getItemInfo());
                return;
            default:
                // Here receiver is the stack and roomWeekPage is the removed item.
                StackTracker.trackWidgetDeleteFromStack((StackItemInfo) receiver, (ItemInfo) roomWeekPage);
                return;
        }
    }
}
