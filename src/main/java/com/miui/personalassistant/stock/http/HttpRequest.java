/*
 * Fetches batch stock data with a plain GET. The ids become repeated id= query parameters on the
 * batch URL, and a JSONRequest makes the call. The result is the response's data string, or null
 * when offline or when the request does not succeed.
 */
package com.miui.personalassistant.stock.http;

import android.content.Context;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.NetworkUtils;

import java.net.URLEncoder;

public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private Context mContext;

    public HttpRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null when there is no network or the status is not OK; with no ids the URL ends in a
     * bare '?'.
     */
    public String getBatchResult(String... ids) {
        return requestServer(getBatchUrl(ids));
    }

    private String requestServer(String url) {
        // Checked first so no JSONRequest or connection is created while offline.
        if (!NetworkUtils.isNetWorkConnected(this.mContext)) {
            return null;
        }
        JSONRequest request = new JSONRequest(this.mContext, url);
        // getStatus makes the network call and stores the data, and requestData only reads it, so
        // this order is required.
        if (request.getStatus() == 0) {
            return request.requestData();
        }
        return null;
    }

    private String getBatchUrl(String... ids) {
        return HttpConstants.URL_GETBATCH + getUrlParams(HttpConstants.URL_GETBATCH_PARAM_KEY, ids);
    }

    /**
     * Example: key id with values a and b gives id=a&id=b. Each value is UTF-8 URL-encoded but the
     * key is not. If encoding throws, the pairs appended so far are returned.
     */
    private String getUrlParams(String key, String... vals) {
        StringBuilder params = new StringBuilder();
        try {
            int i = 0;
            while (i < vals.length) {
                params.append(key + "=" + URLEncoder.encode(vals[i], "utf-8"));
                if (i != vals.length - 1) {
                    params.append("&");
                }
                i++;
            }
        } catch (Exception e) {
            PALog.e(TAG, "getUrlParams()", e);
        }
        return params.toString();
    }
}
