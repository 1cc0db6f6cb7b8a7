/*
 * Sends a click event for one item of the cached list widget. It reads the cache only to count
 * items, then builds the common parameters for componentId and adds the id and a fixed app's
 * install status. It also adds the clicked item's one-based location and name, and whether the
 * title or an item was clicked. trackClick gets an event id picked from the widget status, and
 * nothing is sent when the common parameters are null.
 */
package com.miui.personalassistant.service.covid;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.covid.model.data.CovidItemBean;
import com.miui.personalassistant.service.covid.model.data.CovidListBean;
import com.miui.personalassistant.service.covid.model.data.CovidResponse;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.ShoppingPageUtils;

import java.util.HashMap;
import java.util.List;

import app.covid.CovidCacheHelper;
import app.track2.AnalyticsTracker;
import app.track2.TrackHelper;

public final class ComponentItemClickRunnable implements Runnable {

    public final int componentId;
    public final int itemIndex;
    public final String itemName;
    public final boolean isTitle;

    public ComponentItemClickRunnable(String name, int componentId, int position, boolean isTitle) {
        this.componentId = componentId;
        this.itemIndex = position;
        this.itemName = name;
        this.isTitle = isTitle;
    }

    @Override
    public void run() {
        CovidResponse response = CovidCacheHelper.loadCache(PAApplication.instance);
        CovidListBean content = response == null ? null : response.content;
        // A missing cache, content or item list counts as 0 items; the list is used for nothing
        // else.
        List<CovidItemBean> list = content == null ? null : content.items;
        PAApplication app = PAApplication.instance;
        int compId = this.componentId;
        HashMap<String, Object> commonParams = TrackHelper.buildWidgetCommonParams(compId, app);
        if (commonParams == null) {
            return;
        }
        commonParams.put("self_component_item_quantity", list == null ? 0 : list.size());
        commonParams.put("component_origin_id", String.valueOf(componentId));
        PAApplication application = PAApplication.instance;
        String pkgName = "com.eg.android.AlipayGphone";
        commonParams.put("app_package_install_status", CommonUtils.isPackageInstalled(application, pkgName) ? "已安装" : "未安装");
        // The stored index is zero-based, so position 0 is reported as location 1.
        commonParams.put("self_component_item_location", Integer.valueOf(itemIndex + 1));
        commonParams.put("self_component_item_name", this.itemName);
        // isTitle selects one of two element labels: a Chinese title label or the text item.
        commonParams.put("click_element_type", isTitle ? "标题" : "item");

        String eventId = null;
        // Status 0 and status 2 each map to their own id, and every other value maps to a shared
        // one.
        int type = ShoppingPageUtils.getWidgetStatus(compId);
        if (type != 0) {
            if (type != 2) {
                eventId = "603.1.6.1.18877";
            } else {
                eventId = "603.2.4.1.18879";
            }
        } else {
            eventId = "603.1.4.1.18878";
        }

        AnalyticsTracker.trackClick(eventId, commonParams);
    }
}
