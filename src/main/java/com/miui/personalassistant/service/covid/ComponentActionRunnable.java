/*
 * Runs one of two deferred actions, chosen by which constructor built it. The String constructor
 * sets type 0, and run sends an exposure event with the same fixed-app fields as the entry report.
 * That event also carries the string as click_element_type, and its event id is picked by widget
 * status. The picker constructor sets type 1, and run calls smoothScrollToPosition on the picker's
 * d field with the stored position.
 */
package com.miui.personalassistant.service.covid;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.HashMap;

import miuix.pickerwidget.widget.Calendar.CalendarDatePicker;

import app.track2.AnalyticsTracker;
import app.track2.TrackHelper;

public final class ComponentActionRunnable implements Runnable {

    public final int type;
    public final int componentId;
    /**
     * Holds either the click element string or the CalendarDatePicker; type decides which cast run
     * applies, so a mismatch would throw ClassCastException.
     */
    public final Object reportValue;

    public ComponentActionRunnable(int componentId, String reportValue) {
        this.type = 0;
        this.componentId = componentId;
        this.reportValue = reportValue;
    }

    public ComponentActionRunnable(CalendarDatePicker picker, int position) {
        this.type = 1;
        this.reportValue = picker;
        // In this mode componentId carries the scroll position, not a widget id.
        this.componentId = position;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                PAApplication app = PAApplication.instance;
                int compId = this.componentId;
                HashMap<String, Object> commonParams = TrackHelper.buildWidgetCommonParams(compId, app);
                // Nothing is sent when the common parameters are null; the picker branch has no
                // such check.
                if (commonParams == null) {
                    return;
                }
                commonParams.put("self_component_item_quantity", 0);
                commonParams.put("component_origin_id", String.valueOf(componentId));
                PAApplication context = PAApplication.instance;
                String pkgName = "com.eg.android.AlipayGphone";
                commonParams.put("app_package_install_status", CommonUtils.isPackageInstalled(context, pkgName) ? "已安装" : "未安装");
                commonParams.put("app_package_name", pkgName);
                commonParams.put("app_display_name", "支付宝");
                commonParams.put("click_element_type", (String) reportValue);
                String eventId = null;
                // This local type shadows the field: it holds the widget status, not the
                // constructor mode chosen above.
                int type = ShoppingPageUtils.getWidgetStatus(compId);
                if (type != 0) {
                    if (type != 2) {
                        eventId = "603.1.18.1.18883";
                    } else {
                        eventId = "603.1.18.1.18885";
                    }
                } else {
                    eventId = "603.2.7.1.18884";
                }

                AnalyticsTracker.trackExpose(eventId, commonParams);
                break;
            }
            default:
                ((CalendarDatePicker) reportValue).d.smoothScrollToPosition(componentId);
                break;
        }
    }
}
