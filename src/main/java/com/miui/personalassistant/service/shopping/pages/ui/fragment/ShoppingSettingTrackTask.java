/*
 * Runs one of two jobs chosen by kind. Kind 0 reports an exposure for the
 * ShoppingSettingFragment's source id through a PromoCardTwo report dispatched as scene 1; any
 * other kind treats target as a View and moves accessibility focus to it.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.view.View;

import java.util.HashMap;

import promo.PromoCardTwo;
import app.report.ComponentReporter;
import app.track2.TrackReporter;

public final class ShoppingSettingTrackTask implements Runnable {
    public final int kind;
    public final Object target;

    public ShoppingSettingTrackTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        HashMap params = null;
        Object obj = this.target;
        switch (i) {
            case 0:
                int sourceId = ((ShoppingSettingFragment) obj).getViewModel().sourceId;
                ComponentReporter reporter = new PromoCardTwo(sourceId);
                reporter.setComponentOriginId(sourceId);
                reporter.dispatchScene(1);
                // The report data field is read directly; a null map goes out as null params.
                HashMap hashMap = reporter.reportData;
                if (hashMap != null) {
                    params = hashMap;
                }
                TrackReporter.trackExposeGeneral(params);
                return;
            default:
                ((View) obj).performAccessibilityAction(64, null);
                return;
        }
    }
}
