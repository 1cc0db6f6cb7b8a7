/*
 * Sends a link's font and background style choices to the report/style path on the same API host
 * as HttpRequest, and reports the outcome as a boolean.
 */
package com.miui.personalassistant.favorite.request;

import android.content.Context;
import com.miui.personalassistant.request.core.JSONRequest;
import android.text.TextUtils;

import com.miui.personalassistant.util.NetworkUtils;

public class ReportFormatRequest {

    private static final String URL_STYLE = HttpRequest.URL_HOST + "/report/style";

    private Context mContext;
    private String url;
    private String font;
    private String background;

    public ReportFormatRequest(Context context, String url, String font, String background) {
        this.mContext = context;
        this.url = url;
        this.font = font;
        this.background = background;
    }

    /**
     * Returns false without building a request when offline. Otherwise it returns true exactly
     * when the request's status is 0, and no response body is read.
     */
    public boolean requestServer() {
        boolean result = false;
        if (!NetworkUtils.isNetWorkConnected(mContext)) {
            return result;
        }
        JSONRequest request = new JSONRequest(mContext, URL_STYLE);
        // Null or empty values are skipped, so a call with all three empty carries no parameters.
        if (!TextUtils.isEmpty(url)) {
            request.addParam("url", url);
        }
        if (!TextUtils.isEmpty(font)) {
            request.addParam("front", font);
        }
        if (!TextUtils.isEmpty(background)) {
            request.addParam("background", background);
        }
        if (request.getStatus() == 0) {
            result = true;
        }
        return result;
    }
}
