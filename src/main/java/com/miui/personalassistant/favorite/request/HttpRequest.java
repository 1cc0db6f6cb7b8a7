/*
 * Sends requests to an API host that is resolved once from the application context. reqParseServer
 * sends a link to the URL parser endpoint, with optional package, title and author fields, device
 * identifiers and the app version. reqSupportApp asks the app-list path under that parser
 * endpoint. Both return the raw response string, or null when no network is connected or the
 * request status is not 0.
 */
package com.miui.personalassistant.favorite.request;

import android.content.Context;
import com.miui.personalassistant.request.core.JSONRequest;
import android.text.TextUtils;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.debug.env.HostManager;
import com.miui.personalassistant.util.IdentifierManager;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.Util;

public class HttpRequest {
    /**
     * Computed once at class initialization, so these URL constants keep that first host for the
     * life of the process.
     */
    public static final String URL_HOST = HostManager.getApiHost(Application.getAppContext());
    public static final String URL_PARSER = URL_HOST + "/urlparser";

    public static final String URL_SUPPORT = URL_PARSER + "/appListV2";
    public static final String SHOPPING_ALL = "0";

    private Context mContext;

    public HttpRequest(Context context) {
        mContext = context;
    }

    public String reqParseServer(String url, String packageName, String title, String author) {
        String responseStr = null;
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            JSONRequest request = new JSONRequest(mContext, URL_PARSER);

            // Null or empty fields are left out rather than sent blank. For example, a null title
            // and author give only url and packageName alongside the identifier fields.
            if (!TextUtils.isEmpty(url)) {
                request.addParam("url", url);
            }
            if (!TextUtils.isEmpty(packageName)) {
                request.addParam("packageName", packageName);
            }
            if (!TextUtils.isEmpty(title)) {
                request.addParam("title", title);
            }
            if (!TextUtils.isEmpty(author)) {
                request.addParam("author", author);
            }
            // The identifier and version parameters are added on every call, whichever optional
            // fields were present.
            request.addParam("imei", Util.getSHAImei(mContext));
            request.addParam("imeiHash16", Util.getSHAImei16(mContext));
            request.addParam("oaid", IdentifierManager.getOAID(mContext));
            request.addParam("vaid", IdentifierManager.getVAID(mContext));
            request.addParam("versionCode", (Util.getVersionCode(mContext) + ""));

            // The body is requested only when the status is 0; any other status keeps the null
            // result.
            if (request.getStatus() == 0) {
                responseStr = request.requestData();
            }

        }
        return responseStr;
    }

    public String reqSupportApp() {
        String responseStr = null;
        if (NetworkUtils.isNetWorkConnected(mContext)) {
            JSONRequest request = new JSONRequest(mContext, URL_SUPPORT);
            // The version goes under appVersion here, not versionCode as in reqParseServer.
            request.addParam("appVersion", (Util.getVersionCode(mContext) + ""));
            if (request.getStatus() == 0) {
                responseStr = request.requestData();
            }
        }
        return responseStr;
    }

}
