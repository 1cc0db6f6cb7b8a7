/*
 * Runnable for three deferred jobs chosen by kind: passing a key and a double array to a
 * BasicEditItemView's setMamlViewList, reporting a tracked event with a tip and common parameters,
 * or deleting products from a ShoppingViewModel. Payload and extra must be Serializable, and the
 * four-argument constructor casts extra at once, so a wrong type fails when the task is built
 * rather than when it runs.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.core.cta.CtaDialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import shopping2.ShoppingViewModel;
import app.track2.OneTrackHelper;
import app.track2.TrackReporter;

public final class EditItemTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Serializable payload;
    public final Serializable extra;

    public EditItemTask(Object target, Serializable payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = (Serializable) extra;
    }

    /**
     * Sets kind 1. The map becomes the target and run changes it in place, so any caller that
     * shares the map will see the added entries.
     */
    public EditItemTask(String tip, String eventName, Map map) {
        this.kind = 1;
        this.payload = tip;
        this.target = map;
        this.extra = eventName;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                String key = (String) this.payload;
                double[] values = (double[]) this.extra;
                ((BasicEditItemView) this.target).setMamlViewList(key, values);
                return;
            case 1:
                PAApplication application = PAApplication.sApplication;
                Map map = (Map) this.target;
                // The tip entry and the common parameters are added to the map even when the CTA
                // check below blocks sending.
                map.put("tip", (String) this.payload);
                TrackReporter.putCommonParams(map);
                String eventName = (String) this.extra;
                PAApplication application2 = PAApplication.sApplication;
                Boolean cachedAllowed = CtaDialogManager.ctaWelcome;
                // Only report once the CTA check passes.
                if (CtaDialogManager.Companion.isAllowed(application2)) {
                    // OneTrack is set up first (once per process); the call comes before the static
                    // instance is read.
                    OneTrackHelper.initOneTrack(application2);
                    OneTrackHelper.instance.track(eventName, map);
                }
                return;
            default:
                ArrayList list = (ArrayList) this.payload;
                ArrayList deletedProducts = (ArrayList) this.extra;
                ShoppingViewModel.deleteShoppingProducts((ShoppingViewModel) this.target, list, deletedProducts);
                return;
        }
    }
}
