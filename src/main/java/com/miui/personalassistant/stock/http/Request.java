/*
 * Base for the stock HTTP requests. It holds the URL, method and context, opens an
 * HttpURLConnection with timeouts chosen by network type, and defines the status codes that
 * subclasses return. Each instance owns a NetworkTrackEvent that getConn stamps with the start
 * time and URL path, and that subclasses fill in further.
 */
package com.miui.personalassistant.stock.http;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.http.NetworkTrackEvent;
import com.miui.personalassistant.util.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class Request {
    private static final int DEFAULT_HTTP_REQUEST_CONNECT_TIMEOUT_MS = 10000;
    private static final int DEFAULT_HTTP_REQUEST_READ_TIMEOUT_MS_MOBILE = 30000;
    private static final int DEFAULT_HTTP_REQUEST_READ_TIMEOUT_MS_WIFI = 10000;
    /**
     * Status codes from 0 to 7, returned by subclasses such as JSONRequest.getStatus.
     */
    public static final int STATUS_CLIENT_ERROR = 3;
    public static final int STATUS_NETWORK_ACCESS_DENIED = 6;
    public static final int STATUS_NETWORK_UNAVAILABLE = 1;
    public static final int STATUS_NOT_MODIFIED = 7;
    public static final int STATUS_OK = 0;
    public static final int STATUS_SERVER_ERROR = 4;
    public static final int STATUS_SERVICE_UNAVAILABLE = 2;
    public static final int STATUS_UNKNOWN_ERROR = 5;
    private static final String TAG = "Request";
    protected Context mContext;
    protected String mRequestMethod;
    protected String mRequestUrl;
    protected NetworkTrackEvent mTrackEvent;
    protected boolean mTrackEventOpen;

    /**
     * Defaults to GET, the only method JSONRequest retries.
     */
    public Request(Context context, String url) {
        this.mContext = context;
        this.mRequestUrl = url;
        this.mRequestMethod = HttpConstants.METHOD_GET;
        this.mTrackEvent = new NetworkTrackEvent();
    }

    public Request(Context context, String url, String requestMethod) {
        this.mContext = context;
        this.mRequestUrl = url;
        this.mRequestMethod = requestMethod;
        this.mTrackEvent = new NetworkTrackEvent();
    }

    /**
     * When set, JSONRequest reports the tracking event on every getStatus call.
     */
    public void setTrackEventOpen(boolean trackEventOpen) {
        this.mTrackEventOpen = trackEventOpen;
    }

    /**
     * Returns null for an empty URL, and also when the URL is malformed or cannot be opened, since
     * those exceptions are only logged. The returned connection is not yet connected.
     */
    protected HttpURLConnection getConn() {
        PALog.d(TAG, "The connection url is " + this.mRequestUrl);
        if (TextUtils.isEmpty(this.mRequestUrl)) {
            return null;
        }
        HttpURLConnection conn = null;
        this.mTrackEvent.setStartTime(System.currentTimeMillis());
        try {
            URL url = new URL(this.mRequestUrl);
            this.mTrackEvent.setUrlPath(url.getPath());
            conn = (HttpURLConnection) url.openConnection();
            // Wi-Fi gets a 10 s read timeout and any other network 30 s; the connect timeout is 10
            // s either way. The literals match the DEFAULT_ constants above.
            if (NetworkUtils.isWifiConnected(this.mContext)) {
                conn.setReadTimeout(10000);
            } else {
                conn.setReadTimeout(30000);
            }
            conn.setConnectTimeout(10000);
            conn.setRequestMethod(this.mRequestMethod);
        } catch (MalformedURLException e) {
            PALog.e(TAG, " MalformedURLException:", e);
        } catch (IOException e2) {
            PALog.e(TAG, " IOException:", e2);
        }
        return conn;
    }

    /**
     * Example: 503 gives 503 / 100 == 5, so true; 404 gives false, which JSONRequest maps to
     * unknown error.
     */
    protected boolean isServerError(int statusCode) {
        return statusCode == 400 || statusCode == 401 || statusCode == 403 || statusCode == 406 || statusCode / 100 == 5;
    }
}
