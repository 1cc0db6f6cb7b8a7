/*
 * Supplies a LayoutInflater for the host's activity. It returns null and logs an error when the
 * activity is finishing or destroyed, so callers must handle null.
 */
package com.miui.personalassistant.service.travel.views;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;

public final class SheetHostInflaterProvider implements kotlin.jvm.functions.Function0 {
    public final BottomSheetHost host;

    public SheetHostInflaterProvider(BottomSheetHost bottomSheetHost) {
        this.host = bottomSheetHost;
    }

    @Override
    public final Object invoke() {
        Activity activity;
        BottomSheetHost bottomSheetHost = this.host;
        // Either state counts as unusable; only an activity that is neither finishing nor
        // destroyed is used.
        if (!bottomSheetHost.activity.isFinishing() && !bottomSheetHost.activity.isDestroyed()) {
            activity = bottomSheetHost.activity;
        } else {
            activity = null;
        }
        if (activity != null) {
            return LayoutInflater.from(activity);
        }
        Log.e("BottomSheetController", "init LayoutInflater failed: activity is destroyed");
        return null;
    }
}
