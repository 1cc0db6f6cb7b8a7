/*
 * Reports a single exposure event that summarizes a whole app-suggestion card. The constructor
 * copies the suggestion list and the dropped-record list. run() returns early without a context,
 * with an empty list, or when the "suggest" setting is off. It then sets the card-level fields,
 * adds comma-joined per-item sequences, adds one JSON entry per dropped record and reports
 * "card_view_app_suggest". The sequences run in parallel: the n-th entry of each one describes the
 * same non-null item.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.carditem.ShortCutsItem;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.home.launcher.assistant.util.Util;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.setting.ipc.PASettingIPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackAppSuggestShowRunnable extends BaseRunnable {
    private static final String TAG = "ShortCutsCardView:TrackAppSuggestShow";
    private List<SuggestResponse.AppBean> mAppSuggests;
    /**
     * Records are serialized as they are into app_list_N keys; the field is null when the caller
     * passes null.
     */
    private List<ShortCutsItem.DroppedRecord> mDroppedAppSuggests;

    public TrackAppSuggestShowRunnable(Context context,
        List<SuggestResponse.AppBean> appSuggests,
        List<ShortCutsItem.DroppedRecord> droppedAppSuggests) {
        super(context);
        if (appSuggests != null) {
            mAppSuggests = new ArrayList<>(appSuggests);
        }
        if (droppedAppSuggests != null) {
            mDroppedAppSuggests = new ArrayList<>(droppedAppSuggests);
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

        boolean isSuggestOpen = PASettingIPC.getServiceSettingStatus(context, "suggest");
        PALog.d(TAG, "TrackAppSuggestShowRunnable isSuggestOpen = " + isSuggestOpen);
        if (!isSuggestOpen) {
            return;
        }

        // The size counts null entries, while the sequences skip them, so CARD_ITEM_QUANTITY can
        // exceed the number of sequence entries.
        int size = mAppSuggests == null ? 0 : mAppSuggests.size();
        HashMap<String, String> actions = new HashMap<>();
        actions.put("CARD_LOCATION_ID", "1");
        actions.put("CARD_ITEM_CONTENT", "true");
        actions.put("CARD_ITEM_QUANTITY",
                String.valueOf(size));
        // HashMap accepts a null value, so this key is present with no value.
        actions.put("CARD_APP_SOURCE", null);
        actions.put("CARD_ITEM_IS_SHRINK",
            String.valueOf(false));
        actions.put("CARD_ID", "32");
        actions.put("CARD_NAME", "APP_SUGGEST");

        // Both helpers write into the same map before it is tracked.
        fillInOtherSequences(context, actions);
        fillInDroppedResult(actions);

        Analysis.trackCustomEvent(context,
            "card_view_app_suggest", actions);
    }

    /**
     * Builds seven sequences in one pass over the non-null items. Each entry is followed by a
     * comma, so two items give values like "a,b,".
     */
    private void fillInOtherSequences(Context context, HashMap<String, String> actions) {
        StringBuilder sequenceName = new StringBuilder();
        StringBuilder sequenceNameP = new StringBuilder();
        StringBuilder sequenceBusId = new StringBuilder();
        StringBuilder sequenceServer = new StringBuilder();
        StringBuilder sequenceClient = new StringBuilder();
        StringBuilder sequenceAction = new StringBuilder();
        StringBuilder sequenceType = new StringBuilder();

        for (SuggestResponse.AppBean item : mAppSuggests) {
            if (item == null) {
                continue;
            }

            String pkgName = item.getPackageName();
            String name = "";
            String nameP = "";
            // Same naming rules as the other suggestion tasks; other types contribute empty names
            // but still add a comma, which keeps the sequences aligned.
            if (TextUtils.equals("app", item.getType())) {
                if (item.isNative()) {
                    String appName = Util.getAppName(context, pkgName);
                    if (TextUtils.isEmpty(appName)) {
                        appName = pkgName;
                    }
                    name = item.getCategory() + "_" + appName;
                    nameP = item.getCategory() + "_" + pkgName;
                } else {
                    name = item.getCategory() + "_" + item.getTitle();
                    nameP = name;
                }
            } else if (TextUtils.equals("shortcut", item.getType())) {
                FunctionLaunch functionLaunch = item.getFunctionLaunch();
                name = item.getCategory() + "_" + functionLaunch.getSubTitle()
                        + "-" + functionLaunch.getTitle();
                nameP = item.getCategory() + "_" + functionLaunch.getPackageName();
            }

            sequenceName.append(name);
            sequenceName.append(",");
            sequenceNameP.append(nameP);
            sequenceNameP.append(",");

            String busId = "";
            String clickAction = "";
            if (TextUtils.equals("app", item.getType())) {
                busId = item.getAdId();
                clickAction = item.getActionType();
            } else if (TextUtils.equals("shortcut", item.getType())) {
                busId = String.valueOf(item.getShortcutId());
                FunctionLaunch functionLaunch = item.getFunctionLaunch();
                clickAction = functionLaunch.getActionType();
            }
            // The "none" fallbacks keep empty ids and actions visible as entries.
            if (TextUtils.isEmpty(busId)) {
                busId = "none";
            }
            if (TextUtils.isEmpty(clickAction)) {
                clickAction = "none";
            }
            sequenceBusId.append(busId);
            sequenceBusId.append(",");

            // The origin position is appended as the item returns it, with no fallback.
            sequenceServer.append(item.getOriginPos());
            sequenceServer.append(",");

            // only ad and op items report their source, the rest report "none"
            String clickSource = "none";
            // Ad is checked before op, so an item that is both reports the ad form, e.g. category
            // "c" and ad type "t" give "c_t".
            if (item.isAd()) {
                clickSource = item.getCategory() + "_" + item.getAdType();
            } else if (item.isOp()) {
                clickSource = item.getCategory();
            }
            sequenceClient.append(clickSource);
            sequenceClient.append(",");

            sequenceAction.append(clickAction);
            sequenceAction.append(",");

            sequenceType.append(item.getType());
            sequenceType.append(",");
        }

        // In this event BUSID, LOCATION_SERVER, CLICK_ACTION and type hold whole comma-joined
        // lists, while in the click event they hold single values.
        actions.put("BUSID", sequenceBusId.toString());
        actions.put("CARD_ITEM_SEQUENCE", sequenceName.toString());
        actions.put("CARD_ITEM_SEQUENCE_P", sequenceNameP.toString());
        actions.put("LOCATION_SERVER", sequenceServer.toString());
        actions.put("LOCATION_CLIENT", sequenceClient.toString());
        actions.put("CLICK_ACTION", sequenceAction.toString());
        actions.put("type", sequenceType.toString());

    }

    /**
     * Each non-null record is serialized with fastjson under app_list_i. The index counts skipped
     * nulls, so [r0, null, r2] gives the keys app_list_0 and app_list_2.
     */
    private void fillInDroppedResult(HashMap<String, String> actions) {
        if (mDroppedAppSuggests == null || mDroppedAppSuggests.isEmpty()) {
            return;
        }

        PALog.d(TAG, "fillInDroppedResult " + mDroppedAppSuggests.size());
        int size = mDroppedAppSuggests.size();
        for (int i = 0; i < size; i++) {
            ShortCutsItem.DroppedRecord record = mDroppedAppSuggests.get(i);
            if (record == null) {
                continue;
            }

            actions.put("app_list_" + i, JSON.toJSONString(record));
        }
    }
}
