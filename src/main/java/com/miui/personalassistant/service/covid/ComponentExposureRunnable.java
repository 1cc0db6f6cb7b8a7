/*
 * Sends an exposure event for a widget together with the items in the cached list response. It
 * loads the cache and builds the common widget parameters. It adds the item count, the id and a
 * fixed app's install status. Each cached item becomes a map of its one-based location and its
 * name. Finally it picks the event id from the widget status and calls trackExpose.
 */
package com.miui.personalassistant.service.covid;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.covid.model.data.CovidItemBean;
import com.miui.personalassistant.service.covid.model.data.CovidListBean;
import com.miui.personalassistant.service.covid.model.data.CovidResponse;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.covid.CovidCacheHelper;
import app.track2.AnalyticsTracker;
import app.track2.TrackHelper;

public final class ComponentExposureRunnable implements Runnable {

    public final int componentId;

    public ComponentExposureRunnable(int componentId) {
        this.componentId = componentId;
    }

    @Override
    public void run() {
        ArrayList covidItemList = null;
        CovidResponse response = CovidCacheHelper.loadCache(PAApplication.instance);
        CovidListBean content = response == null ? null : response.content;
        // A null cache, content or item list leaves list null, which later gives a count of 0 and
        // a null item array.
        List<CovidItemBean> list = content == null ? null : content.items;
        PAApplication app = PAApplication.instance;
        int compId = this.componentId;
        HashMap<String, Object> commonParams = TrackHelper.buildWidgetCommonParams(compId, app);
        // No event is sent when buildWidgetCommonParams returns null.
        if (commonParams == null) {
            return;
        }
        commonParams.put("self_component_item_quantity", list == null ? 0 : list.size());
        commonParams.put("component_origin_id", String.valueOf(componentId));
        PAApplication application = PAApplication.instance;
        String pkgName = "com.eg.android.AlipayGphone";
        commonParams.put("app_package_install_status", CommonUtils.isPackageInstalled(application, pkgName) ? "已安装" : "未安装");
        if (list != null) {
            covidItemList = new ArrayList(list.size());
            int index = 0;
            for (Object item : list) {
                // position is the one-based location, and index is advanced to it at the end of
                // each pass.
                int position = index + 1;
                // index turns negative only after int overflow; throwIndexOverflow throws in that
                // case, so the throw null after it is not reached.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                CovidItemBean it = (CovidItemBean) item;
                Pair location = new Pair("self_component_item_location", position);
                String name = it == null ? null : it.name;
                // A null item or a null name is reported as an empty string, so every entry
                // carries both keys.
                if (name == null) {
                    name = "";
                }
                Pair name1 = new Pair("self_component_item_name", name);
                // Example: items named A and B become a list of two maps, {location 1, name A} and
                // {location 2, name B}.
                covidItemList.add(MapsKt.mapOf(location, name1));
                index = position;
            }
        }
        commonParams.put("self_component_item_array", covidItemList);
        String eventId = null;
        int type = ShoppingPageUtils.getWidgetStatus(compId);
        if (type != 0) {
            if (type != 2) {
                eventId = "603.1.6.1.18874";
            } else {
                eventId = "603.2.4.1.18876";
            }
        } else {
            eventId = "603.1.4.1.18875";
        }
        AnalyticsTracker.trackExpose(eventId, commonParams);
    }
}
