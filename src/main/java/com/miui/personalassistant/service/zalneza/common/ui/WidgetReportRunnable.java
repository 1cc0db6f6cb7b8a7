package com.miui.personalassistant.service.zalneza.common.ui;

import android.os.Handler;

import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;

import app.track2.AnalyticsTracker;
import app.track2.CommonTracker;
import app.track2.WidgetCardTrackDelegate;

import app.stack.StackTracker;

import widget.WidgetEvent;
import widget.WidgetItem2;

import expose.WidgetExposeReporter;

import shopping.ShoppingViewModel;

public final class WidgetReportRunnable implements Runnable {
    public final int type;

    public WidgetReportRunnable(Object obj, int type) {
        this.type = type;
        this.target = obj;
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
                WidgetItem2 widgetItem2 = widgetCardTrackDelegate.cardView;
                if (widgetItem2 != null) {
                    Handler handler = WidgetExposeReporter.handler;
                    WidgetExposeReporter.report(widgetItem2.getItemInfo(), widgetCardTrackDelegate.cardView.getWidgetEvent(), widgetCardTrackDelegate.getWidgetPosition(), widgetCardTrackDelegate.cardView, false);
                    ItemInfo itemInfo = widgetCardTrackDelegate.cardView.getItemInfo();
                    WidgetEvent widgetEvent = widgetCardTrackDelegate.cardView.getWidgetEvent();
                    int widgetPosition = widgetCardTrackDelegate.getWidgetPosition();
                    boolean isPlaceHolder = widgetCardTrackDelegate.cardView.isPlaceHolder();
                    if (itemInfo != null) {
                        HashMap<String, Object> buildWidgetTrackParams = CommonTracker.buildWidgetTrackParams(itemInfo, widgetEvent, widgetPosition, isPlaceHolder);
                        StackTracker.putStackId(buildWidgetTrackParams, itemInfo);
                        StackTracker.putStackSource(buildWidgetTrackParams, itemInfo);
                        AnalyticsTracker.trackExposeEvent("603.1.3.1.13822", buildWidgetTrackParams);
                        return;
                    }
                    return;
                }
                return;
            default:
                ShoppingViewModel shoppingViewModel = (ShoppingViewModel) obj;
                ShoppingViewModel.update(shoppingViewModel);
                return;
        }
    }
}
