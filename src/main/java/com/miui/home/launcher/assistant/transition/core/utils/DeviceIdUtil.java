/*
 * Gets a hashed device identifier through a content provider call and caches it in a volatile
 * static field once a non-null value is returned.
 */
package com.miui.home.launcher.assistant.transition.core.utils;

import android.content.Context;
import android.os.Bundle;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;

public class DeviceIdUtil {
    public static final String TAG = "DeviceIdUtil";

    private static volatile String sImeiSha256;

    /**
     * The result is cached after the first successful lookup.
     *
     * @return IMEI sha256 string
     */
    public static String getImeiSha256(Context context) {
        // Only a non-null result is cached, so a failure or a missing key leads to a new query on
        // the next call, and concurrent first calls may each query.
        if (sImeiSha256 != null) {
            return sImeiSha256;
        }
        try {
            Bundle bundle = context.getContentResolver().call(
                    Assistant2Contract.URI, "get_imei_sha256", null, null);
            // A null bundle throws here; the exception is caught and logged, and the method
            // returns null.
            if (bundle.containsKey("imei_sha256")) {
                sImeiSha256 = bundle.getString("imei_sha256");
            }
        } catch (Exception e) {
            PALog.e(TAG, "getImeiSha256", e);
        }
        return sImeiSha256;
    }

}
