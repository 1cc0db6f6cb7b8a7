/*
 * Reports one event with a custom tip. run writes the tip and AnalyticsTracker's common parameters
 * into the caller's map. Then, only if the CTA check passes, it initializes OneTrackHelper and
 * sends the event type with that map.
 */
package app.track2;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.cta.CtaDialogManager;

import java.util.Map;

public final class TipTrackTask implements Runnable {
    public final String tip;
    public final Map params;
    public final String eventType;

    public TipTrackTask(String tip, String eventType, Map params) {
        this.tip = tip;
        this.params = params;
        this.eventType = eventType;
    }

    @Override
    public final void run() {
        // 添加 tip 及公共参数
        params.put("tip", tip);
        // The map is filled before the CTA check, so the caller's map is changed even when nothing
        // is reported.
        AnalyticsTracker.addCommonParams(params);
        PAApplication context = PAApplication.sInstance;
        // 未通过 CTA 时不上报
        if (!CtaDialogManager.Companion.isCtaGranted(context)) {
            return;
        }
        OneTrackHelper.initOneTrack(context);
        OneTrackHelper.instance.track(eventType, params);
    }
}
