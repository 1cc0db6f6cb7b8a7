/*
 * Builds string maps describing commute card views, settings clicks and errors, and passes them to
 * MiStatUtil.recordCountEvent under the "Cards" or "Settings" category. The card-view methods
 * report which cards were shown and where their data came from. recordClickEvent maps a settings
 * click type to an event name plus a source value.
 */
package com.miui.personalassistant.commute.util;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;

public class CommuteStatUtils {
    private static final String TAG = "CA_CommuteStatUtils";

    public static void recordCardContentEvent(String cardName, String topCard,
            String bottomCard, String startTime, String locationType, String dataSource) {
        // The capacity of 16 only sizes the map, which holds six entries. Null arguments are
        // stored as null values.
        HashMap<String,String> eventInfos = new HashMap<>(16);
        eventInfos.put("top_card", topCard);
        eventInfos.put("bottom_card", bottomCard);
        eventInfos.put("card_name", cardName);
        // The start time is reported under the card_array key.
        eventInfos.put("card_array", startTime);
        eventInfos.put("address_source", locationType);
        eventInfos.put("data_source", dataSource);
        MiStatUtil.recordCountEvent("Cards", "card_view_key_commute_content", eventInfos);
    }

    /**
     * values is read only for "navi_choice", where exactly one value becomes the source. For
     * example, ("navi_choice", "baidu") records source "baidu", while zero or two values leave the
     * source null. A null type records nothing.
     */
    public static void recordClickEvent(String type, String... values) {
        if (type == null) {
            return;
        }
        HashMap<String, String> eventInfos = new HashMap<>();

        String source = null;
        String event = null;
        switch (type) {
            case "address_home":
                source = "home";
                event = "commute_settings_address_click";
                break;
            case "address_office":
                source = "office";
                event = "commute_settings_address_click";
                break;
            case "time_home":
                source = "home";
                event = "commute_settings_time_click";
                break;
            case "time_office":
                source = "office";
                event = "commute_settings_time_click";
                break;
            case "bus":
                source = "bus";
                event = "commute_settings_preference_click";
                break;
            case "car":
                source = "car";
                event = "commute_settings_preference_click";
                break;
            case "taxi":
                source = "taxi";
                event = "commute_settings_preference_click";
                break;
            case "privacy":
                source = "enter";
                event = "commute_settings_privacy_click";
                break;
            case "navi_choice":
                if (values != null && values.length == 1) {
                    source = values[0];
                }
                event = "commute_settings_navi_choice_click";
                break;
            // An unmatched type leaves event and source null, and the record call below still runs
            // with them.
            default:
                PALog.i(TAG, "recordClickEvent: no match type");
                break;
        }

        eventInfos.put("source", source);
        MiStatUtil.recordCountEvent("Settings", event, eventInfos);
    }

    public static void recordErrorEvent(String checkResultCode) {
        HashMap<String, String> eventInfos = new HashMap<>(1);
        eventInfos.put("type", checkResultCode);
        MiStatUtil.recordCountEvent("Cards",
                "commute_exception", eventInfos);
    }

    public static void recordTaxiCardContentEvent(String cardName, String onTopbarDesc,
            String startTime, String didiappStatus) {
        HashMap<String,String> eventInfos = new HashMap<>(16);
        // The top-bar description is reported under the same bottom_card key that the commute
        // content event uses.
        eventInfos.put("bottom_card", onTopbarDesc);
        eventInfos.put("card_name", cardName);
        eventInfos.put("card_array", startTime);
        eventInfos.put("didi_status", didiappStatus);
        MiStatUtil.recordCountEvent("Cards", "card_view_key_taxi_content", eventInfos);
    }
}
