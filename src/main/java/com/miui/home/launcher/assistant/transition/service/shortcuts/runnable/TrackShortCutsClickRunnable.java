/*
 * Sends one analytics event for a click on a shortcut item, under the event key the caller gives.
 * run needs both a context and the clicked item; if either is missing it logs a warning and sends
 * nothing. It records the item's name, position, action and id. fillInOtherSequences then adds the
 * ids and packages of the whole card list before Analysis.trackCustomEvent sends the map.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackShortCutsClickRunnable extends BaseRunnable {
    private static final String TAG = "ShortCutsCardView:TrackShortCutsClick";

    private String mKey;
    private FunctionLaunch mItem;
    private int mPos;
    private List<FunctionLaunch> mItemList;

    public TrackShortCutsClickRunnable(Context context, String key, int position, FunctionLaunch item,
                                       List<FunctionLaunch> itemList) {
        super(context);
        mKey = key;
        mPos = position;
        mItem = item;
        if (itemList != null) {
            mItemList = new ArrayList<>(itemList);
        } else {
            // The list is never null, so fillInOtherSequences only has to deal with it being
            // empty.
            mItemList = new ArrayList<>(0);
        }
    }

    @Override
    public void run() {
        Context context = getContext();

        if (context == null || mItem == null) {
            PALog.w(TAG, "trackItemClick item or context is null!");
            return;
        }
        String itemName = mItem.getStatsName(context);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CARD_ID", "1");
        paramsMap.put("CARD_NAME", "SHORTCUT");
        paramsMap.put("ITEM_NAME", itemName);
        paramsMap.put("ITEM_LOCATION_ID", String.valueOf(mPos));
        paramsMap.put("CARD_ITEM_CONTENT", "true");
        paramsMap.put("CLICK_ACTION", mItem.getActionTypeStats());
        paramsMap.put("CLICK_ID", mItem.getIdStats());

        fillInOtherSequences(paramsMap);

        Analysis.trackCustomEvent(context, mKey, paramsMap);
    }

    private void fillInOtherSequences(HashMap<String, String> paramsMap) {
        // With an empty list the event is still sent, just without the two sequence keys.
        if (mItemList == null || mItemList.isEmpty()) {
            PALog.w(TAG, "fillInOtherSequences mItemList is null!");
            return;
        }
        // "id1,id2,"
        StringBuilder idSequence = new StringBuilder();
        // "package1,package2,"
        StringBuilder packagesSequence = new StringBuilder();
        // The loop variable hides the clicked-item field, so here mItem means the list entry, not
        // the clicked item. Each non-null entry appends "id," and "package," to the two sequences,
        // for example "id1,id2,".
        for (FunctionLaunch mItem : mItemList) {
            if (mItem == null) {
                continue;
            }
            idSequence.append(mItem.getIdStats()).append(",");
            packagesSequence.append(mItem.getPackageName()).append(",");
        }
        paramsMap.put("CARD_ID_SEQUENCE", idSequence.toString());
        paramsMap.put("CARD_ITEM_SEQUENCE_P", packagesSequence.toString());
    }

}
