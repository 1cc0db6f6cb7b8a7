/*
 * Reports an exposure event for the widget's list with the number of cached items and, for each
 * item, its 1-based position and its name. It loads the cached response and takes the item list
 * when the response and its content exist. It then builds the common widget params, adds the
 * count, the origin id and a fixed package's install status, and puts an array of two-entry maps
 * on top. Nothing is reported when the common params are null; a missing list gives a count of 0
 * and a null array.
 */
package com.miui.personalassistant.service.covid;

import android.content.Context;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.covid.model.data.CovidItemBean;
import com.miui.personalassistant.service.covid.model.data.CovidListBean;
import com.miui.personalassistant.service.covid.model.data.CovidResponse;
import com.miui.personalassistant.utils.MiscUtils;
import com.miui.personalassistant.utils.WidgetTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.covid.CovidCacheHelper;
import app.track2.TrackHelper;
import app.track2.TrackReporter;

public final class CovidComponentExposeReporter implements Runnable {
    public final int originId;

    public CovidComponentExposeReporter(int componentOriginId) {
        originId = componentOriginId;
    }

    @Override
    public final void run() {
        CovidResponse loadCache = CovidCacheHelper.loadCache(PAApplication.sInstance);
        List<CovidItemBean> covidDataList = null;
        CovidListBean content;
        // The list stays null if the cache or its content is absent, or the content has no items.
        if (loadCache != null && (content = loadCache.content) != null) {
            covidDataList = content.items;
        }
        HashMap infoMap = TrackHelper.buildWidgetCommonParams(originId, PAApplication.sInstance);
        ArrayList covidDataArray = null;
        if (infoMap != null) {
            infoMap.put("self_component_item_quantity", covidDataList != null ? covidDataList.size() : 0);
            infoMap.put("component_origin_id", String.valueOf(originId));
            Context context = PAApplication.sInstance;
            infoMap.put("app_package_install_status", MiscUtils.isPackageInstalled(context, "com.eg.android.AlipayGphone") ? "已安装" : "未安装");
        }
        if (infoMap == null) {
            return;
        }
        if (covidDataList != null) {
            covidDataArray = new ArrayList<>(covidDataList.size());
            int index = 0;
            for (Object item : covidDataList) {
                // Locations are 1-based, so the first item gets 1 and the third gets 3.
                int position = index + 1;
                // The index would turn negative only after wrapping past Integer.MAX_VALUE; that
                // case throws instead of reporting a negative location.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                CovidItemBean bean = (CovidItemBean) item;
                final Pair pair = new Pair<>("self_component_item_location", position);
                // A null bean or null name is sent as an empty string, so each entry has both
                // keys.
                String name = bean != null ? bean.name : null;
                covidDataArray.add(MapsKt.mapOf(pair, new Pair<>("self_component_item_name", name == null ? "" : name)));
                index = position;
            }
        }
        // When the cache held no list, null is stored under the array key.
        infoMap.put("self_component_item_array", covidDataArray);
        int widgetType = WidgetTypeUtils.getWidgetType(originId);
        // Type 0 and type 2 each have their own event id; any other type uses the third.
        String simpleName = widgetType != 0 ? widgetType != 2 ? "603.1.6.1.18874" : "603.2.4.1.18876" : "603.1.4.1.18875";
        TrackReporter.trackExpose(simpleName, infoMap);
    }
}
