/*
 * Builds parameter maps for sports card analytics events and sends them through
 * Analysis.trackCustomEvent, mostly on a background thread via ThreadDispatcher. init must be
 * called with the card view first. Click and download events start from that view's default stats
 * params, and if the view is not set or has been collected, they return without sending anything.
 * League dialog events build their own maps around a fixed card name and do not depend on init.
 */
package com.miui.personalassistant.sports;

import android.content.Context;

import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.home.launcher.assistant.transition.service.sports.view.SportsCardView;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * @Description tracks
 */
public final class SportsTrackHelper {

    private static final String TAG = "SportsTrackHelper";

    public static SportsTrackHelper INSTANCE = new SportsTrackHelper();

    /**
     * Held weakly, so the shared instance does not by itself keep the card view reachable; once
     * the view is collected, getBaseStatParams returns null.
     */
    private WeakReference<SportsCardView> baseView;

    public static final String PAGE_HOME = "home_page";
    public static final String PAGE_FAV = "fav_page";
    public static final String PAGE_CLUB = "club_page";

    public static final String CLICK_ELEMENT_TITLE = "title";
    public static final String CLICK_ELEMENT_ITEM = "item";
    public static final String CLICK_ELEMENT_BUTTON = "button";

    public static final String NONE = "none";

    public void init(SportsCardView sportsCardView) {
        this.baseView = new WeakReference<>(sportsCardView);
    }

    /**
     * Starts from the card view's default params and tags them with an APP click action and the
     * sports app package as source. Returns null after logging when init was not called or the
     * view is gone; every caller checks for this and drops the event.
     */
    private HashMap<String, String> getBaseStatParams() {
        if (baseView == null || baseView.get() == null) {
            PALog.e(TAG, "Invoke init() first.");
            return null;
        }

        HashMap<String, String> map = baseView.get().getDefaultStatsParams();
        map.put("CLICK_ACTION", "APP");
        map.put("CLICK_SOURCE", SportsConstants.PACKAGE_HUPU);
        return map;
    }

    public void trackShowLeagueDialog(final Context context, String cardItemSequence, int cardItemQuantity) {
        // The params map is built inside the background task, so only the arguments are captured
        // on the calling thread.
        ThreadDispatcher.runInBackground(() -> Analysis.trackCustomEvent(context, "card_view_sports_all_pop",
                getBaseLeagueDialogParams(context, cardItemSequence, cardItemQuantity)));
    }

    public void trackClickLeagueDialogItem(final Context context, String cardItemSequence, int cardItemQuantity, String clickName) {
        // Same keys as the dialog show event, plus the element type fixed to item and the clicked
        // name.
        HashMap<String, String> params = getBaseLeagueDialogParams(context, cardItemSequence, cardItemQuantity);
        params.put("CLICK_ELEMENT", CLICK_ELEMENT_ITEM);
        params.put("CLICK_NAME", clickName);
        ThreadDispatcher.runInBackground(() -> Analysis.trackCustomEvent(context, "card_button_click_sports_all_pop", params));
    }

    private HashMap<String, String> getBaseLeagueDialogParams(Context context, String cardItemSequence, int cardItemQuantity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("CARD_NAME", PAGE_HOME);
        params.put("CARD_ITEM_SEQUENCE", cardItemSequence);
        params.put("CARD_ITEM_QUANTITY", String.valueOf(cardItemQuantity));
        return params;
    }

    /**
     * Item and button clicks share the event id card_item_click_sports and differ only in
     * CLICK_ELEMENT, which is item here and caller-chosen in trackClickButton; the int position is
     * sent as a decimal string, e.g. 2 becomes "2".
     */
    public void trackClickItem(Context context, String clickName, int cardItemSequence) {
        HashMap<String, String> params = getBaseStatParams();
        if (params == null) {
            return;
        }

        params.put("CLICK_NAME", clickName);
        params.put("CLICK_LOCATION_ID", String.valueOf(cardItemSequence));
        trackClick(context, "card_item_click_sports", CLICK_ELEMENT_ITEM, params);
    }

    public void trackClickButton(Context context, String clickName, int cardItemSequence, String clickElement) {
        HashMap<String, String> params = getBaseStatParams();
        if (params == null) {
            return;
        }

        params.put("CLICK_NAME", clickName);
        params.put("CLICK_LOCATION_ID", String.valueOf(cardItemSequence));
        trackClick(context, "card_item_click_sports", clickElement, params);
    }

    public void trackClickDownload(Context context, String downloadStatus) {
        HashMap<String, String> params = getBaseStatParams();
        if (params == null) {
            PALog.w(TAG, "getBaseStatParams is null");
            return;
        }

        // Sends a fresh map rather than the base one: only the card location, id and name are
        // copied over, so CLICK_ACTION and CLICK_SOURCE are left out, and a key the view did not
        // supply is copied as null.
        HashMap<String, String> newParams = new HashMap<>();
        newParams.put("CARD_LOCATION_ID", params.get("CARD_LOCATION_ID"));
        newParams.put("CARD_APP_SOURCE", SportsConstants.PACKAGE_HUPU);
        newParams.put("CARD_ID", params.get("CARD_ID"));
        newParams.put("CARD_NAME", params.get("CARD_NAME"));
        newParams.put("source", PAGE_HOME);
        // SportsUtil.startHUPU passes the label text of the install dialog button that was
        // pressed.
        newParams.put("CLICK_NAME", downloadStatus);
        ThreadDispatcher.runInBackground(() -> Analysis.trackCustomEvent(context, "card_download_click", newParams));
    }

    private void trackClick(Context context, String eventId, String clickElement, HashMap<String, String> params) {
        // CLICK_ELEMENT and CLICK_ID are written into the map on the background thread, in the
        // same task that sends it; CLICK_ID is always none for these events.
        ThreadDispatcher.runInBackground(() -> {
            params.put("CLICK_ELEMENT", clickElement);
            params.put("CLICK_ID", NONE);
            Analysis.trackCustomEvent(context, eventId, params);
        });
    }

    public void trackFavTeam(Context context, String favOption, String favName, Integer favStatus) {
        HashMap<String, String> params = new HashMap<>();
        // Only FAV_YES counts as add; null, FAV_NO, FAV_FOCUS_YES or any other value is sent as
        // delete. The null check must come first because comparing the Integer with an int unboxes
        // it and would throw on null.
        params.put("action_type", ((favStatus == null) || favStatus != SportsConstants.FAV_YES) ? "delete" : "add");
        params.put("card_name", favOption);
        params.put("team_list_sequence", favName);
        // Each call reports a single team, so the size is always "1"; unlike the other events,
        // this one is sent on the calling thread.
        params.put("team_list_size", String.valueOf(1));
        Analysis.trackCustomEvent(context, "set_card_status_all_changed", params);
    }
}
