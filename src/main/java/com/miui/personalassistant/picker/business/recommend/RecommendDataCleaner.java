/*
 * Runnable that performs one of two tasks, chosen by classId. With 0, it calls
 * RecommendTracker.openInternal. Any other value deletes all data held by UmeDataDeleterExternal
 * for this device's Android ID. That ID is read lazily from Settings.Secure and cached in the
 * shared TravelDeviceUtil.androidId field, so later runs skip the lookup.
 */
package com.miui.personalassistant.picker.business.recommend;

import android.content.Context;
import android.provider.Settings;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.util.TravelDeviceUtil;
import com.norsabex.flightsdk.external.util.UmeDataDeleterExternal;

import kotlin.Unit;

public final class RecommendDataCleaner implements Runnable {
    public final int classId;

    public RecommendDataCleaner(int i) {
        this.classId = i;
    }

    @Override
    public final void run() {
        switch (this.classId) {
            case 0:
                RecommendTracker.openInternal();
                return;
            default:
                UmeDataDeleterExternal umeDataDeleterExternal = UmeDataDeleterExternal.INSTANCE;
                Context context = TravelCenter.application;
                // The outer check skips locking once the ID is cached, or when no application
                // context is set. The inner check stops a second thread from querying Settings
                // again after the first has filled the cache.
                if (TravelDeviceUtil.androidId.length() == 0 && context != null) {
                    synchronized (TravelDeviceUtil.androidId) {
                        if (TravelDeviceUtil.androidId.length() == 0) {
                            String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
                            // A null from Settings becomes an empty string, so androidId never
                            // holds null and the length checks stay valid. An empty result also
                            // means the lookup is retried on the next run.
                            String str = "";
                            if (string != null) {
                                str = string;
                            }
                            TravelDeviceUtil.androidId = str;
                        }
                        Unit unit = Unit.INSTANCE;
                    }
                }
                // deleteAll runs even when context was null, using whatever androidId holds at
                // that point, which may be empty.
                umeDataDeleterExternal.deleteAll(TravelDeviceUtil.androidId, false);
                return;
        }
    }
}
