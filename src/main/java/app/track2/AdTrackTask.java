/*
 * Carries one ad event to run later or inline, made of a name, a parameter map and an ad list. run
 * returns without reporting unless the CTA check on the application singleton passes. Otherwise it
 * initializes OneTrackHelper and hands all three values unchanged to its adTrack.
 */
package app.track2;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.cta.CtaDialogManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdTrackTask implements Runnable {
    public final String eventName;
    public final HashMap params;
    public final ArrayList adList;

    public AdTrackTask(String eventName, HashMap params, ArrayList adList) {
        this.eventName = eventName;
        this.params = params;
        this.adList = adList;
    }

    @Override
    public final void run() {
        PAApplication context = PAApplication.sInstance;
        // 未通过 CTA 时不上报
        if (!CtaDialogManager.Companion.isCtaGranted(context)) {
            return;
        }
        // initOneTrack is called on every run, before instance is read on the next line.
        OneTrackHelper.initOneTrack(context);
        OneTrackHelper.instance.adTrack(eventName, params, adList);
    }
}
