/*
 * Reports clicks on the agenda card to analytics. Item and button clicks read the adapter's
 * events, then build one parameter map through trackClickEvent, with titles joined by
 * composeSequence. Each click is then also sent to TrackUtil for the card's spm parameters.
 */
package com.miui.home.launcher.assistant.transition.service.agenda.data;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.transition.core.CardSource;
import com.miui.home.launcher.assistant.transition.service.agenda.event.CommonEvent;
import com.miui.personalassistant.track.TrackUtil;
import com.miui.personalassistant.track.spm.BaseSpmBParams;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AgendaTrack {

    public static final String PACKAGE_CALENDAR = "com.android.calendar";

    /**
     * position must index the adapter's data; the reported click location is position + 2, e.g.
     * the first item reports 2.
     */
    public static void trackItemClick(Context context, CardSource source, int listId, AgendaAdapter adapter, int position, BaseSpmBParams spmBParams) {
        List<CommonEvent> items;
        if (adapter != null) {
            items = adapter.getData();
        } else {
            items = new ArrayList<>(0);
        }
        trackClickEvent(context, "card_item_click_agenda", source.getId(), source.getName(),
                !items.isEmpty(), items.size(), listId, composeSequence(items), ClickAction.ACTION_ITEM,
                source.getCtrack(),
                items.get(position).getTitle(), PACKAGE_CALENDAR, "item", position + 2, adapter != null && adapter.isShrink());
        TrackUtil.trackCardItemClick(context, spmBParams, items.get(position).getTitle(), position);
    }

    /**
     * The caller supplies the action, name, element key and location, unlike trackItemClick, which
     * fixes them for an item.
     */
    public static void trackButtonClick(Context context, CardSource source, AgendaAdapter adapter, int listId, String clickAction, String clickName,BaseSpmBParams spmBParams,String spmBKey,int spmCKey) {
        List<CommonEvent> items;
        if (adapter != null) {
            items = adapter.getData();
        } else {
            items = new ArrayList<>(0);
        }
        trackClickEvent(context, "card_item_click_agenda", source.getId(), source.getName(),
                Util.nonEmpty(items), Util.isEmpty(items) ? 0 : items.size(),
                listId, composeSequence(items), clickAction, source.getCtrack(),
                clickName, PACKAGE_CALENDAR, spmBKey, spmCKey, adapter != null && adapter.isShrink());
        TrackUtil.trackCardButtonClick(context, spmBParams, clickName);
    }

    /**
     * Every value is sent as a string: booleans as "true" or "false" and numbers by concatenation.
     */
    public static void trackClickEvent(Context context, String event, String cardId, String cardTitle,
                                       boolean hasItems, int number, int listId, String sequence, String clickAction, String ctrack, String clickName, String clickPackage, String clickElement, int clickLocation,boolean isShrink) {
        Map<String, String> params = new HashMap<>();
        params.put("CARD_ID", cardId);
        params.put("CARD_NAME", cardTitle);
        params.put("CARD_ITEM_CONTENT", hasItems ? "true" : "false");
        params.put("CARD_ITEM_QUANTITY", "" + number);
        params.put("CARD_LOCATION_ID", "" + listId);
        params.put("CARD_ITEM_IS_SHRINK", String.valueOf(isShrink));
        params.put("CARD_ITEM_SEQUENCE", sequence);
        params.put("CARD_C_TRACK", ctrack);
        params.put("CLICK_ACTION", clickAction);
        params.put("CLICK_NAME", clickName);
        params.put("CLICK_SOURCE", clickPackage);
        params.put("CLICK_ELEMENT", clickElement);
        params.put("CLICK_LOCATION_ID", "" + clickLocation);
        Analysis.trackCustomEvent(context, event, params);
    }

    /**
     * Joins titles with underscores and drops the trailing one, e.g. titles A and B give "A_B"; a
     * null title is appended as "null" by StringBuilder.
     */
    public static String composeSequence(List<CommonEvent> events) {
        if (Util.isEmpty(events)) return "";
        StringBuilder sequence = new StringBuilder();
        for (CommonEvent event : events) {
            String title = event.getTitle();
            sequence.append(title).append("_");
        }
        String joined = sequence.toString();
        return joined.substring(0, joined.length() - 1);
    }

    /**
     * Values passed as clickAction; trackItemClick uses ACTION_ITEM.
     */
    public static final class ClickAction {
        public static final String ACTION_ITEM = "calendar://agenda/detail";
        public static final String ACTION_HOME = "calendar://agenda/home";
        public static final String ACTION_ADD = "calendar://agenda/add";
    }

}
