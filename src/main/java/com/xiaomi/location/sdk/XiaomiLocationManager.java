/*
 * Process-wide entry point that forwards location requests, reverse geocoding, debug and mode
 * settings to one NlpWrapper. init must come first because it builds the wrapper from the
 * application context. Before init, or after unInit, the forwarding calls log an error, return
 * null or do nothing. unInit tears the wrapper down and clears both fields so that a later init
 * can build a new one.
 */
package com.xiaomi.location.sdk;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import nlp.location.internal.util.log.LogUtil;
import com.xiaomi.location.nlp.XiaomiLocationListener;

import java.util.List;

public class XiaomiLocationManager {
    private static final String TAG = "XiaomiLocationManager";

    public static final int GEOFENCE_ALL_EVENT_MODE = 1001;
    public static final int GEOFENCE_SIMPLE_EVENT_MODE = 1002;
    public static final int GEOFENCE_INDOOR_DIFF_MODE = 101;
    public static final int GEOFENCE_INDOOR_UNION_MODE = 102;

    private static XiaomiLocationManager sInstance;//单例模式
    private static final Object singleLock = new Object();
    private Context mContext;
    private NlpWrapper mNLPWrapper;

    private XiaomiLocationManager() {

    }

    /**
     * The unlocked check skips the lock once the instance exists; the second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static XiaomiLocationManager getInstance() {
        if (sInstance == null) {
            synchronized (singleLock) {
                if (sInstance == null) {
                    sInstance = new XiaomiLocationManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * @param latitude   纬度, 范围-90.0--90.0
     * @param longitude  经度, 范围-180.0--180.0
     * @param maxResults 最多输出的地址数目
     * @param addresses  地址信息输出数组
     **/
    public String getFromLocation(double latitude, double longitude, int maxResults, List<Address> addresses) {
        // Reading the field once into a local means a concurrent unInit that nulls the field
        // cannot make the checked value null before the call; every forwarding method below uses
        // the same pattern.
        NlpWrapper wrapper = mNLPWrapper;
        if (wrapper != null) {
            return wrapper.getFromLocation(latitude, longitude, maxResults, addresses);
        } else {
            // Returns null when init has not run, leaving addresses untouched.
            return null;
        }
    }

    public synchronized void init(Context context) {
        LogUtil.info(TAG, "init");
        // Only the first call after construction or unInit builds a wrapper; later calls keep the
        // existing one and ignore their context, which must be non-null on that first call.
        if (mContext == null) {
            // Keeping the application context rather than the caller's avoids holding an Activity
            // or Service alive for the singleton's lifetime.
            mContext = context.getApplicationContext();
            mNLPWrapper = new NlpWrapper(mContext);
        }
    }

    /**
     * 停止监听定位
     */
    public void removeRequest() {
        LogUtil.info(TAG, "remove request");

        NlpWrapper wrapper = mNLPWrapper;
        if (wrapper != null) {
            wrapper.removeRequest();
        } else {
            LogUtil.error(TAG, "wrapper is null, when remove!");
        }
    }


    public void requestLocationUpdates(long intervalMillis, XiaomiLocationListener nlpLocationListener) {
        LogUtil.info(TAG, "request location updates");

        NlpWrapper wrapper = mNLPWrapper;
        if (wrapper != null) {
            wrapper.requestLocationUpdates(intervalMillis, nlpLocationListener);
        } else {
            LogUtil.error(TAG, "wrapper is null, when request!");
        }
    }

    public void requestSingleUpdates(XiaomiLocationListener nlpLocationListener) {
        LogUtil.info(TAG, "request single location updates");

        NlpWrapper wrapper = mNLPWrapper;
        if (wrapper != null) {
            wrapper.requestSingleUpdates(nlpLocationListener);
        } else {
            LogUtil.error(TAG, "wrapper is null, when request single!");
        }
    }

    public void setDebug(boolean enable) {
        NlpWrapper wrapper = mNLPWrapper;
        if (wrapper != null) {
            wrapper.setDebug(enable);
        }
    }

    /**
     * 设置定位模式和特性
     *
     * @param mode {
     *             String locationMode :
     *             国测局'gcj02' ; or
     *             百度'bd09'
     *             boolean isGeocoder 默认false，是否需要返回逆地址描述
     *             boolean isIndoor 默认false，是否打开室内定位
     *             }
     */
    public void setLocationMode(LocationMode mode) {
        NlpWrapper wrapper = mNLPWrapper;
        if (wrapper != null) {
            wrapper.setLocationMode(mode);
        } else {
            Log.e(TAG, "nlp wrapper is null!");
        }
    }

    /**
     * Synchronized with init so a teardown and a setup cannot interleave and leave a wrapper
     * paired with a cleared context.
     */
    public synchronized void unInit() {
        LogUtil.info(TAG, "un init");
        NlpWrapper wrapper = mNLPWrapper;
        if (wrapper != null) {
            wrapper.unInit();
        }
        mContext = null;
        mNLPWrapper = null;
    }

    public String getVersion() {
        return "1.4.8.1";
    }
}
