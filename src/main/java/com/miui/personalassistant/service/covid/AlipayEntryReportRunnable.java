/*
 * Sends one exposure event for a widget. It builds the common parameters for componentId and adds
 * a zero item count, the id as a string, and the package, display name and install status of one
 * fixed app. It then picks the event id from the widget status. Nothing is sent when the common
 * parameters are null.
 */
package com.miui.personalassistant.service.covid;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.HashMap;

import app.track2.AnalyticsTracker;
import app.track2.TrackHelper;

public final class AlipayEntryReportRunnable implements Runnable {

    public final int componentId;

    public AlipayEntryReportRunnable(int componentId) {
        this.componentId = componentId;
    }

    @Override
    public void run() {
        PAApplication app = PAApplication.instance;
        int compId = this.componentId;
        HashMap<String, Object> commonParams = TrackHelper.buildWidgetCommonParams(compId, app);
        if (commonParams == null) {
            return;
        }
        commonParams.put("self_component_item_quantity", 0);
        commonParams.put("component_origin_id", String.valueOf(componentId));
        PAApplication application = PAApplication.instance;
        String pkgName = "com.eg.android.AlipayGphone";
        // The install status is stored as one of two fixed Chinese text values, chosen by whether
        // the package is installed.
        commonParams.put("app_package_install_status", CommonUtils.isPackageInstalled(application, pkgName) ? "已安装" : "未安装");
        commonParams.put("app_package_name", pkgName);
        commonParams.put("app_display_name", "支付宝");

        String eventId = null;
        // Status 0 and status 2 each have their own event id; every other status, negative ones
        // included, shares the third.
        int type = ShoppingPageUtils.getWidgetStatus(compId);
        if (type != 0) {
            if (type != 2) {
                eventId = "603.1.18.1.18880";
            } else {
                eventId = "603.2.7.1.18882";
            }
        } else {
            eventId = "603.1.4.1.18881";
        }
        AnalyticsTracker.trackExpose(eventId, commonParams);

    }
}
