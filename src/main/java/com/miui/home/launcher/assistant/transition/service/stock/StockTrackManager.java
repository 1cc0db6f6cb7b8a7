/*
 * Records click analytics for the stock card. A card view registers itself through init and is
 * held weakly. Each public tracking call then moves to a background thread and builds base
 * parameters from the view's defaults, an app-or-web flag and the sequence ids. It adds the
 * click-specific fields and sends one card_item_click_stock event. If init was never called or the
 * view has been collected, the event is dropped after an error log.
 */
package com.miui.home.launcher.assistant.transition.service.stock;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.transition.core.analysis.Analysis;
import com.miui.home.launcher.assistant.transition.service.stock.view.StockCardView;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.ThreadDispatcher;
import com.miui.personalassistant.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class StockTrackManager {

    private static final String TAG = "StockTrackManager";

    /**
     * Weak, so this long-lived shared instance does not keep the card view alive; it is null until
     * init runs.
     */
    private WeakReference<StockCardView> baseView;

    // 点击元素
    public static final String CLICK_ELEMENT_ICON = "icon";
    public static final String CLICK_ELEMENT_TEXT_SWITCHER = "switcher";

    // 点击动作
    public static final String CLICK_ACTION_SETTING = "setting";
    public static final String CLICK_ACTION_SEARCH = "search";

    public static StockTrackManager INSTANCE = new StockTrackManager();

    public void init(StockCardView cardView) {
        this.baseView = new WeakReference<>(cardView);
    }

    /**
     * 基础参数
     */
    private HashMap<String, String> getBaseStatParams() {
        // Returns null rather than throwing when the view is unset or gone; both callers check for
        // null and stop.
        StockCardView view = baseView == null ? null : baseView.get();
        if (view == null) {
            PALog.e(TAG, "Invoke init() first.");
            return null;
        }
        HashMap<String, String> params = view.getDefaultStatsParams();

        // 点击行为， APP、H5
        String tigerPkg = StockConstant.PKG_TIGER_STOCK;
        boolean hasTigerApp = Utils.isInstalled(AssistantContext.getLauncherContext(), tigerPkg);
        // Checked on every call, so installing or removing the app changes later events. The
        // private trackClick later overwrites this key with its action argument.
        params.put("CLICK_ACTION", hasTigerApp ? "APP" : "H5");

        // 点击来源
        params.put("CLICK_SOURCE", tigerPkg);

        // 老虎证券标志

        params.put("CARD_ITEM_SEQUENCE_P", tigerPkg);
        params.put("CARD_ID_SEQUENCE", view.getIdSequence());

        return params;
    }

    /**
     * 点击
     */
    public void trackItemClick(final String clickId, final String clickName, final int position) {
        // Item clicks send the stock symbol as CLICK_ID and the element "item". The location id is
        // offset by two, so adapter position 0 is sent as 2 and position 3 as 5.
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = getBaseStatParams();
                if (params == null){
                    return;
                }
                params.put("CLICK_ID", clickId);

                boolean hasTigerApp = Utils.isInstalled(AssistantContext.getLauncherContext(), StockConstant.PKG_TIGER_STOCK);
                StockTrackManager.this.trackClick(clickName, "item", params, 2 + position, hasTigerApp ? "APP" : "H5");
            }
        });
    }

    /**
     * For non-item clicks such as the icon or the switcher, CLICK_ID is sent empty and the caller
     * supplies the element, location and action.
     */
    public void trackClick(final String clickName, final String elementName, final int locationId, final String action) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = getBaseStatParams();
                if (params == null) {
                    return;
                }
                params.put("CLICK_ID", "");
                StockTrackManager.this.trackClick(clickName, elementName, params, locationId, action);
            }
        });
    }

    private void trackClick(String clickName, String element, HashMap<String, String> params, int locationId, String action) {
        params.put("CLICK_NAME", clickName);
        params.put("CLICK_ELEMENT", element);
        params.put("CLICK_LOCATION_ID", String.valueOf(locationId));
        params.put("CLICK_ACTION", action);
        Analysis.trackCustomEvent(AssistantContext.getLauncherContext(), "card_item_click_stock", params);
    }

}
