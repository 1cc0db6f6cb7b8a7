/*
 * Reports one event by name with the caller's map as given, adding no tip or common parameters.
 * run stops without reporting when the CTA check on the application singleton fails; otherwise it
 * initializes OneTrackHelper and sends the event.
 */
package app.track2;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.cta.CtaDialogManager;

import java.util.Map;

public final class TrackTask implements Runnable {
    public final String eventName;
    public final Map params;

    public TrackTask(String eventName, Map params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public final void run() {
        PAApplication context = PAApplication.sInstance;
        // 未通过 CTA 时不上报
        if (!CtaDialogManager.Companion.isCtaGranted(context)) {
            return;
        }
        OneTrackHelper.initOneTrack(context);
        OneTrackHelper.instance.track(eventName, params);
    }
}
