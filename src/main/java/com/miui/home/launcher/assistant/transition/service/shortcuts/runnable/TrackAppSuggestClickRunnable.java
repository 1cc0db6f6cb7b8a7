/*
 * Reports analytics for one click on an app-suggestion card item, run later as a task. The
 * constructor captures the click position, the clicked item, a launch-started flag and a copy of
 * the displayed list. run() derives the clicked item's names, business id, click action and click
 * source. It adds comma-joined name sequences for the whole list and reports one custom event. For
 * ad items it then reports a CLICK action with the click monitor URLs, then launch-start and, when
 * the flag is set, launch-success actions chosen by whether the ad is native or deeplink.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts.runnable;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.module.Analysis;
import com.miui.home.launcher.assistant.module.model.SuggestResponse;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.util.AnalyticUtil;
import com.miui.personalassistant.util.Constants;
import com.miui.personalassistant.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrackAppSuggestClickRunnable extends BaseRunnable {
    private static final String TAG = "ShortCutsCardView:TrackAppSuggestClick";
    /**
     * Copy of the displayed list, used only to build the sequence fields; it is never null after
     * construction because a null argument becomes an empty list.
     */
    private List<SuggestResponse.AppBean> mDatas;
    private int mPos;
    /**
     * When true, the *_SUCCESS_* ad actions are reported in addition to the *_START_* ones.
     */
    private boolean mStarted;
    private SuggestResponse.AppBean mItem;

    public TrackAppSuggestClickRunnable(Context context, int pos, List<SuggestResponse.AppBean> datas,
        SuggestResponse.AppBean item, boolean started) {
        super(context);
        mPos = pos;
        mStarted = started;
        this.mItem = item;
        // The copy keeps later changes to the caller's list from altering what this task reports.
        if (datas != null) {
            mDatas = new ArrayList<>(datas);
        } else {
            mDatas = new ArrayList<>(0);
        }
    }

    @Override
    public void run() {
        Context context = getContext();
        // Without an item or a context nothing at all is reported, not even the sequences.
        if (mItem == null || context == null) {
            PALog.w(TAG, "trackItemClick item or context is null!");
            return;
        }
        String pkgName = mItem.getPackageName();
        String name = "";
        String nameP = "";
        // For native apps, name uses the installed app label and falls back to the package name
        // when the lookup is empty; nameP always uses the package. For example, category "rec",
        // package "com.a" and label "A" give "rec_A" and "rec_com.a". Types other than app and
        // shortcut leave both names empty.
        if (TextUtils.equals("app", mItem.getType())) {
            if (mItem.isNative()) {
                String appName = Util.getAppName(context, pkgName);
                if (TextUtils.isEmpty(appName)) {
                    appName = pkgName;
                }
                name = mItem.getCategory() + "_" + appName;
                nameP = mItem.getCategory() + "_" + pkgName;
            } else {
                name = mItem.getCategory() + "_" + mItem.getTitle();
                nameP = name;
            }
        } else if (TextUtils.equals("shortcut", mItem.getType())) {
            // A shortcut's name joins the launch subtitle and title, e.g. "rec_Sub-Title", while
            // nameP uses the launch's own package.
            FunctionLaunch functionLaunch = mItem.getFunctionLaunch();
            name = mItem.getCategory() + "_" + functionLaunch.getSubTitle() + "-" + functionLaunch.getTitle();
            nameP = mItem.getCategory() + "_" + functionLaunch.getPackageName();
        }

        // The id and action come from different sources per type: the ad id and item action for
        // apps, the shortcut id and launch action for shortcuts.
        String busId = "";
        String clickAction = "";
        if (TextUtils.equals("app", mItem.getType())) {
            busId = mItem.getAdId();
            clickAction = mItem.getActionType();
        } else if (TextUtils.equals("shortcut", mItem.getType())) {
            busId = String.valueOf(mItem.getShortcutId());
            FunctionLaunch functionLaunch = mItem.getFunctionLaunch();
            clickAction = functionLaunch.getActionType();
        }
        // Empty values become "none", so BUSID and CLICK_ACTION are always non-empty.
        if (TextUtils.isEmpty(busId)) {
            busId = "none";
        }
        if (TextUtils.isEmpty(clickAction)) {
            clickAction = "none";
        }

        // Ad categories are extended with the ad type, e.g. CATEGORY_AD plus ad type "x" gives
        // that category followed by "_x"; an empty category becomes "none".
        String clickSource = mItem.getCategory();
        if (TextUtils.isEmpty(clickSource)) {
            clickSource = "none";
        } else {
            if (Constants.ShortCuts.CATEGORY_AD.equals(clickSource)) {
                clickSource = clickSource + "_" + mItem.getAdType();
            }
        }
        HashMap<String, String> actions = new HashMap<>();
        actions.put("CARD_ID", "32");
        actions.put("CARD_NAME", "APP_SUGGEST");
        actions.put("ITEM_NAME_P", nameP);
        actions.put("ITEM_NAME", name);
        // ITEM_LOCATION_ID is the client position passed in, while LOCATION_SERVER is the item's
        // own origin position.
        actions.put("ITEM_LOCATION_ID", String.valueOf(mPos));
        actions.put("CARD_ITEM_CONTENT", "true");
        actions.put("CLICK_ACTION",
            clickAction);
        actions.put("CLICK_SOURCE", clickSource);
        actions.put("BUSID", busId);
        actions.put("LOCATION_SERVER",
                String.valueOf(mItem.getOriginPos()));
        actions.put("CARD_LOCATION_ID", "1");
        actions.put("type",mItem.getType());

        // The sequence fields go into the same map, so this call must come before the event is
        // tracked.
        fillInOtherSequences(context, actions);
        Analysis.trackCustomEvent(context,
            "card_item_click_app_suggest", actions);

        // Non-ad items stop after the custom event.
        if (!mItem.isAd()) {
            return;
        }

        // ad monitor click report
        HashMap<String, String> event = new HashMap<>();
        // The ad's ex value is wrapped in a param map and serialized with fastjson together with
        // the action type and monitor URLs.
        event.put("ex", mItem.getEx());
        AnalyticUtil.TrackParam trackParam = new AnalyticUtil.TrackParam();
        trackParam.setActionType("CLICK");
        List<String> monitorUrls = mItem.getClickMonitorUrls();
        trackParam.setMonitorUrls(monitorUrls);
        trackParam.setParam(event);
        Analysis.trackAdActionInBG(context, JSON.toJSONString(trackParam));

        // ad track report
        trackParam.setMonitorUrls(null);
        // The monitor URLs are cleared above so only the CLICK report carries them. The same
        // trackParam is reused with only the action type changing. Native is checked before
        // deeplink, and an ad that is neither reports only CLICK.
        if (mItem.isNative()) {
            // native advertisement
            trackParam.setActionType("APP_LAUNCH_START_PACKAGENAME");
            Analysis.trackAdActionInBG(context, JSON.toJSONString(trackParam));
            if (mStarted) {
                trackParam.setActionType("APP_LAUNCH_SUCCESS_PACKAGENAME");
                Analysis.trackAdActionInBG(context, JSON.toJSONString(trackParam));
            }
        } else if (mItem.isDeeplink()) {
            // deeplink advertisement
            trackParam.setActionType("APP_LAUNCH_START_DEEPLINK");
            Analysis.trackAdActionInBG(context, JSON.toJSONString(trackParam));
            if (mStarted) {
                trackParam.setActionType("APP_LAUNCH_SUCCESS_DEEPLINK");
                Analysis.trackAdActionInBG(context, JSON.toJSONString(trackParam));
            }
        }
    }

    /**
     * Walks mDatas in order, skips null entries and counts the rest. It builds the display and
     * package name sequences with the same rules as run(). Each entry is followed by a comma, so
     * two items give "a,b,"; an empty list gives quantity "0" and empty sequences.
     */
    private void fillInOtherSequences(Context context, HashMap<String, String> actions) {
        if (mDatas == null) {
            PALog.w(TAG, "fillInOtherSequences datas is null!");
            return;
        }

        int quantity = 0;
        StringBuilder sequence = new StringBuilder();
        StringBuilder sequenceP = new StringBuilder();
        for (SuggestResponse.AppBean item : mDatas) {
            if (item == null) {
                continue;
            }

            // Items of any other type are still counted and add empty names, so [app "a", other]
            // yields "a,," with quantity 2.
            quantity++;

            String pkgName = item.getPackageName();
            String name = "";
            String nameP = "";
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

            sequence.append(name);
            sequence.append(",");
            sequenceP.append(nameP);
            sequenceP.append(",");
        }

        actions.put("CARD_ITEM_QUANTITY",
            String.valueOf(quantity));
        actions.put("CARD_ITEM_SEQUENCE_P", sequenceP.toString());
        actions.put("CARD_ITEM_SEQUENCE", sequence.toString());
    }
}
