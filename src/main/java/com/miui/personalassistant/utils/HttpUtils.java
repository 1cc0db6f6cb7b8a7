package com.miui.personalassistant.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;

import com.miui.personalassistant.network.util.NetworkConfigRegistry;

import org.json.JSONObject;

import java.util.Map;

import network.HttpResult;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Screen-size checks for the stack layout parameters: the configuration's screen layout size
 * bucket, and the device form factor from DeviceUtils.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isSmallScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                <= Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isTabletDevice() {
        return DeviceUtils.isPad();
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts params as a form to url (to the stand-in server when the pa_local_server setting names
     * one), with sessionToken in the "sessionToken" header, and reads the JSON answer's "status"
     * and "data". A transport failure throws.
     */
    public static HttpResult request(String url, Map<?, ?> params, String sessionToken, Context context)
            throws java.io.IOException, org.json.JSONException {
        String target = url;
        String localServer = NetworkConfigRegistry.localServer(context);
        if (localServer != null) {
            Uri uri = Uri.parse(url);
            String query = uri.getEncodedQuery();
            target = localServer.replaceAll("/+$", "") + uri.getEncodedPath() + (query == null ? "" : "?" + query);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            form.add(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        Request request = new Request.Builder()
                .url(target)
                .header("sessionToken", sessionToken == null ? "" : sessionToken)
                .post(form.build())
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            JSONObject json = new JSONObject(body == null ? "{}" : body.string());
            Object data = json.opt("data");
            return new HttpResult(json.optString("status", null), data == null || data == JSONObject.NULL ? null : data.toString());
        }
    }
}
