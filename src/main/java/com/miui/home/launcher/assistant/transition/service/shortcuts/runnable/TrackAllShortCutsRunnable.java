/*
 * Background task that reports one custom analytics event for a shortcut item under the given key.
 * The event carries a fixed card id, the group title, the position and the item's stats fields.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.personalassistant.model.FunctionLaunch;

import java.util.HashMap;

public class TrackAllShortCutsRunnable extends BaseRunnable {

    private String mKey;
    private String mGroupTitle;
    private int mPos;
    private FunctionLaunch mItem;

    public TrackAllShortCutsRunnable(Context context, String key, String groupTitle, int pos, FunctionLaunch item) {
        super(context);
        mKey = key;
        mGroupTitle = groupTitle;
        mPos = pos;
        mItem = item;
    }

    @Override
    public void run() {
        Context context = getContext();
        // Skips the report when the context has been collected or no item was given.
        if (context == null || mItem == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("CARD_ID", "1");
        map.put("CARD_NAME", mGroupTitle);
        map.put("ITEM_LOCATION_ID", String.valueOf(mPos));
        map.put("ITEM_NAME", mItem.getStatsName(context));
        map.put("CARD_ITEM_SEQUENCE_P", mItem.getPackageName());
        map.put("CARD_ID_SEQUENCE", mItem.getIdStats());
        map.put("CLICK_ACTION", mItem.getActionTypeStats());
        // Only the all-shortcut click key adds the content flag; every other key sends the same
        // map without it.
        if ("card_item_click_shortcut_page_allshortcut".equals(mKey)) {
            map.put("CARD_ITEM_CONTENT", String.valueOf(true));
        }
        Analysis.trackCustomEvent(context, mKey, map);
    }
}
