/*
 * Reports a click on one row or on the title of the widget's list. It reads the cached response
 * only to count the items, then builds the common widget params for the origin id with that count,
 * the origin id and a fixed package's install status. It adds the clicked item's 1-based location,
 * its name, and whether the title or an item was hit. The event id follows the widget type, and
 * nothing is sent when the common params are null.
 */
package com.miui.personalassistant.service.covid;

import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.covid.model.data.CovidItemBean;
import com.miui.personalassistant.service.covid.model.data.CovidListBean;
import com.miui.personalassistant.service.covid.model.data.CovidResponse;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.HashMap;
import java.util.List;

import app.covid.CovidCacheHelper;
import app.track2.TrackHelper;
import app.track2.TrackReporter;

public final class CovidItemClickReporter implements Runnable {
    public final int originId;
    public final int position;
    public final String itemName;
    public final boolean isTitle;

    /**
     * position is taken as 0-based, since the report adds one to it.
     */
    public CovidItemClickReporter(String itemName, int originId, int position, boolean isTitle){
        this.originId = originId;
        this.position = position;
        this.itemName = itemName;
        this.isTitle = isTitle;
    }

    @Override
    public final void run() {
        CovidResponse loadCache = CovidCacheHelper.loadCache(PAApplication.sInstance);
        List<CovidItemBean> covidDataList = null;
        CovidListBean content;
        if (loadCache != null && (content = loadCache.content) != null) {
            covidDataList = content.items;
        }
        HashMap origin = TrackHelper.buildWidgetCommonParams(originId, PAApplication.sInstance);
        if (origin != null) {
            // The count is 0 when the cache, its content or its list is missing.
            origin.put("self_component_item_quantity", covidDataList != null ? covidDataList.size() : 0);
            origin.put("component_origin_id", String.valueOf(originId));
            Context context = PAApplication.sInstance;
            origin.put("app_package_install_status", MiscUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone") ? "已安装" : "未安装");
        }
        if (origin == null) {
            return;
        }
        // For example, position 2 is reported as location 3.
        origin.put("self_component_item_location", position + 1);
        origin.put("self_component_item_name", itemName);
        // The element type is a fixed title label when isTitle is true, otherwise "item".
        origin.put("click_element_type", isTitle ? "标题" : "item");
        int widgetType = WidgetTypeUtils.getWidgetType(originId);
        // Type 0 maps to one click event id, type 2 to another, and all other types to a third.
        String eventId = widgetType != 0 ? widgetType != 2 ? "603.1.6.1.18877" : "603.2.4.1.18879" : "603.1.4.1.18878";
        TrackReporter.trackClick(eventId, origin);
    }
}
