/*
 * Makes one HTTP request, maps its outcome to a Request status code, and keeps the JSON response's
 * data field when the server reports success. getStatus is the entry point. Its first call makes
 * the request, retrying once after five seconds on a server error for GET, and caches the status.
 * requestData then returns the stored data string. Along the way the inherited tracking event is
 * filled with the HTTP code, server code, result type, exception name and retry count, and it is
 * reported when tracking is enabled.
 */
package com.miui.personalassistant.stock.http;

import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.request.core.ResultType;
import com.miui.personalassistant.util.MiStatUtil;
import com.miui.personalassistant.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequest extends Request {
    /**
     * Delay in milliseconds before the single GET retry after a server error.
     */
    private static final long SLEEP_TIME_SEGMENT = 5000;
    private static final String TAG = "JSONRequest";
    private String mData;
    /**
     * -1 means not yet requested; otherwise one of the Request STATUS_ constants.
     */
    private int mStatus;

    public JSONRequest(Context context, String url) {
        super(context, url);
        this.mStatus = -1;
    }

    public JSONRequest(Context context, String url, String requestMethod) {
        super(context, url, requestMethod);
        this.mStatus = -1;
    }

    public int getStatus() {
        // Only the first call does network work; later calls return the cached status.
        if (this.mStatus == -1) {
            this.mStatus = getRequestStatus();
            // Only GET is retried, and only once. For example, a 503 on the first try sleeps 5000
            // ms, requests again and raises the retry count by one, and the second status is kept
            // whatever it is.
            if (this.mStatus == 4 && HttpConstants.METHOD_GET.equals(this.mRequestMethod)) {
                try {
                    PALog.d(TAG, "server error, sleep 5000ms and retry");
                    Thread.sleep(SLEEP_TIME_SEGMENT);
                    this.mStatus = getRequestStatus();
                    this.mTrackEvent.setRetryCount(this.mTrackEvent.getRetryCount() + 1);
                } catch (InterruptedException e) {
                    PALog.e(TAG, "server error, sleep failed: InterruptedException");
                }
            }
        }
        // Runs on every call, including cached ones, so each getStatus call records the event
        // again.
        if (this.mTrackEventOpen) {
            MiStatUtil.recordNetAvailableEvent(this.mContext, this.mTrackEvent);
        }
        return this.mStatus;
    }

    /**
     * Mapping: offline gives 1; 200 with result OK gives 0; 200 without it gives 4; 304 gives 7;
     * server-error codes give 4; other codes give 5. Exceptions leave 2, except an IOException
     * while the network is down, which gives 1.
     */
    private int getRequestStatus() {
        HttpURLConnection conn = null;
        BufferedReader in = null;
        if (!NetworkUtils.isNetWorkConnected(this.mContext)) {
            PALog.d(TAG, "The network is not connected");
            return 1;
        }
        // Default for when an exception ends the request: service unavailable.
        int status = 2;
        try {
            conn = getConn();
            conn.connect();
            int responseCode = conn.getResponseCode();
            PALog.d(TAG, "getStatus:The response code is:" + responseCode);
            this.mTrackEvent.setHttpCode(responseCode);
            if (responseCode == 200) {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Lines are joined without separators, so the whole body must parse as one JSON
                // object.
                StringBuilder content = new StringBuilder();
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    content.append(line);
                }
                JSONObject jsonObject = new JSONObject(content.toString());
                // The code field only feeds tracking: a server code of 0 marks the event
                // RESULT_OK, but success is decided by the result field below.
                if (jsonObject.has("code")) {
                    int serverCode = jsonObject.getInt("code");
                    this.mTrackEvent.setServerCode(serverCode);
                    if (serverCode == 0) {
                        this.mTrackEvent.setResultType(ResultType.RESULT_OK);
                    }
                }
                // If result is OK but data is absent, getString throws JSONException and the
                // status stays 2.
                if (jsonObject.has("result") && "OK".equals(jsonObject.getString("result"))) {
                    this.mData = jsonObject.getString("data");
                    status = 0;
                } else {
                    status = 4;
                }
            } else if (responseCode == 304) {
                status = 7;
            } else if (isServerError(responseCode)) {
                status = 4;
            } else {
                status = 5;
            }
            // No finally block is used, so this cleanup is repeated in every catch branch and any
            // change must be made in each.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    PALog.e(TAG, " IOException:" + e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (SocketTimeoutException e2) {
            this.mTrackEvent.setException(e2.getClass().getSimpleName());
            this.mTrackEvent.setResultType(ResultType.RESULT_TIMEOUT);
            PALog.e(TAG, " SocketTimeoutException:" + e2);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e3) {
                    PALog.e(TAG, " IOException:" + e3);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (IOException e4) {
            this.mTrackEvent.setException(e4.getClass().getSimpleName());
            // Rechecks connectivity to tell a dropped network (status 1) from other I/O failures
            // (status 2).
            if (!NetworkUtils.isNetWorkConnected(this.mContext)) {
                status = 1;
            }
            PALog.e(TAG, " IOException:" + e4);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e5) {
                    PALog.e(TAG, " IOException:" + e5);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (JSONException e6) {
            this.mTrackEvent.setException(e6.getClass().getSimpleName());
            PALog.e(TAG, " JSONException:" + e6);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e7) {
                    PALog.e(TAG, " IOException:" + e7);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Throwable th) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e8) {
                    PALog.e(TAG, " IOException:" + e8);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            throw th;
        }
        PALog.d(TAG, "getStatus:The status code is " + status);
        return status;
    }

    /**
     * Null until a request has returned result OK, so call getStatus first.
     */
    public String requestData() {
        return this.mData;
    }
}
