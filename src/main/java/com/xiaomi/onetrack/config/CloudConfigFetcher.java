/*
 * Fetches cloud configuration from a content provider at randomized intervals and passes the
 * returned string to DeviceInfo.handleCloudConfig. A caller first takes the single-flight flag
 * with acquireFetchLock, then calls tryFetch. tryFetch checks network, app version and the stored
 * next-fetch time in canFetch, reschedules with saveNextFetchTime, and queries through
 * fetchFromApp. The next-fetch time is kept in a volatile field mirrored to PrefUtils, and the app
 * ids sent are persisted there too, so the set grows as new ids merge in. submitConfigUpdate is a
 * separate path that runs a ConfigUpdateTask on TaskExecutor.
 */
package com.xiaomi.onetrack.config;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.onetrack.api.ErrorReporter;
import com.xiaomi.onetrack.app.AppContext;
import com.xiaomi.onetrack.crypto.CryptoUtils;
import com.xiaomi.onetrack.net.NetworkUtils;
import com.xiaomi.onetrack.util.Log2;
import com.xiaomi.onetrack.util.PrefUtils;
import com.xiaomi.onetrack.util.TaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;

public class CloudConfigFetcher {
    /**
     * Not final, so code in the same package can change the threshold that isAppVersionSupported
     * compares the app's version code against.
     */
    static int MIN_SUPPORTED_VERSION_CODE = 2026060800;
    private static final String TAG = "OTCloudControlFetcher";
    private static final String CLOUD_CONFIG_PATH = "cloudConfig";
    private static final String CLOUD_CONFIG_URI = "content://com.miui.analytics.OneTrackProvider/cloudConfig";
    /**
     * Same authority as in CLOUD_CONFIG_URI; it is package-visible and not read in this class.
     */
    static final String PROVIDER_AUTHORITY = "com.miui.analytics.OneTrackProvider";
    private static final String PARAM_PKG = "pkg";
    private static final String PARAM_SIGN = "sign";
    private static final String PARAM_APP_IDS = "appIds";
    /**
     * Bounds for fetch spacing in milliseconds: 172800000 ms is 48 hours and 345600000 ms is 96
     * hours.
     */
    private static final long MIN_FETCH_INTERVAL_MS = 172800000L;
    private static final long MAX_FETCH_INTERVAL_MS = 345600000L;
    /**
     * Single-flight flag: acquireFetchLock sets it, and tryFetch clears it on every exit path.
     */
    private static final AtomicBoolean fetching = new AtomicBoolean(false);
    /**
     * -1 means not yet loaded from preferences; canFetch loads it lazily on first use.
     */
    private static volatile long nextFetchTime = -1L;

    private CloudConfigFetcher() {
    }

    public static boolean acquireFetchLock() {
        // Only one caller gets true until tryFetch clears the flag; a caller that gets false
        // should not fetch.
        return fetching.compareAndSet(false, true);
    }

    public static void tryFetch() {
        if (!canFetch()) {
            Log2.d("OTCloudControlFetcher", "tryFetch: canFetch is false, skip");
            // Released on this early exit as well, otherwise the flag would stay set and every
            // later acquireFetchLock call would return false.
            fetching.set(false);
            return;
        }
        try {
            // Rescheduling happens before fetching, so a fetch that fails or finds nothing still
            // waits a full interval before the next try.
            saveNextFetchTime();
            fetchFromApp();
        } finally {
            fetching.set(false);
        }
    }

    public static boolean canFetch() {
        boolean networkConnected = NetworkUtils.isConnected();
        if (!networkConnected) {
            Log2.d("OTCloudControlFetcher", "canFetch: network not connected");
            return false;
        }
        if (!isAppVersionSupported()) {
            Log2.d("OTCloudControlFetcher", "canFetch: app version not supported");
            return false;
        }
        if (nextFetchTime == -1L) {
            nextFetchTime = PrefUtils.getNextCloudFetchTime();
        }
        // A stored value of zero or less counts as no schedule, so fetching is allowed.
        if (nextFetchTime > 0L) {
            long now = System.currentTimeMillis();
            if (now < nextFetchTime) {
                Log2.d("OTCloudControlFetcher", "canFetch: not time yet, nextFetchTime=" + nextFetchTime);
                return false;
            }
        }
        return true;
    }

    public static boolean isAppVersionSupported() {
        int appVersion = AppContext.getAppVersionCode();
        boolean supported = appVersion >= MIN_SUPPORTED_VERSION_CODE;
        Log2.d("OTCloudControlFetcher", "isSupportCloudConfigFromApp: versionCode=" + appVersion + " MIN=" + MIN_SUPPORTED_VERSION_CODE + " supported=" + supported);
        return supported;
    }

    public static void fetchFromApp() {
        try {
            String appIdsJson = PrefUtils.getCloudAppIds();
            List<String> recordedIds = parseAppIds(appIdsJson);
            // Stored ids come first, then registered ones; the LinkedHashSet drops duplicates and
            // keeps first-seen order, so stored [a,b] plus registered [b,c] gives [a,b,c].
            LinkedHashSet<String> appIds = new LinkedHashSet<String>(recordedIds);
            appIds.addAll(DeviceInfo.getRegisteredAppIds());
            if (appIds.isEmpty()) {
                Log2.d("OTCloudControlFetcher", "fetchFromApp: no appIds registered");
                return;
            }
            JSONArray jsonArray = new JSONArray();
            for (String id : appIds) {
                jsonArray.put(id);
            }
            String appIdsParam = jsonArray.toString();
            // The merged list is saved before the context check, so ids accumulate across runs
            // even when the query is skipped.
            PrefUtils.setCloudAppIds(appIdsParam);
            Log2.d("OTCloudControlFetcher", "fetchFromApp: querying appIds=" + appIdsParam);
            Context context = AppContext.getContext();
            if (context == null) {
                Log2.d("OTCloudControlFetcher", "fetchFromApp: context is null, skip");
                return;
            }
            String pkg = context.getPackageName();
            if (TextUtils.isEmpty(pkg)) {
                Log2.d("OTCloudControlFetcher", "fetchFromApp: pkg is empty, skip");
                return;
            }
            // The sign parameter is the CryptoUtils hash of "cloudConfig" followed by the package
            // name.
            String signTag = CLOUD_CONFIG_PATH + pkg;
            String sign = CryptoUtils.hash(signTag);
            Uri uri = Uri.parse(CLOUD_CONFIG_URI).buildUpon().appendQueryParameter(PARAM_PKG, pkg).appendQueryParameter(PARAM_SIGN, sign).appendQueryParameter(PARAM_APP_IDS, appIdsParam).build();

            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                String configData;
                try {
                    // Only the first column of the first row is read, and the cursor is closed
                    // before the data is handled.
                    configData = cursor.moveToFirst() ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                }
                if (TextUtils.isEmpty(configData)) {
                    Log2.d("OTCloudControlFetcher", "fetchFromApp: configData is empty");
                    return;
                }
                Log2.d("OTCloudControlFetcher", "fetchFromApp: received configData=" + configData);
                DeviceInfo.handleCloudConfig(configData);
            } else {
                Log2.d("OTCloudControlFetcher", "fetchFromApp: cursor is null");
            }
        } catch (Throwable e) {
            // Every Throwable is caught and reported here, so callers of fetchFromApp never see an
            // exception.
            ErrorReporter.log(e, new StringBuilder("fetchFromApp: exception "), "OTCloudControlFetcher");
        }
    }

    // Schedules the next fetch at a random point between the min and max interval from now.
    public static void saveNextFetchTime() {
        // Math.random returns a value in [0,1), so the interval falls in [48h, 96h); for example
        // 0.5 gives 172800000 + 86400000 = 259200000 ms.
        long interval = MIN_FETCH_INTERVAL_MS + (long) (Math.random() * (MAX_FETCH_INTERVAL_MS - MIN_FETCH_INTERVAL_MS));
        long next = System.currentTimeMillis() + interval;
        nextFetchTime = next;
        // Persisted so the schedule survives process restarts; canFetch reloads it whenever the
        // field is -1.
        PrefUtils.setNextCloudFetchTime(next);
        Log2.d("OTCloudControlFetcher", "saveNextFetchTime: next=" + next + " interval=" + interval + "ms");
    }

    public static void submitConfigUpdate(String configData) {
        // Null or empty data schedules no task.
        if (TextUtils.isEmpty(configData)) {
            return;
        }
        TaskExecutor.execute(new ConfigUpdateTask(configData));
    }

    private static List<String> parseAppIds(String json) {
        ArrayList<String> result = new ArrayList<String>();
        if (TextUtils.isEmpty(json)) {
            return result;
        }
        try {
            // A malformed string throws here before any id is added, so the result is empty.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries are trimmed and blanks dropped; duplicates are kept here and removed
                // later by the set in fetchFromApp.
                String appId = jsonArray.optString(i, "").trim();
                if (!TextUtils.isEmpty(appId)) {
                    result.add(appId);
                }
            }
        } catch (JSONException e) {
            Log2.d("OTCloudControlFetcher", "parseAppIds: invalid json, ignored");
        }
        return result;
    }
}
