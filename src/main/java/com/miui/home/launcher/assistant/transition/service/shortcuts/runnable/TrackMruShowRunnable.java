/*
 * Builds and sends one analytics event that describes the quick-app (MRU) card as shown. It works
 * from a copy of the item list taken at construction. run stops when the context is missing or the
 * list is null or empty. Otherwise it fills the fixed card fields and the item count, and
 * fillInOtherSequences adds four comma-joined per-item sequences. Analysis.trackCustomEvent then
 * sends the map under a fixed event key.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.model.MRUResponse;
import com.miui.home.launcher.assistant.module.model.QuickAppHistoryBean;
import com.miui.personalassistant.model.FunctionLaunch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于统计 MRUCard 卡片展现信息
 */
public class TrackMruShowRunnable extends BaseRunnable {
    private static final String TAG = "TrackMruShowRunnable";

    /**
     * Copy of the caller's list. It stays null when null is passed, and run treats that the same
     * as an empty list.
     */
    private List<MRUResponse.Bean> mMruList;

    public TrackMruShowRunnable(Context context, List<MRUResponse.Bean> mruList) {
        super(context);

        if (mruList != null) {
            // Because this is a copy, later edits to the caller's list do not change what gets
            // reported.
            mMruList = new ArrayList<>(mruList);
        }
    }

    @Override
    public void run() {
        Context context = getContext();

        if (context == null || (mMruList == null || mMruList.isEmpty())) {
            return;
        }

        int itemCount = mMruList.size();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("CARD_ID", "31");
        paramsMap.put("CARD_NAME", "QUICK_APP");
        paramsMap.put("CARD_LOCATION_ID", "0");
        paramsMap.put("CARD_ITEM_CONTENT", "true");
        // This counts every entry, including the null ones that fillInOtherSequences skips, so the
        // quantity can be larger than the number of values in each sequence. For [A, null, B] it
        // is 3 while each sequence holds two values.
        paramsMap.put("CARD_ITEM_QUANTITY", String.valueOf(itemCount));
        paramsMap.put("CARD_APP_SOURCE", null);
        paramsMap.put("CARD_ITEM_IS_SHRINK", String.valueOf(false));

        fillInOtherSequences(context, paramsMap);

        Analysis.trackCustomEvent(context, "card_view_shortcut_page_quickapp", paramsMap);
    }

    private void fillInOtherSequences(Context context, HashMap<String, String> paramsMap) {
        // "name1,name2,"
        StringBuilder nameSequence = new StringBuilder();
        // "package1,package2,"
        StringBuilder packagesSequence = new StringBuilder();
        // "type1,type2,"
        StringBuilder typeSequence = new StringBuilder();
        // "id1,id2,"
        StringBuilder idSequence = new StringBuilder();
        // Each non-null item adds one value and a comma to all four sequences in the same order,
        // so the Nth value in each sequence belongs to the same item. Two items give, for example,
        // "A,B," with a trailing comma.
        for (MRUResponse.Bean mruItem : mMruList) {
            if (mruItem == null) {
                continue;
            }
            String itemName;
            String itemPackages;
            String itemId;
            // Quick apps get the fixed id "quickapp", and shortcuts take name, package and id from
            // their FunctionLaunch. Anything else gets "none" for all three, including a quick app
            // or shortcut whose bean is null. Its action type is still recorded.
            if (mruItem.isQuickApp() && mruItem.getQuickAppHistoryBean() != null) {
                QuickAppHistoryBean mruQuickApp = mruItem.getQuickAppHistoryBean();
                itemName = mruQuickApp.getAppName();
                itemPackages = mruQuickApp.getAppPackageName();
                itemId = "quickapp";
            } else if (mruItem.isShortcut() && mruItem.getFunctionLaunch() != null) {
                FunctionLaunch mruFunctionBean =
                        mruItem.getFunctionLaunch();
                itemName = mruFunctionBean.getStatsName(context);
                itemPackages = mruFunctionBean.getPackageName();
                itemId = mruFunctionBean.getIdStats();
            } else {
                itemName = "none";
                itemPackages = "none";
                itemId = "none";
            }

            nameSequence.append(itemName).append(",");
            packagesSequence.append(itemPackages).append(",");
            idSequence.append(itemId).append(",");
            typeSequence.append(mruItem.getActionType()).append(",");
        }

        paramsMap.put("CARD_ITEM_SEQUENCE", nameSequence.toString());
        paramsMap.put("CARD_ITEM_SEQUENCE_P", packagesSequence.toString());
        paramsMap.put("CARD_ID_SEQUENCE", idSequence.toString());
        paramsMap.put("CLICK_ACTION", typeSequence.toString());
    }
}
