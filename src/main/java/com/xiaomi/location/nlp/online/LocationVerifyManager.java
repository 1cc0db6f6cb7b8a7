/*
 * Sends location-verify requests off the caller's thread and counts each response that arrives in
 * StatsManager. When verify is enabled, reportVerifiedLocation starts a thread that calls
 * LocationServer.locationVerify through the singleton. init must run first.
 */
package com.xiaomi.location.nlp.online;

import app.location.engine.core.data.LocationInfo;
import app.location.engine.core.log.LogUtil;
import app.location.engine.core.util.HttpResponse;

import android.content.Context;

import com.xiaomi.location.nlp.NlpConfig;
import com.xiaomi.location.nlp.StatsManager;

public class LocationVerifyManager {
    private static final String TAG = "LocationVerifyManager";

    private static LocationVerifyManager sInstance;
    private Context mContext;

    private LocationVerifyManager(Context context) {
        mContext = context;
    }

    public static LocationVerifyManager get() {
        return sInstance;
    }

    /**
     * Only the first call stores a Context, and later calls keep it.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new LocationVerifyManager(context);
        }
    }

    private android.location.Location locationVerify(String cPkgName, android.location.Location sysLocation,
            String cpType, long duration, LocationInfo locInfo) {
        HttpResponse response = LocationServer.locationVerify(mContext, cPkgName, sysLocation, cpType, duration,
                locInfo);
        if (response != null) {
            LogUtil.d(TAG, "update count(verify) in server type=" + LocationServer.SERVICE_UPLOAD_TYPE);
            // The counter is incremented as soon as a response exists, whether or not parsing then
            // succeeds.
            StatsManager.getInstance(mContext).updateCount(LocationServer.SERVICE_UPLOAD_TYPE);
            return LocationServer.parseServerLocation(response);
        }
        return null;
    }

    public void reportVerifiedLocation(final String cPkgNames, final android.location.Location sysLocation,
            final String nlp, final long dur, final LocationInfo info) {
        // clone runs on the caller's thread before the config check, so a null info throws here
        // even when verify is disabled.
        final LocationInfo locInfo = info.clone();
        if (NlpConfig.getInstance().isVerifyEnabled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker reaches the instance through get(), which returns null until init
                    // has run.
                    LocationVerifyManager.get()
                            .locationVerify(cPkgNames, sysLocation, nlp, dur, locInfo);
                }
            }).start();
        }
    }
}
