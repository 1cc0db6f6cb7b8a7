/*
 * Helpers around one shared Gson instance for reading JSON text. They check whether a string is a
 * JSON object or array, parse it to a JsonObject, parse a typed list, or read the topicName field.
 * Most helpers catch parse errors, log them under JsonHelper and return false, null or the given
 * default. parseList does not catch, so malformed input throws from it. getString relies on
 * toJsonObject, so text that is not an object yields the default.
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
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class JsonUtils {
    public static final Gson GSON = new Gson();

    /** Reads "topicName" from the given JSON object string, falling back to the default value. */
    @Nullable
    public static String getString(@Nullable String json, @Nullable String defaultValue) {
        if (json != null) {
            try {
                // toJsonObject already turns its own failures into null, which lands on the
                // default below.
                JsonObject jsonObject = toJsonObject(json);
                if (jsonObject != null) {
                    try {
                        JsonElement jsonElement = jsonObject.get("topicName");
                        if (jsonElement != null) {
                            // A number value comes back as text, so {"topicName":5} gives "5". An
                            // object, array or JSON null value makes getAsString throw, and the
                            // inner catch falls back to the default.
                            return jsonElement.getAsString();
                        }
                    } catch (Exception e) {
                        String message = "getString failed: " + e.getMessage();
                        boolean debug = DebugLog.enabled;
                        Log.e("JsonHelper", message);
                    }
                }
            } catch (Exception e) {
                String message = "getString failed: " + e.getMessage();
                boolean debug = DebugLog.enabled;
                Log.e("JsonHelper", message);
            }
        }
        return defaultValue;
    }

    public static boolean isJsonArrayFormat(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            boolean debug = DebugLog.enabled;
            Log.i("JsonHelper", "isJsonArrayFormat failed: jsonStr is empty");
            return false;
        }
        try {
            // Asking Gson for a JsonArray makes an object or primitive fail to parse, so those
            // cases return false through the catch.
            JsonArray jsonArray = GSON.fromJson(json, JsonArray.class);
            if (jsonArray != null) {
                return jsonArray.isJsonArray();
            }
            boolean debug = DebugLog.enabled;
            Log.i("JsonHelper", "isJsonArrayFormat failed: array is NULL");
            return false;
        } catch (Exception e) {
            String message = "isJsonArrayFormat error=" + e.getMessage();
            boolean debug = DebugLog.enabled;
            Log.e("JsonHelper", message);
            return false;
        }
    }

    public static boolean isJsonFormat(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            boolean debug = DebugLog.enabled;
            Log.i("JsonHelper", "isJsonFormat failed: jsonStr is empty");
            return false;
        }
        try {
            JsonElement jsonElement = GSON.fromJson(json, JsonElement.class);
            if (jsonElement != null) {
                // Well-formed JSON that is not an object, such as [1,2] or 5, returns false.
                return jsonElement.isJsonObject();
            }
            boolean debug = DebugLog.enabled;
            Log.i("JsonHelper", "isJsonFormat failed: element is NULL");
            return false;
        } catch (Exception e) {
            boolean debug = DebugLog.enabled;
            Log.e("JsonHelper", "isJsonFormat failed", e);
            return false;
        }
    }

    public static <T> List<T> parseList(@Nullable String json, @NonNull TypeToken<List<T>> typeToken) {
        // Null or empty text, and a parsed list that is null or empty, each give a new empty
        // ArrayList, so callers never receive null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // Malformed JSON throws to the caller here, because this method has no catch.
        List list = (List) GSON.fromJson(json, typeToken.getType());
        if (list != null && (!list.isEmpty())) {
            return list;
        }
        return new ArrayList<>();
    }

    @Nullable
    public static JsonObject toJsonObject(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement jsonElement = GSON.fromJson(json, JsonElement.class);
            if (jsonElement != null) {
                // getAsJsonObject throws for arrays and primitives, and the catch turns that into
                // null, so "[1]" returns null.
                return jsonElement.getAsJsonObject();
            }
            return null;
        } catch (Exception e) {
            String message = "toJsonObject failed: " + e.getMessage();
            boolean debug = DebugLog.enabled;
            Log.e("JsonHelper", message);
            return null;
        }
    }
}
