/*
 * Performs one HTTP request per instance, parses the server's JSON envelope and exposes the
 * resulting status, data, version, message and ETag. getStatus runs getRequestStatus once, caches
 * the integer status and may retry once; the getters hold values only after that call. A cooldown
 * stored in default SharedPreferences stops requests after the server returns code 1003, 1004 or
 * 1005. It uses a shared error flag, a per-URL timestamp and a static expiry length. Tracking data
 * on mTrackEvent is filled in during the request and reported from getStatus.
 */
package com.miui.personalassistant.request.reconstruct;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.request.core.BaseJSONRequest;
import com.miui.personalassistant.request.core.ResultType;
import com.miui.personalassistant.util.CoderUtils;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.XiaomiAccount;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class NewJSONRequest extends BaseJSONRequest {
    private static final String TAG = "NewJSONRequest";
    private static final String PREF_CLIENT_ERROR = "pref_personalassistant_client_error";
    private static final String PREF_LAST_REQUEST_TIME = "pref_last_request_personalassistant_time_%s";
    /**
     * Cooldown length in milliseconds, shared by all instances. It is 0 until a 1003/1004/1005
     * response sets it, so before that prohibitRequest never blocks.
     */
    private static long sExpiredTime;
    private static final long DAY_TIME_IN_MILIIS = 86400000L;
    private static final long SLEEP_TIME_SEGMENT = 1000L;
    private SharedPreferences mPref;
    /**
     * -1 means not yet requested; getStatus relies on it to run the request only once per
     * instance.
     */
    private int mStatus = -1;
    private String mData;
    private String mVer;
    private String mMessage;
    private String mEtag;

    public NewJSONRequest(Context context, String url) {
        super(context, url);
        mPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 主线程不能调用此方法
     */
    public int getStatus() {
        // Later calls return the cached status without touching the network, but they still report
        // the tracking event when tracking is enabled.
        if (mStatus == -1) {
            mStatus = getRequestStatus();
            // Status 4 comes from a server error, code 1999, or a missing code on a signed
            // request. It gets one retry after one second, only for GET; an interrupted sleep
            // keeps the first status.
            if (mStatus == 4 && "GET".equals(mRequestMethod)) {
                try {
                    PALog.i(TAG, "server error, sleep " + SLEEP_TIME_SEGMENT + "ms and retry");
                    Thread.sleep(SLEEP_TIME_SEGMENT);
                    mStatus = getRequestStatus();
                    mTrackEvent.setRetryCount(mTrackEvent.getRetryCount() + 1);
                } catch (InterruptedException e) {
                    PALog.e(TAG, "server error, sleep failed: InterruptedException");
                }
            }
        }
        if (mTrackEventOpen) {
            MiStatUtil.recordNetAvailableEvent(mContext, mTrackEvent);
        }
        return mStatus;
    }

    private String getUrlRequestTimeKey(String url) {
        // The timestamp key is per URL, built from CoderUtils.encodeSHA of the URL, while the
        // error flag is a single key shared by every URL.
        return String.format(PREF_LAST_REQUEST_TIME, CoderUtils.encodeSHA(url));
    }

    private void setClientError(String url, boolean error) {
        mPref.edit().putBoolean(PREF_CLIENT_ERROR, error).apply();
        if (error) {
            PALog.e(TAG, "setClientError for url " + url);
            mPref.edit().putLong(getUrlRequestTimeKey(url), System.currentTimeMillis()).apply();
        }
    }

    private boolean prohibitRequest(String url) {
        // A request is blocked only while the shared flag is set and this URL's last error time
        // lies within sExpiredTime of now in either direction. For example, with an 86400000 ms
        // expiry, an error stored 2 hours ago blocks and one stored 25 hours ago does not.
        return mPref.getBoolean(PREF_CLIENT_ERROR, false)
                && Math.abs(System.currentTimeMillis() - mPref.getLong(getUrlRequestTimeKey(url), 0L)) < sExpiredTime;
    }

    private int getRequestStatus() {
        if (prohibitRequest(mRequestUrl)) {
            PALog.d(TAG, "prohibitRequest, request after " + sExpiredTime);
            return 3;
        }
        // Clearing the shared flag here means any URL that passes the check lifts the flag for
        // every URL.
        setClientError(mRequestUrl, false);
        if (!NetworkUtils.isNetWorkConnected(mContext)) {
            PALog.d(TAG, "The network is not connected");
            return 1;
        }
        HttpURLConnection conn = null;
        BufferedReader br = null;
        DataOutputStream dos = null;
        // 2 remains the result when a timeout or JSON exception occurs, or an I/O exception occurs
        // while the network is still up.
        int statusCode = 2;
        try {
            conn = getConn();
            conn.connect();

            // For POST, the parameters are sent as the UTF-8 body, and the response code is read
            // only after the body is flushed.
            if(TextUtils.equals(mRequestMethod, "POST")){
                dos = new DataOutputStream(conn.getOutputStream());
                dos.write(getParams().getBytes(StandardCharsets.UTF_8));
                dos.flush();
            }

            int responseCode = conn.getResponseCode();
            PALog.d(TAG, "getStatus:The response code is:" + responseCode);
            mTrackEvent.setHttpCode(responseCode);
            if (responseCode == 200) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder sbResponse = new StringBuilder();
                String response;
                while ((response = br.readLine()) != null) {
                    sbResponse.append(response);
                }
                JSONObject responseData = new JSONObject(sbResponse.toString());
                PALog.d(TAG, "getStatus:The response data is:" + responseData);
                mMessage = responseData.optString("message");
                if (responseData.has("code")) {
                    int code = responseData.getInt("code");
                    mTrackEvent.setServerCode(code);
                    if (code == 0) {
                        mTrackEvent.setResultType(ResultType.RESULT_OK);
                        String data = responseData.optString("data");
                        mVer = responseData.optString("ver");
                        // Empty data is stored as is, even when decryption is enabled.
                        if (TextUtils.isEmpty(data) || !mDecryptDownloadData) {
                            mData = data;
                        } else {
                            mData = decryptData(data);
                        }
                        // 记录下Etag
                        mEtag = conn.getHeaderField("ETag");
                        statusCode = 0;
                    } else if (code == 1003 || code == 1005 || code == 1004) {
                        String data = responseData.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            synchronized (NewJSONRequest.class) {
                                // The server may supply the cooldown in milliseconds as
                                // data.expire; otherwise one day is used. The write is
                                // synchronized on the class because the field is static.
                                sExpiredTime = new JSONObject(data).optLong("expire", DAY_TIME_IN_MILIIS);
                            }
                        } else {
                            synchronized (NewJSONRequest.class) {
                                sExpiredTime = DAY_TIME_IN_MILIIS;
                            }
                        }
                        statusCode = 3;
                        setClientError(mRequestUrl, true);
                    } else if (code == 1999) {
                        statusCode = 4;
                    } else {
                        statusCode = 3;
                    }
                } else if (!mSignUrlAndParams) {
                    mData = sbResponse.toString();
                    statusCode = 0;
                } else {
                    // 当signUrlAndParams为true时，如果响应中不包含Code字段，则认为异常
                    statusCode = 4;
                }
            } else if (responseCode == 304) {
                // 304 gives status 7 and leaves mData and mEtag unset.
                statusCode = 7;
            } else if (isServerError(responseCode)) {
                PALog.w(TAG, "getRequestStatus: unauthorized !!!");
                // A 401 while logged in also invalidates the account auth token.
                if (responseCode == 401 && XiaomiAccount.hasLogin(mContext)) {
                    XiaomiAccount.invalidateAuthToken(mContext);
                }
                statusCode = 4;
            } else {
                // Any other HTTP code, such as 404, gives status 5.
                statusCode = 5;
            }
        } catch (SocketTimeoutException e) {
            mTrackEvent.setException(e.getClass().getSimpleName());
            mTrackEvent.setResultType(ResultType.RESULT_TIMEOUT);
            PALog.e(TAG, " SocketTimeoutException:" + e);
        } catch (JSONException e) {
            mTrackEvent.setException(e.getClass().getSimpleName());
            PALog.e(TAG, " JSONException:" + e);
        } catch (IOException e) {
            mTrackEvent.setException(e.getClass().getSimpleName());
            // An I/O failure yields 1 when the network has dropped; otherwise it stays 2.
            if (!NetworkUtils.isNetWorkConnected(mContext)) {
                statusCode = 1;
            }
            PALog.e(TAG, " IOException:" + e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    PALog.e(TAG, " IOException:" + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    PALog.e(TAG, " IOException:" + e);
                }
            }
        }
        PALog.d(TAG, "getStatus:The status code is " + statusCode);
        return statusCode;
    }

    /**
     * Set only by a 200 response with code 0 or, for unsigned requests, one without a code;
     * otherwise null.
     */
    public String getData() {
        return mData;
    }

    public String getVer() {
        return mVer;
    }

    /**
     * Set from any 200 JSON response, including non-zero codes, and empty when the field is
     * absent.
     */
    public String getMessage() {
        return mMessage;
    }

    public String getEtag(){
        return mEtag;
    }
}
