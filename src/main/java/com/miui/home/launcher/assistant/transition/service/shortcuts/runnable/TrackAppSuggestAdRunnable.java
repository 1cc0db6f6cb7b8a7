/*
 * Background task that reports views of the ad entries among app suggestions. For each ad it sends
 * two things: an ad action carrying the JSON-serialized TrackParam with the entry's view monitor
 * URLs and its ex value, and a custom event describing the entry. Entries that are null or not ads
 * are skipped.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.personalassistant.util.AnalyticUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackAppSuggestAdRunnable extends BaseRunnable {
    private List<SuggestResponse.AppBean> mAppSuggests;

    public TrackAppSuggestAdRunnable(Context context, List<SuggestResponse.AppBean> list) {
        super(context);
        // Copies the list so later changes to the caller's list do not change what is reported; a
        // null list leaves the field null and run returns at once.
        if (list != null) {
            mAppSuggests = new ArrayList<>(list);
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
        SuggestResponse.AppBean appBean;
        // The map, the parameter map and the TrackParam are reused for every entry. Each loop sets
        // all of their keys again, and the parameter map is cleared, before they are sent.
        HashMap<String, String> map = new HashMap<>();
        Map<String, String> aParam = new HashMap<>();
        AnalyticUtil.TrackParam trackParam = new AnalyticUtil.TrackParam();
        trackParam.setActionType("VIEW");
        for (int i = 0; i < mAppSuggests.size(); i++) {
            appBean = mAppSuggests.get(i);
            if (appBean == null || !appBean.isAd()) {
                continue;
            }
            aParam.clear();
            aParam.put("ex", appBean.getEx());
            trackParam.setMonitorUrls(appBean.getViewMonitorUrls());
            trackParam.setParam(aParam);
            Analysis.trackAdActionInBG(context, JSON.toJSONString(trackParam));
            map.put("iconUrl", appBean.getIconUrl());
            map.put("cornerIconUrl", appBean.getCornerIconUrl());
            map.put("cornerIconType", appBean.getCornerIconType());
            map.put("title", appBean.getTitle());
            map.put("packageName", appBean.getPackageName());
            map.put("actionUrl", appBean.getActionUrl());
            map.put("actionType", appBean.getActionType());
            map.put("category", appBean.getCategory());
            map.put("adId", appBean.getAdId());
            map.put("adType", appBean.getAdType());
            map.put("LOCATION_SERVER", String.valueOf(appBean.getOriginPos()));
            // Index in the full list, counting skipped entries. For example, with [normal, ad, ad]
            // the ads report 1 and 2, while LOCATION_SERVER comes from getOriginPos.
            map.put("LOCATION_CLIENT", String.valueOf(i));

            Analysis.trackCustomEvent(context, "card_view_app_suggest_ad", map);
        }
    }
}
