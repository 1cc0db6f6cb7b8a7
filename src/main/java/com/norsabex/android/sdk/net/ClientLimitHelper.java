/*
 * Keeps a client-side request rate limit whose settings and counters live in MMKV storage rather
 * than in fields. updateLimitInfo stores the server-sent window length in minutes, the maximum
 * count and an on/off flag. isLimit then counts each call within the current window and reports
 * true once the count passes the maximum. While the flag is off, isLimit neither counts nor
 * blocks.
 */
package com.norsabex.android.sdk.net;

import com.norsabex.android.sdk.net.entity.s2c.LimitInfo;
import com.norsabex.android.sdk.net.utils.MMKVWrapper;

public class ClientLimitHelper {

    public static ClientLimitHelper getInstance() {
        return ClientLimitHelper.ClientLimitHelperHolder.INSTANCE;
    }

    private ClientLimitHelper() {
    }

    private static final long ONE_MINUTE = 60 * 1000;

    private static final String KEY_LIMIT_INTERVAL_START_TIME = "limitIntervalStartTime";

    private static final String KEY_REQUEST_COUNT = "requestCount";

    private static final String KEY_LIMIT_TIME_INTERVAL = "timeInterval";

    private static final String KEY_LIMIT_MAX_INTERVIEW_TIMES = "maxInterviewTimes";

    private static final String KEY_LIMIT_FLAG = "limitFlag";
    private boolean limitFlag() {
        return MMKVWrapper.getMultiInstance().getBoolean(KEY_LIMIT_FLAG, false);
    }

    /**
     * Example with a 5-minute window, a maximum of 3 and a stored count of 2 inside the window:
     * this call stores 3 and returns false. The next call computes 4 > 3 and returns true without
     * storing, so every further call in that window is also blocked.
     */
    public synchronized boolean isLimit() {
        if (!limitFlag()) {
            return false;
        }
        long startTime = System.currentTimeMillis();
        long limitIntervalStartTime = MMKVWrapper.getMultiInstance().getLong(KEY_LIMIT_INTERVAL_START_TIME, 0L);
        int lastRequestCount = MMKVWrapper.getMultiInstance().getInt(KEY_REQUEST_COUNT, 0);
        // A zero interval, the default, puts every call outside the window, so the count restarts
        // at 1 each time.
        long timeInterval = timeInterval() * ONE_MINUTE;
        int currentRequestCount = 1;
        if (startTime < (limitIntervalStartTime + timeInterval)) {
            currentRequestCount = lastRequestCount + 1;
            if (currentRequestCount > maxInterviewTimes()) {
                return true;
            }
        } else {
            // Starting a new window leaves currentRequestCount at 1, which is stored just below.
            MMKVWrapper.getMultiInstance().putLong(KEY_LIMIT_INTERVAL_START_TIME, startTime);
        }
        MMKVWrapper.getMultiInstance().putInt(KEY_REQUEST_COUNT, currentRequestCount);
        return false;
    }

    public long maxInterviewTimes() {
        return MMKVWrapper.getMultiInstance().getLong(KEY_LIMIT_MAX_INTERVIEW_TIMES, 1);
    }

    public long timeInterval() {
        return MMKVWrapper.getMultiInstance().getLong(KEY_LIMIT_TIME_INTERVAL, 0);
    }

    /**
     * Malformed JSON is dropped silently, and the stored settings are kept.
     */
    public void updateLimitInfo(String limitInfoJsonStr) {
        try {
            LimitInfo limitInfo = Convert.fromJson(limitInfoJsonStr, LimitInfo.class);
            updateLimitInfo(limitInfo);
        } catch (Exception e) {
            // ignore
        }
    }

    public synchronized void updateLimitInfo(LimitInfo limitInfo) {
        if (limitInfo == null) {
            return;
        }
        // Writes both settings together whenever either one differs from what is stored.
        if(timeInterval() != limitInfo.getTimeInterval() || maxInterviewTimes() != limitInfo.getMaxInterviewTimes()) {
            MMKVWrapper.getMultiInstance().putLong(KEY_LIMIT_TIME_INTERVAL, limitInfo.getTimeInterval());
            MMKVWrapper.getMultiInstance().putLong(KEY_LIMIT_MAX_INTERVIEW_TIMES, limitInfo.getMaxInterviewTimes());
        }
        // Only an off-to-on change starts a fresh window with a count of 1. Turning the flag off,
        // or keeping it on, leaves the counters as they are.
        if (limitFlag() != limitInfo.isLimitFlag() && limitInfo.isLimitFlag()) {
            MMKVWrapper.getMultiInstance().putInt(KEY_REQUEST_COUNT, 1);
            MMKVWrapper.getMultiInstance().putLong(KEY_LIMIT_INTERVAL_START_TIME, System.currentTimeMillis());
        }
        MMKVWrapper.getMultiInstance().putBoolean(KEY_LIMIT_FLAG, limitInfo.isLimitFlag());
    }


    public static class ClientLimitHelperHolder {
        static ClientLimitHelper INSTANCE = new ClientLimitHelper();

        private ClientLimitHelperHolder() {
        }
    }

}
