/*
 * Reports failed forced card insertions as analytics events. Each public overload builds a
 * parameter map and hands it to the private track, which adds the reason code and sends it under
 * one fixed event name.
 */
package com.miui.personalassistant.homepage.operation;

import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.track2.AnalyticsTracker;
import app.track2.TrackHelper;

public class OperationTracker {

    private static final String EVENT_NAME = "compulsion_insertion_failed";
    public static final String REASON_01 = "01";
    public static final String REASON_02 = "02";
    public static final String REASON_03 = "03";
    public static final String REASON_04 = "04";
    public static final String REASON_05 = "05";
    public static final String REASON_06 = "06";
    public static final String REASON_07 = "07";
    public static final String REASON_08 = "08";
    public static final String REASON_09 = "09";
    public static final String REASON_10 = "10";
    public static final String REASON_11 = "11";
    public static final String REASON_12 = "12";
    public static final String REASON_13 = "13";

    public static void track(String reason) {
        // A fresh mutable map is needed because the private track writes the reason into it.
        track(reason, new HashMap<>());
    }

    public static void track(String reason, Operation.Card card) {
        Map<String, Object> params = new HashMap<>();
        // A null card still sends an event, carrying only the reason.
        if (card != null) {
            params.put("component_picker_id", card.implUniqueCode);
        }
        track(reason, params);
    }

    public static void track(String reason, List<InsertingCard> cards) {
        // Sends one event per card, each with its own map; an empty list sends nothing.
        for (InsertingCard card : cards) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("component_picker_id", card.implUniqueCode);
            ItemInfo itemInfo = card.itemInfo;
            // Package parameters are added only when the card has an item attached.
            if (itemInfo != null) {
                TrackHelper.putPackageParams(params, itemInfo);
            }
            track(reason, params);
        }
    }


    /**
     * Writes into the given map, so callers must pass a map they own and that accepts put.
     */
    private static void track(final String reason, final Map<String, Object> params) {
        params.put("compulsion_insertion_failed_reasons", reason);
        AnalyticsTracker.track(EVENT_NAME, "603.1.3.1.27064", params);
    }
}
