// Stand-in for the payment SDK's location reporter (com.alipay.mobile.common.deviceinfo.LocationReporter):
// the SDK sends the device location to the payment server under a topic; no payment server is here,
// so a report is only logged.
package com.alipay.mobile.common.deviceinfo;

import android.util.Log;

public final class LocationReporter {
    private static final LocationReporter INSTANCE = new LocationReporter();

    public static LocationReporter getInstance() {
        return INSTANCE;
    }

    public void report(String topic) {
        Log.i("LocationReporter", "location report not sent (no payment server): " + topic);
    }
}
