/*
 * Collects a URL, parameters and transport options, and requestServer copies them onto a new
 * JSONRequest on each call. A status of 0 counts as success, and when caching is on the body is
 * stored in Cache under a key derived from the URL and parameters. On failure it throws if caching
 * is off; otherwise it returns whatever Cache holds for that same key. requestLocal reads that key
 * without any network call. Subclasses change how each parameter is attached by overriding
 * onAppendParameter; the generic request() is not supported.
 */
package com.miui.personalassistant.request.core;

import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.Cache;
import com.miui.personalassistant.util.CoderUtils;

import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class HttpRequest extends BaseRequest<JSONObject> {
    private static final String TAG = "HttpRequest";

    protected String mUrl;
    protected HashMap<String, String> mParamMap;
    protected String mRequestMethod;
    protected boolean mRequestCache;
    protected boolean mRequestServer;
    protected boolean mRequireLogin;
    protected boolean mDecryptDownloadData;
    protected boolean mRequireLocId;
    /**
     * Signing is on unless turned off, and the value is passed to every JSONRequest built here.
     */
    protected boolean mSignUrlAndParams = true;
    protected int mConnectTimeout;
    protected int mReadTimeout;

    /**
     * requestServer overwrites this with the latest JSONRequest status, including on failure.
     */
    protected int mStatusCode;

    public HttpRequest(Context context) {
        this(context, null, 0);
    }

    /**
     * Defaults are GET, caching on and decryption on, with login off. The timeouts stay 0 unless
     * they are set.
     */
    public HttpRequest(Context context, String url, int handlerId) {
        super(context, handlerId);

        mUrl = url;
        mRequestMethod = HttpConstants.METHOD_GET;
        mParamMap = new HashMap<>();
        mRequestCache = true;
        mRequestServer = true;
        mRequireLogin = false;
        mDecryptDownloadData = true;
        mRequireLocId = false;
    }

    public String getUrl() {
        return mUrl;
    }

    public HashMap<String, String> getParamMap() {
        return mParamMap;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSignUrlAndParams(boolean needSignUrlAndParams) {
        mSignUrlAndParams = needSignUrlAndParams;
    }

    public void setRequestMethod(String method) {
        mRequestMethod = method;
    }

    public void setRequestCache(boolean needCache) {
        mRequestCache = needCache;
    }

    public void setRequestServer(boolean needRequest) {
        mRequestServer = needRequest;
    }

    public void setRequireLogin(boolean needLogin) {
        mRequireLogin = needLogin;
    }

    public void setRequireLocId(boolean needLocId) {
        mRequireLocId = needLocId;
    }

    public void setDecryptData(boolean decryptData) {
        mDecryptDownloadData = decryptData;
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    /**
     * A repeated key replaces the earlier value. Because the parameters feed both the outgoing
     * request and the cache key, changing them also changes which cache entry is read or written.
     */
    public void addParam(String key, String value) {
        mParamMap.put(key, value);
    }

    public boolean getRequestCache() {
        return mRequestCache;
    }

    public boolean getRequestServer() {
        return mRequestServer;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public JSONObject request() {
        // Always throws; callers use requestServer or requestLocal instead.
        throw new UnsupportedOperationException();
    }

    public String requestServer() throws UnknownServiceException {
        // A fresh JSONRequest on each call means option changes made between calls take effect.
        JSONRequest jsonRequest = new JSONRequest(mContext, getUrl());
        jsonRequest.setHttpMethod(mRequestMethod);
        jsonRequest.setRequireLogin(mRequireLogin);
        jsonRequest.setDecryptDownloadData(mDecryptDownloadData);
        jsonRequest.setConnectTimeout(mConnectTimeout);
        jsonRequest.setReadTimeout(mReadTimeout);
        jsonRequest.setSignUrlAndParams(mSignUrlAndParams);

        // Parameters are appended only after the options are set, through the overridable hook.
        appendParameters(jsonRequest);
        int status = jsonRequest.getStatus();
        mStatusCode = status;
        // Status and description are recorded before branching, so they describe failures too.
        mDescription = jsonRequest.getDescription();
        PALog.i(TAG, "requestServer status=" + status);
        if (status == 0) {
            String response = jsonRequest.getData();
            if (mRequestCache) {
                String cacheKey = getCacheKey();
                PALog.d(TAG, "cacheKey=" + cacheKey + "\t" + "mUrl=" + mUrl + "\t" + "mParams=" + mParamMap);
                Cache.put(mContext, cacheKey, response);
            }
            return response;
        } else {
            // With caching off there is nothing to fall back on, so a failed status surfaces as
            // UnknownServiceException.
            if (!mRequestCache) {
                throw new UnknownServiceException();
            }

            // Fall back to the cached response when the server request fails
            String response = Cache.get(mContext, getCacheKey());
            // The status code still records the failure even though a cached body may be returned.
            PALog.d(TAG, "getCache=" + response + "\t" + "cacheKey=" + getCacheKey());
            return response;
        }
    }

    private void appendParameters(JSONRequest request) {
        // A null or empty map appends nothing.
        if (mParamMap != null && mParamMap.size() > 0) {
            for (Map.Entry<String, String> entry : mParamMap.entrySet()) {
                onAppendParameter(request, entry.getKey(), entry.getValue());
            }
        }
    }

    protected String getCacheKey() {
        Set<Entry<String, String>> entries = mParamMap.entrySet();
        Iterator<Entry<String, String>> iterator = entries.iterator();

        StringBuilder paramsBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            if (paramsBuilder.length() > 0) {
                paramsBuilder.append("&");
            }
            paramsBuilder.append(entry.getKey());
            paramsBuilder.append("=");
            paramsBuilder.append(entry.getValue());
        }

        String cacheKey = paramsBuilder.length() == 0 ? mUrl : String.format(
                "%s?%s", mUrl, paramsBuilder);

        // The joined text is passed through CoderUtils.encodeSHA before Cache uses it.
        return CoderUtils.encodeSHA(cacheKey);
    }

    /**
     * The default simply forwards each pair to the JSONRequest.
     */
    protected void onAppendParameter(JSONRequest request, String key, String value) {
        request.addParam(key, value);
    }

    /**
     * Reads only the cache entry for the current URL and params, without contacting the server.
     */
    public String requestLocal() {
        return requestLocalData();
    }

    private String requestLocalData() {
        return Cache.get(mContext, getCacheKey());
    }
}
