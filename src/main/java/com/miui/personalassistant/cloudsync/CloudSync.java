/*
 * Fetches the config and card-guide payloads and registers receivers for periodic pushes. After a
 * delay on the main looper, registerCloudSync starts a thread that registers receivers with
 * WhetstoneCloudControlManager and then directly fetches whatever was synced more than a day ago.
 * On API level 23 and up, the config fetch and its receiver registration happen only in
 * CloudSyncFileM, gated by the "key_cta" card status. Config data goes to
 * CloudReceiver.parseCloudSyncData and guide data to WebCardReceiver.parseGuideData. The version
 * string from each response is stored in content storage and read back to add a "ver" parameter to
 * later requests and push URLs.
 */
package com.miui.personalassistant.cloudsync;

import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.interfaces.ContentStorage;
import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.request.core.JSONRequest;
import com.miui.personalassistant.util.CardStatusUtil;
import com.miui.personalassistant.util.CryptUtil;
import com.miui.personalassistant.util.Preference;
import com.miui.personalassistant.util.Util;
import com.miui.support.os.SystemPropertiesCompat;
import com.miui.whetstone.CloudControlInfo;
import com.miui.whetstone.WhetstoneCloudControlManager;

import java.io.File;
import java.util.Locale;
import java.util.Random;

import miui.os.Build;

public class CloudSync {
    private static final String TAG = "CloudSync";

    /**
     * Created on first use by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static CloudSync sInstance;
    private static final String UNKNOWN_STR = "unknown";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day: the minimum age of the last sync before a
     * direct fetch, unless debug logging is on.
     */
    private static final long TIME_VALID = 24 * 60 * 60 * 1000;
    public static final String REQUEST_CONFIG_URL = "https://service.example/assist/config";
    public static final String REQUEST_CARD_URL = "https://service.example/assist/cards";
    /**
     * Application context set by registerCloudSync; CloudSyncFile and commonCloudControlURL read
     * it.
     */
    private Context mContext;

    /**
     * URL parameters
     */
    private static final String URL_PER_VERSION = "perver";
    private static final String URL_TYPE = "t";
    private static final String URL_IME_H = "m";
    private static final String URL_CHANNEL = "channel";
    private static final String URL_MIUI_VERSION = "v";
    private static final String URL_DEVICE = "d";
    private static final String URL_LAN = "l";
    private static final String URL_REGION = "r";
    private static final String URL_VERSION = "ver";

    private static final String DEVICE = SystemPropertiesCompat.get("ro.product.device", UNKNOWN_STR);
    private static final String REGION = Build.getRegion();
    private static final String MIUI_VERSION = "MIUI-" + android.os.Build.VERSION.INCREMENTAL;
    /**
     * Below API level 23, CloudSyncFile fetches config and registerCloudSync registers
     * CloudReceiver; at 23 or above, only CloudSyncFileM does both.
     */
    private static final int M = 23;

    /**
     * Shared by every caller and created lazily by saveVerCodeToDb or getVerCodeFromDb.
     */
    private static ContentStorage mContentStorage;
    private CloudSync() {
    }

    public synchronized static CloudSync getInstance() {
        if (null == sInstance) {
            sInstance = new CloudSync();
        }
        return sInstance;
    }

    public void registerCloudSync(Context context, long delayMillis) {
        // With a null context nothing is scheduled.
        if (context == null) {
            return;
        }
        mContext = context.getApplicationContext();

        final Thread thread = new Thread() {
            @Override
            public void run() {
                // Registration runs first, so the push URLs carry the version stored by the
                // previous run; the fetch after it may store a newer version.
                registerCloudSync(mContext);
                CloudSyncFile(mContext);
            }
        };
        // The main-looper handler only delays the thread start; network and database work stay on
        // the thread. Each call creates and starts another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                thread.start();
            }
        }, delayMillis);
        PALog.d(TAG, "registerCloudSync");
    }

    public void CloudSyncFileM(final Context context, long delayMillis) {
        PALog.i(TAG, "cta status=" + CardStatusUtil.getCardStatus(context, "key_cta", true));
        // Runs only when the status is false; because it defaults to true, a missing status skips
        // the work.
        if (android.os.Build.VERSION.SDK_INT >= M
                && !CardStatusUtil.getCardStatus(context, "key_cta", true)) {

            final Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        JSONRequest request = createCloudControlRequest(context);
                        // A nonzero status skips parsing and the version save, but registration
                        // below still runs.
                        if (request.getStatus() == 0) {
                            String data = request.requestData();
                            // parseCloudSyncData itself rejects empty or null data.
                            CloudReceiver.parseCloudSyncData(context, data);
                            saveVerCodeToDb(context, "PREF_CONTROL_VERSION", request.getVer());
                        }
                        //register
                        registerWhetstoneFunc(context, CloudReceiver.class.getName(), commonCloudControlURL(context));
                    } catch (Exception e) {
                        PALog.e(TAG, "CloudSyncFileM E:" + e.getMessage());
                    }
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    thread.start();
                }
            }, delayMillis);
        }
    }

    private void CloudSyncFile(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT < M) {
                // CloudReceiver.parseData also writes this key on each push, so either a push or a
                // fetch restarts the one-day window. Example: a sync 23 hours ago gives about
                // 82,800,000 ms, which is not above TIME_VALID, so the fetch is skipped; 25 hours
                // ago fetches.
                long Stmap = Preference.getLong(mContext,
                        "PREF_SYNC_TIMESTAMP", 0);
                if ((System.currentTimeMillis() - Stmap) > TIME_VALID || PALog.isDebug()) {
                    JSONRequest request = createCloudControlRequest(context);
                    if (request.getStatus() == 0) {
                        String data = request.requestData();
                        CloudReceiver.parseCloudSyncData(context, data);
                        saveVerCodeToDb(context, "PREF_CONTROL_VERSION", request.getVer());
                    }
                    // Written even when the status is nonzero, so a failed request waits another
                    // day.
                    Preference.setLong(context,
                            "PREF_SYNC_TIMESTAMP", System.currentTimeMillis());
                }
            }

            long lastStmap = Preference.getLong(mContext,
                    "PREF_SYNC_CARD_TIMESTAMP", 0);
            // The card guide is fetched at any API level; an exception in the config step above
            // skips it because both share one try.
            if ((System.currentTimeMillis() - lastStmap) > TIME_VALID || PALog.isDebug()) {
                JSONRequest request = createCardGuideRequest(context);
                if (request.getStatus() == 0) {
                    String data = request.requestData();
                    WebCardReceiver.parseGuideData(context, data);
                    saveVerCodeToDb(context, "PREF_GUIDE_VERSION", request.getVer());
                }
                Preference.setLong(context,
                        "PREF_SYNC_CARD_TIMESTAMP", System.currentTimeMillis());
            }

        } catch (Exception e) {
            PALog.e(TAG, "CloudSyncFile E:" + e.getMessage());
        }
    }

    private void registerWhetstoneFunc(Context context, String receiverName, String url) {
        ComponentName comp = new ComponentName(context.getPackageName(),
                receiverName);
        try {
            // Unregistering first lets the registration below replace an earlier one; an
            // unregister failure is logged and registration continues.
            WhetstoneCloudControlManager.unregisterMiuiWhetstoneCloudSync(comp);
        } catch (Exception e) {
            PALog.e(TAG, "unregisterCloudSync receverName:" + receiverName + " E:" + e.getMessage());
        }
        long seedVal = getRandomSeed(context);
        // nextInt(110) returns 0..109, so the first trigger comes 10..119 minutes after
        // registration; for example, 0 gives 10.
        int random = getRandomNextInt(seedVal, 110, 10);
        int triggerDelayAtMin = random;
        // 1440 minutes is 24 hours; with debug logging on, both the delay and the interval become
        // 1 minute.
        int intervalAtMin = 1440;
        if (PALog.isDebug()) {
            triggerDelayAtMin = 1;
            intervalAtMin = 1;
        }
        CloudControlInfo info = new CloudControlInfo(context.getPackageName(),
                receiverName, url, "", "GET", triggerDelayAtMin,
                intervalAtMin, 0, true, "");
        // Stays -1 in the log when registration throws.
        int ret = -1;
        try {
            ret = WhetstoneCloudControlManager.registerMiuiWhetstoneCloudSync(comp, info);
        } catch (Exception e) {
            PALog.e(TAG, "RegisterCloudSync e:" + e.getMessage());
        }
        PALog.d(TAG, "RegisterCloudSync ret:" + ret);
    }

    private void registerCloudSync(Context context) {
        if (android.os.Build.VERSION.SDK_INT < M) {
            //register
            registerWhetstoneFunc(context, CloudReceiver.class.getName(), commonCloudControlURL(context));
        }
        //card guide
        registerWhetstoneFunc(context, WebCardReceiver.class.getName(), commmonCardGuideURL(context));
    }

    public long getRandomSeed(Context context) {
        long seed = System.currentTimeMillis();
        try {
            // parseLong throws NumberFormatException on null or non-numeric text, and then the
            // seed is the time alone; a large id wraps around on overflow without an error.
            long id = Long.parseLong(Util.getIMEI(context));
            seed += id;
        } catch (NumberFormatException e) {
            PALog.e(TAG, "NumberFormatException e:" + e.getMessage());
        }
        return seed;
    }

    private int getRandomNextInt(long seed, int n, int increment) {
        Random random = new Random(seed);
        return random.nextInt(n) + increment;
    }

    /*save sync version to db*/
    private void saveVerCodeToDb(Context context, String key,
                                            String ver) {
        if (mContentStorage == null) {
            mContentStorage = new AssistantContentStorage();
        }
        try {
            // An empty or null version is not stored, so the newest earlier row stays in effect.
            if (!TextUtils.isEmpty(ver)) {
                mContentStorage.insert(context, key,
                        "0", "0", System.currentTimeMillis(), ver);
                PALog.d(TAG, "saveVerCodeToDb " + ver);
            }
        } catch (Exception e) {
            PALog.e(TAG, "saveVerCodeToDb", e);
        }
    }

    private String getVerCodeFromDb(Context context, String key) {
        if (mContentStorage == null) {
            mContentStorage = new AssistantContentStorage();
        }
        String verCode = "";
        Cursor cursor = null;
        try {
            // Sorted newest first; only that first row is read.
            cursor = mContentStorage.query(context, key, "timestamp desc");
            if (cursor != null && cursor.moveToFirst()) {
                long updateTimeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                // For both keys used here ("PREF_CONTROL_VERSION", "PREF_GUIDE_VERSION") this
                // gives "ION", so a row with timestamp 12345 is decrypted with "12345ION"; a key
                // shorter than three characters throws and yields "".
                String subStr = key.substring(key.length() - 3);
                verCode = CryptUtil.decrypt(data, String.valueOf(updateTimeStamp) + subStr);
                PALog.d(TAG, "getVerCodeFromDb " + verCode);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getVerCodeFromDb", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // "" when there is no row or any step fails.
        return verCode;
    }

    private String commonCloudControlURL(Context context) {
        String ret = REQUEST_CONFIG_URL;

        // Builds the same parameters as createCloudControlRequest, but as a query string for the
        // push registration.
        ret += "?" + URL_PER_VERSION + "=" + Util.getVersionCode(mContext);
        ret += "&" + URL_TYPE + "=" + Util.getSystemVersion();
        ret += "&" + URL_IME_H + "=" + Util.getSHAImei(mContext);
        ret += "&" + URL_CHANNEL + "=" + 1;
        ret += "&" + URL_MIUI_VERSION + "=" + MIUI_VERSION;
        ret += "&" + URL_DEVICE + "=" + DEVICE;
        ret += "&" + URL_LAN + "=" + Locale.getDefault().toString();
        ret += "&" + URL_REGION + "=" + REGION;
        String ver = getVerCodeFromDb(context, "PREF_CONTROL_VERSION");
        File file = new File(CloudReceiver.getConfigPath(context));
        // Unlike createCloudControlRequest, the version is added only while the cached config file
        // exists, so deleting the cache drops "ver" from the URL.
        if (!TextUtils.isEmpty(ver) && file.exists()) {
            ret += "&" + URL_VERSION + "=" + ver;
        }
        return ret;
    }

    private String commmonCardGuideURL(Context context) {
        String ret = REQUEST_CARD_URL;
        // Reads the version that CloudSyncFile saves after a successful guide fetch.
        String ver = getVerCodeFromDb(context, "PREF_GUIDE_VERSION");
        if (!TextUtils.isEmpty(ver)) {
            ret += "?" + URL_VERSION + "=" + ver;
        }
        return ret;
    }

    private JSONRequest createCloudControlRequest(Context context) {
        // Callers run the request with getStatus and requestData and then save getVer under the
        // same key read below.
        JSONRequest request = new JSONRequest(context, REQUEST_CONFIG_URL);
        request.addParam(URL_PER_VERSION, "" + Util.getVersionCode(context));
        request.addParam(URL_TYPE, Util.getSystemVersion());
        request.addParam(URL_IME_H, Util.getSHAImei(context));
        request.addParam(URL_CHANNEL, "" + 1);
        request.addParam(URL_MIUI_VERSION, MIUI_VERSION);
        request.addParam(URL_DEVICE, DEVICE);
        request.addParam(URL_LAN, Locale.getDefault().toString());
        request.addParam(URL_REGION, REGION);
        String ver = getVerCodeFromDb(context, "PREF_CONTROL_VERSION");
        if (!TextUtils.isEmpty(ver)) {
            request.addParam(URL_VERSION, ver);
        }
        return request;
    }

    private JSONRequest createCardGuideRequest(Context context) {
        JSONRequest request = new JSONRequest(context, REQUEST_CARD_URL);
        // The version is the only parameter of the guide request.
        String ver = getVerCodeFromDb(context, "PREF_GUIDE_VERSION");
        if (!TextUtils.isEmpty(ver)) {
            request.addParam(URL_VERSION, ver);
        }
        return request;
    }
}
