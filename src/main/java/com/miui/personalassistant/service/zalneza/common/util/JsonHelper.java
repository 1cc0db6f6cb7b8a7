/*
 * Parses and checks JSON strings with one shared Gson instance. The two checks, toJsonObject and
 * getTopicName catch every exception, so empty input, parse errors and wrong shapes are logged
 * under the tag and become false, null or a fallback. getTopicName builds on toJsonObject, while
 * fromJsonList lets parse errors reach the caller.
 */
package com.miui.personalassistant.service.zalneza.common.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.miui.personalassistant.utils.AppLog2;

import java.util.ArrayList;
import java.util.List;

public final class JsonHelper {
    private static final String TAG = "JsonHelper";
    public static final Gson GSON = new Gson();

    @Nullable
    public static String getTopicName(@Nullable String json, @Nullable String defaultValue) {
        try {
            JsonObject jsonObject = toJsonObject(json);
            if (jsonObject != null) {
                try {
                    JsonElement jsonElement = jsonObject.get("topicName");
                    if (jsonElement != null) {
                        return jsonElement.getAsString();
                    }
                } catch (Exception e) {
                    String message = "getString failed: " + e.getMessage();
                    boolean debug = AppLog2.DEBUG;
                    Log.e(TAG, message);
                }
            }
        } catch (Exception e) {
            String message = "getString failed: " + e.getMessage();
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, message);
        }
        return defaultValue;
    }

    /**
     * True only when the text parses as a top-level JSON array: [1,2] gives true, while {} and
     * empty or null input give false.
     */
    public static boolean isJsonArrayFormat(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            boolean debug = AppLog2.DEBUG;
            Log.i(TAG, "isJsonArrayFormat failed: jsonStr is empty");
            return false;
        }
        try {
            JsonArray jsonArray = GSON.fromJson(json, JsonArray.class);
            if (jsonArray == null) {
                boolean debug = AppLog2.DEBUG;
                Log.i(TAG, "isJsonArrayFormat failed: array is NULL");
                return false;
            }
            return jsonArray.isJsonArray();
        } catch (Exception e) {
            String message = "isJsonArrayFormat error=" + e.getMessage();
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, message);
            return false;
        }
    }

    /**
     * True only when the text parses to a top-level JSON object: {} gives true, but a valid array
     * such as [1] gives false.
     */
    public static boolean isJsonFormat(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            boolean debug = AppLog2.DEBUG;
            Log.i(TAG, "isJsonFormat failed: jsonStr is empty");
            return false;
        }
        try {
            JsonElement jsonElement = GSON.fromJson(json, JsonElement.class);
            if (jsonElement == null) {
                boolean debug = AppLog2.DEBUG;
                Log.i(TAG, "isJsonFormat failed: element is NULL");
                return false;
            }
            return jsonElement.isJsonObject();
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, "isJsonFormat failed", e);
            return false;
        }
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement jsonElement = GSON.fromJson(json, JsonElement.class);
            if (jsonElement == null) {
                return null;
            }
            return jsonElement.getAsJsonObject();
        } catch (Exception e) {
            String message = "toJsonObject failed: " + e.getMessage();
            boolean debug = AppLog2.DEBUG;
            Log.e(TAG, message);
            return null;
        }
    }

    /**
     * Parses a JSON array into a list of the token's element type; empty input, a literal null or
     * an empty array all give a new empty ArrayList, so the result is never null.
     */
    public static <T> List<T> fromJsonList(@Nullable String json, @NonNull TypeToken<List<T>> typeToken) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // No try here: malformed JSON throws out of this method.
        List<T> list = (List) GSON.fromJson(json, typeToken.getType());
        return (list == null || list.isEmpty()) ? new ArrayList<>() : list;
    }
}
