/*
 * Thin wrappers that record analytics count events through MiStatUtil. Each method turns its
 * arguments into a small string-to-string parameter map and sends it with a fixed event name,
 * under the "Express" category except for recordSendButtonClick, which uses "Cards".
 * buildClickName produces a compact company-and-state label suited to the CLICK_NAME parameter
 * that most of these methods take. Numeric arguments are converted to decimal strings because the
 * parameter maps hold only strings.
 */
package com.miui.personalassistant.express.util;

import android.text.TextUtils;

import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.HashMap;
import java.util.Map;

public class ExpressStatUtil {
    /**
     * The action itself is the event name, and no parameter map is sent.
     */
    public static void recordClickEvent(String action) {
        MiStatUtil.recordCountEvent("Express", action);
    }

    /**
     * The source goes under the "source" key; a null source is stored as-is, since HashMap accepts
     * null values.
     */
    public static void recordCountEvent(String event, String source) {
        Map<String, String> userAction = new HashMap<String, String>(1);
        userAction.put("source", source);
        MiStatUtil.recordCountEvent("Express", event, userAction);
    }

    /**
     * Example: a count of 12 is sent as the string "12" under the "count" key.
     */
    public static void recordCountEvent(String event, int count) {
        Map<String, String> clickAction = new HashMap<String, String>(1);
        clickAction.put("count", String.valueOf(count));
        MiStatUtil.recordCountEvent("Express", event, clickAction);
    }

    /**
     * Unlike the generic overloads, the event name is fixed and the three arguments become named
     * parameters.
     */
    public static void recordQuickBindClick(String element, String action, String clickName) {
        Map<String, String> bindClick = new HashMap<>(3);
        bindClick.put("element", element);
        bindClick.put("action", action);
        bindClick.put("CLICK_NAME", clickName);
        MiStatUtil.recordCountEvent("Express", "express_quick_bind_phone_click", bindClick);
    }

    public static void recordManualBindClick(String clickName) {
        Map<String, String> bindClick = new HashMap<>(1);
        bindClick.put("CLICK_NAME", clickName);
        MiStatUtil.recordCountEvent("Express", "express_manual_bind_phone_click", bindClick);
    }

    public static void recordSendButtonClick(String clickName) {
        Map<String, String> sendClick = new HashMap<>(1);
        sendClick.put("CLICK_NAME", clickName);
        // Logged under a different category from every other method here.
        MiStatUtil.recordCountEvent("Cards", "express_send_express_click", sendClick);
    }

    public static void recordHomePageView(int count) {
        Map<String, String> pageView = new HashMap<>(1);
        pageView.put("count", String.valueOf(count));
        MiStatUtil.recordCountEvent("Express", "page_view_express_home", pageView);
    }

    /**
     * location is sent as a decimal string under CLICK_LOCATION_ID alongside the name and action.
     */
    public static void recordHistoryItemClick(String clickName, int location, String action) {
        Map<String, String> historyItem = new HashMap<>(2);
        historyItem.put("CLICK_NAME", clickName);
        historyItem.put("CLICK_LOCATION_ID", String.valueOf(location));
        historyItem.put("CLICK_ACTION", action);
        MiStatUtil.recordCountEvent("Express", "express_history_item_click", historyItem);
    }

    /**
     * Same parameters as the history item click but with an element instead of an action, under
     * its own event name.
     */
    public static void recordItemPopupMenuClick(String clickName, String clickElement, int location) {
        Map<String, String> historyItem = new HashMap<>(1);
        historyItem.put("CLICK_NAME", clickName);
        historyItem.put("CLICK_ELEMENT", clickElement);
        historyItem.put("CLICK_LOCATION_ID", String.valueOf(location));
        MiStatUtil.recordCountEvent("Express", "express_history_item_popup_menu_click", historyItem);
    }

    public static void recordActionModeClick(String clickName) {
        Map<String, String> actionModeItem = new HashMap<>(1);
        actionModeItem.put("CLICK_NAME", clickName);
        MiStatUtil.recordCountEvent("Express", "express_list_action_mode_click", actionModeItem);
    }

    public static void recordSelectCompanyClick(String clickName) {
        Map<String, String> selectCompanyClick = new HashMap<>(1);
        selectCompanyClick.put("CLICK_NAME",clickName);
        MiStatUtil.recordCountEvent("Express","express_select_company_click",selectCompanyClick);
    }

    public static void recordSelectCompanyView(String clickName) {
        Map<String, String> selectCompanyView = new HashMap<>(1);
        selectCompanyView.put("CLICK_NAME",clickName);
        MiStatUtil.recordCountEvent("Express","express_select_company_view",selectCompanyView);
    }

    public static void recordManualQueryClick(String clickAction, String clickName) {
        HashMap<String, String> manualQueryClick = new HashMap<>(2);
        manualQueryClick.put("CLICK_ACTION", clickAction);
        manualQueryClick.put("CLICK_NAME", clickName);
        MiStatUtil.recordCountEvent("Express", "express_manual_query_click", manualQueryClick);
    }

    /**
     * No parameters; the event name alone marks the click.
     */
    public static void recordSearchBoxClick() {
        MiStatUtil.recordCountEvent("Express", "express_search_box_click");
    }

    /**
     * Joins company name and state with '#', then appends "|update" when the entry disappears on
     * click and has a non-empty latest detail. Example: company X in state 3 with a detail gives
     * "X#3|update"; without a detail, "X#3".
     */
    public static String buildClickName(ExpressEntry expressEntry) {
        StringBuilder builder = new StringBuilder();
        // A null company name is appended as the text "null" rather than failing.
        builder.append(expressEntry.getCompanyName())
                .append("#")
                .append(expressEntry.getState());
        if (expressEntry.isClickDisappear() && !TextUtils.isEmpty(expressEntry.getLatestDetail())) {
            builder.append("|").append("update");
        }
        return builder.toString();
    }
}
