/*
 * Builds a tracking map for an element of a widget and reports it as an exposure event. It starts
 * from the common widget params for the origin id, then adds a zero item count, the origin id as
 * text, the install state of a fixed app package, that package's name and display label, and
 * finally the element type. The event id depends on the widget type, and nothing is reported when
 * the common params are null.
 */
package com.miui.personalassistant.service.covid;

import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;

import app.track2.TrackHelper;
import app.track2.TrackReporter;

public final class CovidAlipayElementReporter implements Runnable {
    public final int originId;
    public final String elementType;

    public CovidAlipayElementReporter(int originId, String elementType) {
        this.originId = originId;
        this.elementType = elementType;
    }

    @Override
    public final void run() {
        HashMap componentOrigin = TrackHelper.buildWidgetCommonParams(originId, PAApplication.sInstance);
        if (componentOrigin != null) {
            componentOrigin.put("self_component_item_quantity", 0);
            componentOrigin.put("component_origin_id", String.valueOf(originId));
            Context context = PAApplication.sInstance;
            // The install status is one of two fixed text labels, picked by
            // MiscUtils.isPackageInstalled on the application instance.
            componentOrigin.put("app_package_install_status", MiscUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone") ? "已安装" : "未安装");
        }
        // Stays null only when the common params were unavailable, which makes the early return
        // below skip reporting.
        HashMap alipayInfo = null;
        if (componentOrigin != null) {
            componentOrigin.put("app_package_name", "com.eg.android.AlipayGphone");
            componentOrigin.put("app_display_name", "支付宝");
            alipayInfo = componentOrigin;
        }
        if (alipayInfo == null) {
            return;
        }
        alipayInfo.put("click_element_type", elementType);
        int widgetType = WidgetTypeUtils.getWidgetType(originId);
        // Widget types 0 and 2 each get their own event id; every other type shares a third.
        String eventId = widgetType != 0 ? widgetType != 2 ? "603.1.18.1.18883" : "603.1.18.1.18885" : "603.2.7.1.18884";
        TrackReporter.trackExpose(eventId, alipayInfo);
    }
}
