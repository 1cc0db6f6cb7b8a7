/*
 * Records one tracking event for a widget, chosen by the action string. Click and expose actions
 * send widget parameters plus the selfDesign value, with a tip that depends on the widget's
 * status. The two ad actions instead parse selfDesign as a JSON list and send it through the ad
 * tracker. Unknown actions are only logged, and exceptions from either path are logged rather than
 * thrown.
 */
package app.tracking;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.collect.Maps;
import com.google.gson.Gson;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.utils.ShoppingPageUtils;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.HashMap;
import java.util.List;

import app.track2.AnalyticsTracker;
import app.track2.TrackHelper;

public final class MaMlTrackTask implements Runnable {
    public final String action;
    public final ItemInfo itemInfo;
    public final String selfDesign;

    public MaMlTrackTask(String action, ItemInfo itemInfo, String selfDesign) {
        this.action = action;
        this.itemInfo = itemInfo;
        this.selfDesign = selfDesign;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String action = this.action;
        ItemInfo itemInfo = this.itemInfo;
        Exception e;
        try {
            boolean isClick = TextUtils.equals("clickMaMlTrack", action);
            String selfDesign = this.selfDesign;
            try {
                if (isClick || TextUtils.equals("exposeMaMlTrack", action)) {
                    // Widget parameters come from the widget ID. A null or empty map is replaced
                    // by a fresh one so self_design_new can still be added.
                    HashMap<String, Object> buildWidgetCommonParams = TrackHelper.buildWidgetCommonParams(itemInfo.getWidgetId(), PAApplication.instance);
                    HashMap<String, Object> params = buildWidgetCommonParams;
                    if (buildWidgetCommonParams == null || params.isEmpty()) {
                        params = Maps.newHashMap();
                    }
                    params.put("self_design_new", selfDesign);
                    if (TextUtils.equals("clickMaMlTrack", action)) {
                        // A widget status of 0 selects the first tip and any other status the
                        // second; exposure below chooses the same way.
                        AnalyticsTracker.trackClick(ShoppingPageUtils.getWidgetStatus(itemInfo.getWidgetId()) == 0 ? "603.1.21.1.22556" : "603.1.20.1.22555", params);
                        return;
                    } else {
                        AnalyticsTracker.trackExpose(ShoppingPageUtils.getWidgetStatus(itemInfo.getWidgetId()) == 0 ? "603.1.21.1.22553" : "603.1.20.1.22552", params);
                        return;
                    }
                }
                // Reaching this point means the action was neither click nor expose, so only the
                // two ad actions continue.
                if (!TextUtils.equals("clickMaMlAdTrack", action) && !TextUtils.equals("exposeMaMlAdTrack", action)) {
                    Log.e("MaMlTracker", "action unknown");
                    return;
                }
                HashMap adParams = new HashMap();
                // Here selfDesign must be JSON that matches AdTrackTypeToken. A parse failure is
                // caught and logged below.
                adParams.put("adTrackInfo", AdTrackBuilder.buildAdTrackList(action, (List) new Gson().fromJson(selfDesign, new AdTrackTypeToken().getType())));
                // Click ads are sent as click events and expose ads as view events, each with its
                // own tip.
                if (TextUtils.equals("clickMaMlAdTrack", action)) {
                    adParams.put("tip", "603.1.25.1.28566");
                    AnalyticsTracker.adTrack("click", adParams, null);
                } else {
                    adParams.put("tip", "603.1.25.1.28565");
                    AnalyticsTracker.adTrack("view", adParams, null);
                }
            } catch (Exception ex) {
                e = ex;
                Log.e("MaMlTracker", "exposeMaMl", e);
            }
        } catch (Exception ex) {
            e = ex;
            Log.e("MaMlTracker", "exposeMaMl", e);
        }
    }
}
