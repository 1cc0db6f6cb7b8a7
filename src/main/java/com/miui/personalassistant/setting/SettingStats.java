/*
 * Records settings-page analytics events through MiStatUtil: how long a page stayed open and which
 * item was clicked. The PAGE_ constants name the pages passed to recordPageExpose.
 */
package com.miui.personalassistant.setting;

import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingStats {
    public static final String PAGE_PERSONAL_SETTING = "personal_setting";
    public static final String PAGE_SERVICE_SETTING = "service_setting";
    public static final String PAGE_DISPLAY_SETTING = "display_setting";
    public static final String PAGE_SETTING = "setting";
    public static final String PAGE_PRIVACY_SETTING = "privacy_setting";

    public static void recordPageExpose(String page, long stayMillis) {
        // stayMillis is sent as its decimal string; for example, 1500 becomes "1500".
        MiStatUtil.recordCountEvent(
                "Settings",
                "settings_set_page_close",
                "CARD_NAME", page,
                "stay_millis", stayMillis + ""
        );
    }

    public static void recordItemClick(String cardId, String cardName,
                                       String itemName, int itemLocationId, String itemType
                                       ) {
        Map<String, String> params = new HashMap<>();
        params.put("CARD_ID", cardId);
        params.put("CARD_NAME", cardName);
        params.put("ITEM_NAME", itemName);
        params.put("ITEM_LOCATION_ID", itemLocationId + "");
        // ITEM_SOURCE is always the literal text "null", not a Java null, and CARD_ITEM_CONTENT is
        // always "1".
        params.put("ITEM_SOURCE", "null");
        params.put("ITEM_TYPE", itemType);
        params.put("CARD_ITEM_CONTENT", "1");

        // Unlike recordPageExpose, this event is sent with a null category.
        MiStatUtil.recordCountEvent(null, "click_setting_item", params);
    }
}
