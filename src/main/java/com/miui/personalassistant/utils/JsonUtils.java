/*
 * One shared Gson instance; Gson is thread-safe, so callers may use it concurrently.
 */
package com.miui.personalassistant.utils;

import com.google.gson.Gson;

public final class JsonUtils {
    public static final Gson gson = new Gson();
}
