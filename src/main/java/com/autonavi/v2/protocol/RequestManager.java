/*
 * Keeps process-wide static state for the SDK: one Volley request queue, the application context,
 * and the account that BaseRequest reads when it decorates URLs. init must run first: until then
 * getRequestQueue and CancelRequest throw IllegalStateException and getAppContext returns null.
 * User keys are kept through PreferenceUtil under a caller-chosen name.
 */
package com.autonavi.v2.protocol;

import android.content.Context;

import com.autonavi.v2.common.PreferenceUtil;
import com.autonavi.v2.protocol.model.Account;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列与账户管理
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;
    private static Context mContext;
    private static Account mAccount;

    private RequestManager() {

    }

    public static void init(Context context) {
        mContext = context;
        // Calling init again replaces the queue without stopping the previous one.
        mRequestQueue = Volley.newRequestQueue(context);
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("Not initialized Volley");
        }
    }

    /**
     * 取消请求
     * 
     * @param tag 请求标识
     */
    public static void CancelRequest(Object tag) {
        if (mRequestQueue != null) {
            // Volley cancels every queued request whose tag equals the given object.
            mRequestQueue.cancelAll(tag);
        } else {
            throw new IllegalStateException("Not initialized Volley");
        }
    }

    /** Stops the request queue (its waiting requests stay queued). */
    public static void stop() {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static Account getAccount() {
        return mAccount;
    }

    public static void setAccount(Account account) {
        // Read anew on every getDecoratedUrl call, so a changed account affects only requests
        // built afterwards; null makes them show the missing-account toast.
        RequestManager.mAccount = account;
    }

    public static String getUserKey(String keyName) {
        return PreferenceUtil.getString(keyName);
    }

    public static void setUserKey(String keyName, String Key) {
        PreferenceUtil.putString(keyName, Key);
    }
}
