/*
 * Reports a click on an item of the recently-used quick app card, run later as a task. The
 * constructor captures the clicked item, its position and a copy of the list. run() needs a
 * context, a clicked item and a non-empty list. It derives the clicked item's name and id, adds
 * comma-joined id and package sequences for the whole list, and reports
 * "card_item_click_shortcut_page_quickapp".
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackMruClickRunnable extends BaseRunnable {
    private static final String TAG = "TrackMruClickRunnable";
    /**
     * Null when the caller passes null; run() then reports nothing.
     */
    private List<MRUResponse.Bean> mMruList;
    private MRUResponse.Bean mMruItem;
    private int mPos;

    public TrackMruClickRunnable(Context context, MRUResponse.Bean mruItem, int pos, List<MRUResponse.Bean> mruList) {
        super(context);
        mMruItem = mruItem;
        mPos = pos;
        if (mruList != null) {
            mMruList = new ArrayList<>(mruList);
        }
    }

    @Override
    public void run() {
        Context context = getContext();
        if (context == null || mMruItem == null) {
            return;
        }

        if (mMruList == null || mMruList.isEmpty()) {
            return;
        }

        String id = "none";
        String name = "none";
        // For the clicked item, shortcut is checked first and gives the stats name and stats id. A
        // quick app gives its app name and the id "quickapp". Otherwise both stay "none".
        if (mMruItem.isShortcut() && mMruItem.getFunctionLaunch() != null) {
            FunctionLaunch functionLaunch = mMruItem.getFunctionLaunch();
            name = functionLaunch.getStatsName(context);
            id = functionLaunch.getIdStats();
        } else if (mMruItem.isQuickApp() && mMruItem.getQuickAppHistoryBean() != null) {
            name = mMruItem.getQuickAppHistoryBean().getAppName();
            id = "quickapp";
        }
        HashMap<String, String> actions = new HashMap<>();
        actions.put("CARD_ID", "31");
        actions.put("CARD_NAME", "QUICK_APP");
        actions.put("ITEM_NAME", name);
        actions.put("ITEM_LOCATION_ID", String.valueOf(mPos));
        actions.put("CARD_ITEM_CONTENT", "true");
        // The action type is passed through with no "none" fallback.
        actions.put("CLICK_ACTION", mMruItem.getActionType());
        actions.put("CLICK_ID", id);
        fillInOtherSequences(actions);
        Analysis.trackCustomEvent(context,
                "card_item_click_shortcut_page_quickapp", actions);
    }

    /**
     * Each non-null item adds one entry with a trailing comma. Here package names are used instead
     * of display names, e.g. a quick app "p.q" and a shortcut with package "pkg" and stats id "s1"
     * give ids "quickapp,s1," and names "p.q,pkg,".
     */
    private void fillInOtherSequences(HashMap<String, String> actions) {
        if (mMruList == null || mMruList.isEmpty()) {
            PALog.w(TAG, "fillInOtherSequences mMruList is null!");
            return;
        }

        StringBuilder idBuilder = new StringBuilder();
        StringBuilder nameBuilder = new StringBuilder();
        for (MRUResponse.Bean item : mMruList) {
            if (item == null) {
                continue;
            }
            String itemId = "none";
            String itemName = "none";
            // Quick app is checked before shortcut here, the reverse of run(), so an item with
            // both beans counts as a quick app in the sequences but as a shortcut when it is the
            // clicked item.
            if (item.isQuickApp() && item.getQuickAppHistoryBean() != null) {
                itemName = item.getQuickAppHistoryBean().getAppPackageName();
                itemId = "quickapp";
            } else if (item.isShortcut() && item.getFunctionLaunch() != null) {
                FunctionLaunch functionLaunch = item.getFunctionLaunch();
                itemName = functionLaunch.getPackageName();
                itemId = functionLaunch.getIdStats();
            }
            nameBuilder.append(itemName);
            nameBuilder.append(",");
            idBuilder.append(itemId);
            idBuilder.append(",");
        }

        actions.put("CARD_ID_SEQUENCE",
            idBuilder.toString());
        actions.put("CARD_ITEM_SEQUENCE_P",
                nameBuilder.toString());
    }
}
