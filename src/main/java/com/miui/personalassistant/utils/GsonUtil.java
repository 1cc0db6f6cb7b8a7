package com.miui.personalassistant.utils;

import com.google.gson.Gson;

/**
 * The app's shared Gson (the one JsonUtils holds), under the names the callers use.
 */
public final class GsonUtil {

    public static final Gson gson = JsonUtils.gson;
    public static final Gson GSON = JsonUtils.gson;

    private GsonUtil() {
    }
}
