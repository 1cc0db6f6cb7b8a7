/*
 * Runnable that deletes all data held by UmeDataDeleterExternal for the cached device id. If that
 * cache is empty, it first fills it from the Android id.
 */
package com.miui.personalassistant.travelservice.datacenter;

import android.content.Context;
import android.provider.Settings;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.util.DeviceIdCache;
import com.norsabex.flightsdk.external.util.UmeDataDeleterExternal;

import kotlin.Unit;

public final class DeleteAllDataTask implements Runnable {
    @Override
    public final void run() {
        UmeDataDeleterExternal umeDataDeleterExternal = UmeDataDeleterExternal.INSTANCE;
        Context context = TravelCenter.INSTANCE.getApplication();
        // Lazily fill the cached device id from the Android id.
        if (DeviceIdCache.deviceId.length() == 0 && context != null) {
            synchronized (DeviceIdCache.deviceId) {
                if (DeviceIdCache.deviceId.length() == 0) {
                    String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    DeviceIdCache.deviceId = string == null ? "" : string;
                }
                Unit unit = Unit.INSTANCE;
            }
        }
        // Runs even when TravelCenter has no application, passing whatever the cache holds,
        // possibly an empty id.
        umeDataDeleterExternal.deleteAll(DeviceIdCache.deviceId, false);
    }
}
