/*
 * Builds analytics events for a card and reports them through Analysis. A single shared instance
 * keeps a weak reference to the card view given to init. Each click method starts from that view's
 * default stats merged with its extra analysis config, adds click details, and hands the map to a
 * background task that fills the last keys and reports "card_click_surrounding". Before init, or
 * once the view has been collected, click events are dropped with an error log. trackUnFavorite
 * needs no view and reports on the calling thread.
 */
package com.miui.home.launcher.assistant.transition.service.surround;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.home.launcher.assistant.transition.service.surround.view.SurroundCardView;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class SurroundTrackHelper {
    private static final String TAG = "SurroundTrackHelper";
    public static final String LOCAL_SURROUND_CARD_NAME = "surround";
    public static final String CLICK_ELEMENT_TITLE = "title";
    public static final String CLICK_ELEMENT_ITEM = "item";
    public static final String CLICK_ELEMENT_BUTTON = "button";
    public static final String ACTION_TYPE_CLICK = "click";
    public static final String ACTION_TYPE_SWIPE = "swipe";
    public static final String ACTION_TYPE_LEFT_NEXT = "left_next";
    public static final String ACTION_TYPE_RIGHT_NEXT = "right_next";
    public static final String ACTION_TYPE_LIKE = "like";
    public static final String ACTION_TYPE_DISLIKE = "dislike";
    public static final String NONE = "none";

    /**
     * Shared instance; the constructor is private, so this is the only one created here.
     */
    public static SurroundTrackHelper INSTANCE = new SurroundTrackHelper();
    /**
     * Held weakly so the helper does not keep the card view alive.
     */
    private WeakReference<SurroundCardView> baseView;

    private SurroundTrackHelper() {
    }

    public void init(SurroundCardView view) {
        baseView = new WeakReference<>(view);
    }

    private HashMap<String, String> getBaseStatParams() {
        if (baseView != null && baseView.get() != null) {
            HashMap<String, String> statsParams = baseView.get().getDefaultStatsParams();
            // Extra config entries replace default entries that share a key.
            statsParams.putAll(baseView.get().getSurroundExtraAnalysisConfig());
            return statsParams;
        } else {
            PALog.e(TAG, "Invoke init() first.");
            return null;
        }
    }

    /**
     * The map is filled and sent on a background thread, so callers must not change it after
     * passing it in. These three keys overwrite any same-named base entries.
     */
    private void trackClick(Context context, String actionType, String element, String clickId, HashMap<String, String> map) {
        ThreadDispatcher.runInBackground(()-> {
            map.put("CLICK_ELEMENT", element);
            map.put("CLICK_ID", clickId);
            map.put("action_type", actionType);
            Analysis.trackCustomEvent(context, "card_click_surrounding", map);
        });
    }

    /**
     * An item click carries a real clickId, and the location is sent as its decimal string, e.g. 3
     * becomes "3".
     */
    public void trackClickItem(Context context, String clickName, int locationType, String clickId) {
        HashMap<String, String> map = getBaseStatParams();
        if (map == null) {
            return;
        }
        map.put("CLICK_NAME", clickName);
        map.put("CLICK_LOCATION_ID", String.valueOf(locationType));
        trackClick(context, ACTION_TYPE_CLICK, CLICK_ELEMENT_ITEM, clickId, map);
    }

    /**
     * Button clicks always report NONE as the click id and let the caller choose the action type
     * and element.
     */
    public void trackClickButton(Context context, String clickName, int locationType, String clickElement, String actionType) {
        HashMap<String, String> map = getBaseStatParams();
        if (map == null) {
            return;
        }
        map.put("CLICK_NAME", clickName);
        map.put("CLICK_LOCATION_ID", String.valueOf(locationType));
        trackClick(context, actionType, clickElement, NONE, map);
    }

    public void trackClickOrSwipe(Context context, String clickName, String actionType) {
        // Location 2 and the element "button", which matches CLICK_ELEMENT_BUTTON, are fixed here.
        trackClickButton(context, clickName, 2, "button", actionType);
    }

    /**
     * Builds a fresh map without the base params, so it works without init. CARD_ITEM_SEQUENCE
     * joins order and item id with "#", e.g. "3" and "abc" give "3#abc".
     */
    public void trackUnFavorite(Context context, String cardIdSequence, String cardItemId, String cardOrder) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action_type", "click_unfavorite");
        map.put("card_name", "surrounding");
        map.put("CARD_ID_SEQUENCE", cardIdSequence);
        map.put("CARD_ITEM_SEQUENCE", cardOrder + "#" + cardItemId);
        Analysis.trackCustomEvent(context, "set_card_status_all_changed", map);
    }
}
