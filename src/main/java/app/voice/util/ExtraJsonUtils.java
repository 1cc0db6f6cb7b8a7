/*
 * Reads and writes single named values in an "extra" string that holds a JSON object. The writer
 * parses the string, sets the key and returns the new serialized text. Each reader first does a
 * cheap substring check before parsing. A missing key, an empty input or malformed JSON gives a
 * fixed default instead of an exception.
 */
package app.voice.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtraJsonUtils {
    /**
     * An empty key returns extra unchanged, and an empty or null extra starts from a new object.
     * An existing key is overwritten. A null value removes the key, since org.json's put drops
     * null mappings. If parsing fails, the original string is returned after the error is logged.
     */
    public static String putBooleanExtra(String extra, String key, Boolean value) {
        if (TextUtils.isEmpty(key)) {
            return extra;
        }
        try {
            JSONObject jsonObject = TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
            jsonObject.put(key, value);
            return jsonObject.toString();
        } catch (JSONException e) {
            VoiceLogger loggerInstance = VoiceLogger.getInstance();
            StringBuilder sb = new StringBuilder();
            sb.append("insert ").append(key).append(" in extra failed, extraString is ").append(extra).append(", value is ").append(value);
            VoiceLogger.logError("ExtraUtils", sb.toString());
            return extra;
        }
    }

    /**
     * The contains test is a plain substring check, so a key that appears only inside a value
     * passes it and has() decides. optBoolean also accepts the string "true", so {"a":"true"}
     * gives true.
     */
    public static boolean getBooleanExtra(String extra, String key) {
        if (!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(key) && extra.contains(key)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has(key)) {
                    return jsonObject.optBoolean(key);
                }
            } catch (JSONException e) {
                VoiceLogger loggerInstance = VoiceLogger.getInstance();
            }
        }
        return false;
    }

    /**
     * The default is -1, so a stored -1 looks the same as a missing key. optInt also converts
     * numeric strings and truncates doubles: {"n":3.9} gives 3.
     */
    public static int getIntExtra(String extra, String key) {
        if (!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(key) && extra.contains(key)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has(key)) {
                    return jsonObject.optInt(key, -1);
                }
            } catch (JSONException e) {
                VoiceLogger loggerInstance = VoiceLogger.getInstance();
            }
        }
        return -1;
    }

    /**
     * Reads the fixed "classname" key and returns null when it is absent or the text cannot be
     * parsed.
     */
    public static String getClassName(String extra) {
        String className = "classname";
        if (!TextUtils.isEmpty(extra) && !TextUtils.isEmpty(className) && extra.contains(className)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                if (jsonObject.has(className)) {
                    return jsonObject.optString(className);
                }
            } catch (JSONException e) {
                VoiceLogger loggerInstance = VoiceLogger.getInstance();
            }
        }
        return null;
    }
}
