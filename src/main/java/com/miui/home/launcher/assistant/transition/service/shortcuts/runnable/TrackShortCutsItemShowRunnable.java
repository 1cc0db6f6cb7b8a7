/*
 * Reports the shortcut items as shown by sending a separate analytics event for each non-null
 * item, all under the caller's event key. run sends nothing when the context is missing or the
 * copied list is null or empty.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackShortCutsItemShowRunnable extends BaseRunnable {
    private List<FunctionLaunch> mUserData;
    private String mKey;

    public TrackShortCutsItemShowRunnable(Context context, String key, List<FunctionLaunch> userData) {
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
        // ITEM_LOCATION_ID is the index in the full list, so skipped nulls leave gaps. For [A,
        // null, B] the events carry 0 and 2.
        for (int i=0; i<mUserData.size(); i++) {
            FunctionLaunch item = mUserData.get(i);
            if (item == null) {
                continue;
            }
            HashMap paramsMap = new HashMap<>();
            paramsMap.put("CARD_NAME", "SHORTCUT");
            // Joins subtitle and title with a hyphen; for example, "Sub" and "Title" give
            // "Sub-Title".
            paramsMap.put("ITEM_NAME", item.getSubTitle() + "-" + item.getTitle());
            paramsMap.put("ITEM_NAME_P", item.getPackageName());
            paramsMap.put("ITEM_LOCATION_ID", String.valueOf(i));
            paramsMap.put("CARD_ITEM_CONTENT", "true");
            paramsMap.put("CLICK_ACTION", item.getActionType());
            paramsMap.put("CLICK_SOURCE", "none");
            paramsMap.put("BUSID", item.getId());
            paramsMap.put("LOCATION_SERVER", "none");
            paramsMap.put("type", "shortcut");
            // The value is "APP" when Utils.isInstalled reports the item's package as installed,
            // and "appStore" otherwise.
            paramsMap.put("action_type", Utils.isInstalled(getContext(), item.getPackageName()) ?
                    "APP" : "appStore");

            Analysis.trackCustomEvent(context, mKey, paramsMap);
        }
    }
}
