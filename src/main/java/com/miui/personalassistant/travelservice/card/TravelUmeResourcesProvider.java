package com.miui.personalassistant.travelservice.card;

import app.track2.AnalyticsTracker;
import com.miui.personalassistant.widget.entity.ItemInfo;
import java.util.HashMap;
import java.util.Map;

/** Tracking of the recommended (RTK) card area: the "more" button and the cards it shows. */
public final class TravelUmeResourcesProvider {
    private TravelUmeResourcesProvider() {
    }

    public static Map<String, Object> buildTrackParams(ItemInfo itemInfo, int index, String eventCode) {
        Map<String, Object> params = new HashMap<>();
        if (itemInfo != null) {
            params.put("widget_name", itemInfo.title);
            params.put("widget_impl_code", itemInfo.implUniqueCode);
        }
        params.put("widget_position", index);
        params.put("event_code", eventCode);
        return params;
    }

    public static void trackMoreClick(Map<?, ?> widgets, int from) {
        Map<String, Object> params = new HashMap<>();
        params.put("card_count", widgets == null ? 0 : widgets.size());
        params.put("click_from", from);
        AnalyticsTracker.track("click", "rtk_more", params);
    }

    public static void updateWidgets(Map<?, ?> widgets, int reason) {
        Map<String, Object> params = new HashMap<>();
        params.put("card_count", widgets == null ? 0 : widgets.size());
        params.put("update_reason", reason);
        AnalyticsTracker.track("expose", "rtk_update", params);
    }
}
