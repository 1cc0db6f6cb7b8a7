/*
 * Sends one analytics event that describes the whole shortcut card as shown, under the caller's
 * event key. After the same context and empty-list check as the other show trackers, run works out
 * the card location from the key. It then fills the fixed card fields and the item count.
 * fillInOtherSequences adds the comma-joined names, packages, ids and action types of the items.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.personalassistant.model.FunctionLaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackShortCutsShowRunnable extends BaseRunnable {
    private List<FunctionLaunch> mUserData;
    private String mKey;

    public TrackShortCutsShowRunnable(Context context, String key, List<FunctionLaunch> userData) {
        super(context);
        mKey = key;
        if (userData != null) {
            mUserData = new ArrayList<>(userData);
        }
    }

    @Override
    public void run() {
        Context context = getContext();
        if (context == null || (mUserData == null || mUserData.isEmpty())) {
            return;
        }
        int itemCount = mUserData == null ? 0 : mUserData.size();
        // Only two keys map to a location: "card_view_key_shortcut_new" gives 1 and
        // "card_view_shortcut_page_selected" gives 0. Any other key is reported as -1.
        int locationId = -1;
        if ("card_view_key_shortcut_new".equals(mKey)) {
            locationId = 1;
        } else if ("card_view_shortcut_page_selected".equals(mKey)) {
            locationId = 0;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CARD_ID", "1");
        paramsMap.put("CARD_NAME", "SHORTCUT");
        paramsMap.put("CARD_LOCATION_ID", String.valueOf(locationId));
        paramsMap.put("CARD_ITEM_CONTENT", "true");
        // The count includes null entries, which the sequences skip, so it can be larger than the
        // number of values in each sequence.
        paramsMap.put("CARD_ITEM_QUANTITY", String.valueOf(itemCount));
        paramsMap.put("CARD_APP_SOURCE", null);
        paramsMap.put("CARD_ITEM_IS_SHRINK", String.valueOf(false));

        fillInOtherSequences(context, paramsMap);

        Analysis.trackCustomEvent(context, mKey, paramsMap);
    }

    private void fillInOtherSequences(Context context, HashMap<String, String> paramsMap) {
        // "name1,name2,"
        StringBuilder nameSequence = new StringBuilder();
        // "id1,id2,"
        StringBuilder idSequence = new StringBuilder();
        // "package1,package2,"
        StringBuilder packagesSequence = new StringBuilder();
        // "action1,action2,"
        StringBuilder typeSequence = new StringBuilder();
        // Each non-null item appends to all four sequences in one step, which keeps them lined up
        // by position. Two items give values such as "name1,name2," with a trailing comma.
        for (FunctionLaunch item : mUserData) {
            if (item == null) {
                continue;
            }
            nameSequence.append(item.getStatsName(context)).append(",");
            packagesSequence.append(item.getPackageName()).append(",");
            idSequence.append(item.getIdStats()).append(",");
            typeSequence.append(item.getActionTypeStats()).append(",");
        }
        paramsMap.put("CARD_ITEM_SEQUENCE", nameSequence.toString());
        paramsMap.put("CARD_ITEM_SEQUENCE_P", packagesSequence.toString());
        paramsMap.put("CARD_ID_SEQUENCE", idSequence.toString());
        paramsMap.put("CLICK_ACTION", typeSequence.toString());
    }
}
