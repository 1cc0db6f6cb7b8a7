/*
 * Runs one of six deferred UI tasks picked by kind, casting the single stored target to the type
 * that branch needs. The tasks hide a stack indicator, re-lay out a cell layout, time out a picker
 * scenario, refresh recent travel data, widen a date-time panel header, and set spring-back on the
 * ListView held in field j. The constructor takes the target first and the kind second, the
 * reverse of StackCallbackRunnable's order.
 */
package com.miui.miuiwidget.stack;

import android.view.View;
import android.widget.ListView;

import com.miui.miuiwidget.servicedelivery.view.LogUtil;
import com.miui.personalassistant.homepage.cell.view.CellLayout;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity;
import com.miui.personalassistant.travelservice.focusnotification.TravelEventListener;
import com.norsabex.flightsdk.external.UmeSDKManager;

import java.util.ArrayList;

import miuix.appcompat.app.CalendarDateTimePickerPanel;
import miuix.internal.widget.c_2;

public final class StackTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public StackTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                StackIndicator stackIndicator = (StackIndicator) obj;
                stackIndicator.hideWithAnimation();
                return;
            // The cells are arranged and relaid out from one ordered child list, and requestLayout
            // comes last so the next layout pass sees the new arrangement.
            case 1: {
                CellLayout cellLayout = (CellLayout) obj;
                ArrayList list = cellLayout.collectChildrenInOrder();
                cellLayout.arrangeCells(list);
                cellLayout.relayoutCells(null, list);
                cellLayout.requestLayout();
                return;
            }
            case 2:
                PickerHomeActivity.handleOpenScenarioTimeout((PickerHomeActivity) obj);
                return;
            // The pending flag is read twice, once for the log and once for the check. The refresh
            // runs whether or not the flag is set.
            case 3: {
                TravelEventListener listener = (TravelEventListener) obj;
                LogUtil.logBoolean("exec recent travel refresh isRefreshUmeData ", "travelService_TravelChangeListener",
                        listener.refreshPending.get());
                if (listener.refreshPending.get()) {
                    UmeSDKManager.INSTANCE.isReceiveUserUmeDataChangePush().set(true);
                }
                listener.travelDataRepository.refreshRecentTravelData(true);
                return;
            }
            // The three header views are uncapped first. The follow-up SwitchRunnable with kind 5
            // is posted to the header root, so it runs on a later turn of that view's message
            // queue rather than inline.
            case 4: {
                CalendarDateTimePickerPanel panel = (CalendarDateTimePickerPanel) obj;
                panel.titleView.setMaxWidth(Integer.MAX_VALUE);
                panel.calendarToggle.setMaxWidth(Integer.MAX_VALUE);
                panel.timeToggle.setMaxWidth(Integer.MAX_VALUE);
                panel.headerRoot.post(new SwitchRunnable(panel, 5));
                return;
            }
            default:
                c_2 listPopup = (c_2) obj;
                int firstVisiblePosition = listPopup.j.getFirstVisiblePosition();
                // Despite its name this holds a count of visible rows, not a position. For
                // example, first 3 and last 7 give 7 - 3 + 1 = 5.
                int lastVisiblePosition = (listPopup.j.getLastVisiblePosition() - firstVisiblePosition) + 1;
                ListView listView = listPopup.j;
                // Sum the heights of the visible children; spring-back is disabled when they exactly fill the list
                int childrenHeight = 0;
                // A null list or a count of zero leaves the sum at 0. The loop also stops at the
                // real child count, and null children add nothing.
                if (listView != null && lastVisiblePosition > 0) {
                    for (int index = 0; index < Math.min(listView.getChildCount(), lastVisiblePosition); index++) {
                        View childAt = listView.getChildAt(index);
                        if (childAt != null) {
                            childrenHeight += childAt.getHeight();
                        }
                    }
                }
                listPopup.P.setSpringBackEnable(!(childrenHeight == listPopup.j.getHeight()));
                return;
        }
    }
}
