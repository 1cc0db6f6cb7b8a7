/*
 * Builds a configured HttpURLConnection from a base URL, HTTP method, query parameters, headers
 * and optional login cookies. getConn asks getRequestUrl for the final URL, and for non-POST
 * requests that URL carries the output of getParams: either an encrypted, signed query (appkey,
 * sign, _encparam) or a plain URL-encoded one. Callers set method, timeouts, flags, parameters and
 * headers first, because getConn reads them all only when it is called. The mParamsMap and
 * mHeadersMap fields are created lazily on first add, and each connection's start time and URL
 * path go into mTrackEvent.
 */
package com.miui.personalassistant.favorite.request;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.http.NetworkTrackEvent;
import com.miui.personalassistant.util.CoderUtils;
import com.miui.personalassistant.util.Device;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.XiaomiAccount;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Request {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String DECODE_KEY = "YOUR_AES_KEY";
    private static final int DEFAULT_HTTP_REQUEST_CONNECT_TIMEOUT_MS = 10000;
    private static final int DEFAULT_HTTP_REQUEST_READ_TIMEOUT_MS_MOBILE = 30000;
    private static final int DEFAULT_HTTP_REQUEST_READ_TIMEOUT_MS_WIFI = 10000;
    public static final int NETWORK_ACCESS_ALLOWED = 1;
    public static final int NETWORK_ACCESS_DEFAULT = 0;
    public static final int NETWORK_ACCESS_DENIED = -1;
    public static final int STATUS_CLIENT_ERROR = 3;
    public static final int STATUS_INVALID_DATA = 8;
    public static final int STATUS_NETWORK_ACCESS_DENIED = 6;
    public static final int STATUS_NETWORK_UNAVAILABLE = 1;
    public static final int STATUS_NOT_MODIFIED = 7;
    public static final int STATUS_OK = 0;
    public static final int STATUS_SERVER_ERROR = 4;
    public static final int STATUS_SERVICE_UNAVAILABLE = 2;
    public static final int STATUS_UNKNOWN_ERROR = 5;
    private static final String TAG = "Request";
    protected Context mContext;
    protected boolean mDecryptDownloadData;
    private HashMap<String, String> mParamsMap;
    protected String mRequestMethod;
    protected String mRequestUrl;
    protected boolean mRequireLogin;
    protected NetworkTrackEvent mTrackEvent;
    protected boolean mTrackEventOpen;
    /**
     * Defaults to true, so getParams encrypts and signs parameters unless setEncrypt(false) is
     * called.
     */
    private boolean isEncrypt = true;
    protected int mNetworkAccess = 0;
    /**
     * Zero or negative means getConn picks a default: 10000 ms on Wi-Fi, otherwise 30000 ms.
     */
    protected int mReadTimeout;
    /**
     * Zero or negative means getConn uses 10000 ms.
     */
    protected int mConnectTimeout;
    private Map<String, String> mHeadersMap;

    public Request setDecryptDownloadData(boolean z) {
        this.mDecryptDownloadData = z;
        return this;
    }

    public Request setRequireLogin(boolean z) {
        this.mRequireLogin = z;
        return this;
    }

    public void setTrackEventOpen(boolean z) {
        this.mTrackEventOpen = z;
    }

    /**
     * Starts as a GET with download decryption on and no login cookies.
     */
    public Request(Context context, String url) {
        this.mContext = context;
        this.mRequestMethod = "GET";
        this.mRequestUrl = url;
        this.mDecryptDownloadData = true;
        this.mRequireLogin = false;
        this.mTrackEvent = new NetworkTrackEvent();
    }

    public void setReadTimeout(int timeout) {
        this.mReadTimeout = timeout;
    }

    public void setConnectTimeout(int timeout) {
        this.mConnectTimeout = timeout;
    }

    public int getReadTimeout() {
        return this.mReadTimeout;
    }

    public int getConnectTimeout() {
        return this.mConnectTimeout;
    }

    /**
     * Sends the tag as an If-None-Match header, so under standard HTTP the server can answer 304
     * Not Modified when the content is unchanged.
     */
    public void setEtag(String etag) {
        addRequestProperty("If-None-Match", etag);
    }

    /**
     * Null when login is not required, which makes getConn skip the Cookie header.
     */
    private String getCookies() {
        return this.mRequireLogin ? XiaomiAccount.getLoginCookies(this.mContext) : null;
    }

    /**
     * Returns null for an empty URL, and conn also stays null if URL parsing or openConnection
     * throws, so callers must check the result.
     */
    protected HttpURLConnection getConn() {
        String requestUrl = getRequestUrl();
        PALog.d(TAG, "The connection url is " + requestUrl);
        if (TextUtils.isEmpty(requestUrl)) {
            return null;
        }
        // The start time is recorded before the connection opens, so the tracked duration includes
        // connection setup.
        this.mTrackEvent.setStartTime(System.currentTimeMillis());
        HttpURLConnection conn = null;
        try {
            URL url = new URL(requestUrl);
            this.mTrackEvent.setUrlPath(url.getPath());
            conn = (HttpURLConnection) url.openConnection();
            // An explicit timeout wins over the network type; for example, mReadTimeout 0 on
            // mobile data gives 30000 ms.
            if (this.mReadTimeout > 0) {
                conn.setReadTimeout(this.mReadTimeout);
            } else if (NetworkUtils.isWifiConnected(this.mContext)) {
                conn.setReadTimeout(10000);
            } else {
                conn.setReadTimeout(30000);
            }
            conn.setConnectTimeout(this.mConnectTimeout > 0 ? this.mConnectTimeout : 10000);
            conn.setRequestMethod(this.mRequestMethod);
            // For POST, getRequestUrl leaves parameters off the URL, and the form content type
            // plus doOutput prepare the connection for a request body.
            if (TextUtils.equals(this.mRequestMethod, "POST")) {
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            String cookies = getCookies();
            if (!TextUtils.isEmpty(cookies)) {
                conn.setRequestProperty("Cookie", cookies);
            }
            // Custom headers are added after Cookie, so a Cookie entry in mHeadersMap is added
            // alongside it.
            addHeaders(conn);
        } catch (MalformedURLException e) {
            PALog.e(TAG, " MalformedURLException:" + e);
        } catch (IOException e2) {
            PALog.e(TAG, " IOException:" + e2);
        }
        return conn;
    }

    private void addHeaders(HttpURLConnection conn) {
        if (this.mHeadersMap != null && this.mHeadersMap.size() != 0) {
            for (Map.Entry<String, String> entry : this.mHeadersMap.entrySet()) {
                conn.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * For example, a base URL U with params a=1 becomes U?a=1; an empty or null params string
     * leaves U unchanged.
     */
    protected String getRequestUrl() {
        if (TextUtils.equals(this.mRequestMethod, "POST")) {
            return this.mRequestUrl;
        }
        String params = getParams();
        return TextUtils.isEmpty(params) ? this.mRequestUrl : String.format("%s?%s", this.mRequestUrl, params);
    }

    /**
     * When the field is set, signUrlParams writes lg and sup into that same map, so those keys
     * stay in mParamsMap after the call.
     */
    protected String getParams() {
        // A missing map is replaced by a temporary one; the field stays unset.
        HashMap<String, String> paramsMap = this.mParamsMap;
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        if (isEncrypt()) {
            return signUrlParams(this.mContext, this.mRequestMethod, paramsMap);
        }
        return getRequestParams(paramsMap);
    }

    protected boolean isServerError(int serverCode) {
        // True for 400, 401, 403, 406 and every 5xx; for example, 503 / 100 == 5 is true, while
        // 404 is false.
        return serverCode == 400 || serverCode == 401 || serverCode == 403 || serverCode == 406 || serverCode / 100 == 5;
    }

    public Request setHttpMethod(String method) {
        this.mRequestMethod = method;
        return this;
    }

    /**
     * A later call with the same key replaces the earlier value.
     */
    public void addRequestProperty(String key, String value) {
        if (this.mHeadersMap == null) {
            this.mHeadersMap = new HashMap<>();
        }
        this.mHeadersMap.put(key, value);
    }

    private Map<String, String> getRequestProperties() {
        return Collections.unmodifiableMap(this.mHeadersMap);
    }

    /**
     * The first value for a name is kept: addParam("a","1") then addParam("a","2") leaves a=1
     * until clearParams.
     */
    public void addParam(String name, String value) {
        if (this.mParamsMap == null) {
            this.mParamsMap = new HashMap<>();
        }
        if (!this.mParamsMap.containsKey(name)) {
            this.mParamsMap.put(name, value);
        }
    }

    public void clearParams() {
        if (this.mParamsMap != null) {
            this.mParamsMap.clear();
        }
    }

    public void overwriteNetworkAccess(int value) {
        this.mNetworkAccess = value;
    }

    public static String signUrlParams(Context context, HashMap<String, String> paramsMap) {
        return signUrlParams(context, "GET", paramsMap);
    }

    /**
     * Adds the device language as lg, and supports as sup only when non-empty, directly into the
     * caller's map before encrypting and signing.
     */
    public static String signUrlParams(Context context, String method, HashMap<String, String> paramsMap) {
        paramsMap.put("lg", Device.getLanguage(context));
        String supports = Device.getSupports(context);
        if (!TextUtils.isEmpty(supports)) {
            paramsMap.put("sup", supports);
        }
        return getSignedUri(getEncryptedParam(paramsMap), APP_KEY, APP_SECRET);
    }

    /**
     * Joins every pair as key=value with & in HashMap order, URL-encoding values but not keys and
     * turning null or empty values into empty strings, then encrypts the whole string into a
     * single _encparam entry.
     */
    private static HashMap<String, String> getEncryptedParam(HashMap<String, String> paramsMap) {
        HashMap<String, String> encryptedMap = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(URLEncoder.encode(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue()));
        }
        encryptedMap.put("_encparam", encryptData(sb.toString()));
        return encryptedMap;
    }

    /**
     * The signature is computed over raw values, while the query built here URL-encodes them; the
     * result is appkey, then sign, then each parameter.
     */
    private static String getSignedUri(HashMap<String, String> params, String appKey, String appSecret) {
        String sign = genUrlSign(params, appKey, appSecret);
        // An empty sign means params was empty, and the empty string is returned instead of a
        // query.
        if (sign.length() == 0) {
            return sign;
        }
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("appkey").append('=').append(appKey);
        uriBuilder.append('&').append("sign").append('=').append(sign);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            uriBuilder.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue()));
        }
        return uriBuilder.toString();
    }

    private static String getRequestParams(HashMap<String, String> params) {
        StringBuilder requestBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each pair gets a leading &, and the first one is stripped below; for example, {a=1}
            // gives "&a=1" and then "a=1".
            requestBuilder.append('&').append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue()));
        }
        String requestParam = requestBuilder.toString();
        if (!TextUtils.isEmpty(requestParam)) {
            return requestParam.substring(1, requestParam.length());
        }
        // An empty map yields null, which getRequestUrl treats as having no query.
        return null;
    }

    /**
     * Sorting keys makes the signature independent of HashMap order: {b=2, a=1} gives appKey +
     * "a1b2" + appSecret before hashing.
     */
    private static String genUrlSign(HashMap<String, String> params, String appKey, String appSecret) {
        if (params.isEmpty()) {
            return "";
        }
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder base = new StringBuilder();
        base.append(appKey);
        for (String key : keys) {
            base.append(key).append(params.get(key));
        }
        base.append(appSecret);
        // Locale.US keeps the uppercase hex identical on every device locale.
        return CoderUtils.encodeSHA(base.toString()).toUpperCase(Locale.US);
    }

    public static String encryptData(String encryptParam) {
        return CoderUtils.base64AesEncode(encryptParam, DECODE_KEY);
    }

    /**
     * Reverses encryptData using the same key.
     */
    public static String decryptData(String encryptParam) {
        return CoderUtils.base64AesDecode(encryptParam, DECODE_KEY);
    }

    public boolean isEncrypt() {
        return this.isEncrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.isEncrypt = encrypt;
    }
}
