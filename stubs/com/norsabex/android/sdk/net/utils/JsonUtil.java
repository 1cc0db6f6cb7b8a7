// Stand-in for the flight SDK's JsonUtil (outside code bundled with the app, not served by a registry):
// written from the calls the bundled SDK copy makes.
package com.norsabex.android.sdk.net.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) { return GSON.toJson(o); }
}
