/*
 * Reports one exposure event for each item of an app-suggestion list, run later as a task. The
 * constructor copies the list. run() returns early without a context, with an empty list, or when
 * the "suggest" service setting is off. Otherwise it builds each non-null item's names, business
 * id and click action and reports "card_item_view_shortcut", using the item's list index as its
 * location.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.setting.ipc.PASettingIPC;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackAppSuggestItemShowRunnable extends BaseRunnable {
    private static final String TAG = "ShortCutsCardView:TrackAppSuggestShow";
    /**
     * Stays null when the caller passes null, which run() treats the same as an empty list.
     */
    private List<SuggestResponse.AppBean> mAppSuggests;

    public TrackAppSuggestItemShowRunnable(Context context,
        List<SuggestResponse.AppBean> appSuggests) {
        super(context);
        if (appSuggests != null) {
            mAppSuggests = new ArrayList<>(appSuggests);
        }
    }

    @Override
    public void run() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (mAppSuggests == null || mAppSuggests.isEmpty()) {
            return;
        }

        // The setting is read through PASettingIPC; when it is off, no item is reported.
        boolean isSuggestOpen = PASettingIPC.getServiceSettingStatus(context, "suggest");
        PALog.d(TAG, "TrackAppSuggestShowRunnable isSuggestOpen = " + isSuggestOpen);
        if (!isSuggestOpen) {
            return;
        }

        // The index also advances over null entries, so ITEM_LOCATION_ID matches the list
        // position: [null, x] reports x at "1".
        for (int i = 0; i < mAppSuggests.size(); i++) {
            SuggestResponse.AppBean item = mAppSuggests.get(i);
            if (item == null) {
                continue;
            }

            String name = "";
            String nameP = "";
            String busId = "";
            String clickAction = "";
            // Names follow the same rules as the click task. App items take the ad id and item
            // action, while shortcut items take the shortcut id and launch action.
            if (TextUtils.equals("app", item.getType())) {
                if (item.isNative()) {
                    String appName = Util.getAppName(context, item.getPackageName());
                    if (TextUtils.isEmpty(appName)) {
                        appName = item.getPackageName();
                    }
                    name = item.getCategory() + "_" + appName;
                    nameP = item.getCategory() + "_" + item.getPackageName();
                } else {
                    name = item.getCategory() + "_" + item.getTitle();
                    nameP = name;
                }
                busId = item.getAdId();
                clickAction = item.getActionType();
            } else if (TextUtils.equals("shortcut", item.getType())) {
                FunctionLaunch functionLaunch = item.getFunctionLaunch();
                name = item.getCategory() + "_" + functionLaunch.getSubTitle()
                        + "-" + functionLaunch.getTitle();
                nameP = item.getCategory() + "_" + functionLaunch.getPackageName();
                busId = String.valueOf(item.getShortcutId());
                FunctionLaunch shortcut = item.getFunctionLaunch();
                clickAction = shortcut.getActionType();
            }
            // Empty values become "none" so each event carries both keys.
            if (TextUtils.isEmpty(busId)) {
                busId = "none";
            }
            if (TextUtils.isEmpty(clickAction)) {
                clickAction = "none";
            }

            HashMap<String, String> actions = new HashMap<>();
            actions.put("CARD_NAME", "APP_SUGGEST");
            actions.put("ITEM_NAME_P", nameP);
            actions.put("ITEM_NAME", name);
            actions.put("ITEM_LOCATION_ID", String.valueOf(i));
            actions.put("CARD_ITEM_CONTENT", "true");
            actions.put("CLICK_ACTION", clickAction);
            // Here the source is the raw category, with no ad-type suffix and no "none" fallback,
            // unlike the click event.
            actions.put("CLICK_SOURCE", item.getCategory());
            actions.put("BUSID", busId);
            actions.put("LOCATION_SERVER",
                    String.valueOf(item.getOriginPos()));
            actions.put("type",item.getType());
            actions.put("action_type", "APP");
            Analysis.trackCustomEvent(context,
                    "card_item_view_shortcut", actions);
        }
    }
}
