// Stand-in for the map SDK's REST helper com.autonavi.v2.common.restapi.APIUtil, written from the
// protocol requests' calls: the service key (set by a request, else the app's manifest meta-data
// "com.amap.api.v2.apikey"), the SDK's request headers, and the form body of a POST.
package com.autonavi.v2.common.restapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class APIUtil {
    private static final String META_KEY = "com.amap.api.v2.apikey";
    private static String sKey;

    private APIUtil() {
    }

    public static void setKey(String key) {
        sKey = key;
    }

    /** The key a request set, else the one the app declares in its manifest; "" when neither. */
    public static String getKey(Context context) {
        if (!TextUtils.isEmpty(sKey) || context == null) {
            return sKey == null ? "" : sKey;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String key = meta == null ? null : meta.getString(META_KEY);
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The headers each REST request carries: who is calling (SDK name and version, platform). */
    public static Map<String, String> getHeader(Context context, String sdkName, String sdkVersion) {
        Map<String, String> header = new HashMap<String, String>();
        String product = context == null ? "" : context.getPackageName();
        header.put("platinfo", "platform=Android&sdkversion=" + sdkVersion + "&product=" + sdkName);
        header.put("User-Agent", "AMAP_SDK_Android_" + sdkName + "_" + sdkVersion);
        header.put("X-INFO", "product=" + product);
        return header;
    }

    /** The POST form: the request's parameters, with the service key added when it has none. */
    public static Map<String, String> getPostBody(Context context, Map<String, String> params) {
        Map<String, String> body = new LinkedHashMap<String, String>();
        if (params != null) {
            body.putAll(params);
        }
        if (!body.containsKey("key")) {
            String key = getKey(context);
            if (!TextUtils.isEmpty(key)) {
                body.put("key", key);
            }
        }
        return body;
    }

    /** The parameters as an URL-encoded form ("a=1&b=2"); a null value is sent empty. */
    public static String getParamString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
