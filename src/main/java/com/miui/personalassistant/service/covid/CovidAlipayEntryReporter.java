/*
 * Reports an exposure event for a widget's entry to a fixed app package, using the same parameter
 * map as CovidAlipayElementReporter but without an element type. The common widget params for the
 * origin id gain a zero item count, the origin id as a string, the package's install status, its
 * name and its display label. Nothing is sent when the common params are null.
 */
package com.miui.personalassistant.service.covid;

import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import app.track2.TrackHelper;
import app.track2.TrackReporter;

public final class CovidAlipayEntryReporter implements Runnable {
    public final int originId;

    public CovidAlipayEntryReporter(int originId) {
        this.originId = originId;
    }

    @Override
    public final void run() {
        HashMap componentOrigin = TrackHelper.buildWidgetCommonParams(originId, PAApplication.sInstance);
        if (componentOrigin != null) {
            componentOrigin.put("self_component_item_quantity", 0);
            componentOrigin.put("component_origin_id", String.valueOf(originId));
            Context context = PAApplication.sInstance;
            // The install check and the common params both use the application instance as
            // context.
            componentOrigin.put("app_package_install_status", MiscUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone") ? "已安装" : "未安装");
        }
        HashMap entryInfo = null;
        if (componentOrigin != null) {
            componentOrigin.put("app_package_name", "com.eg.android.AlipayGphone");
            componentOrigin.put("app_display_name", "支付宝");
            entryInfo = componentOrigin;
        }
        if (entryInfo == null) {
            return;
        }
        int widgetType = WidgetTypeUtils.getWidgetType(originId);
        // Type 0 maps to one event id, type 2 to another, and any other type to a third.
        String eventId = widgetType != 0 ? widgetType != 2 ? "603.1.18.1.18880" : "603.2.7.1.18882" : "603.1.4.1.18881";
        TrackReporter.trackExpose(eventId, entryInfo);
    }
}
