/*
 * Reads and writes single typed fields in an extra that is passed around as a JSON object string.
 * The readers skip parsing when the text does not contain the field name at all. They fall back to
 * a fixed default of false, -1 or null when the field is missing or the text cannot be parsed. The
 * writer parses the existing text or starts a new object, adds the field and serializes the result
 * back to a string.
 */
package voice.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExtraUtils {

    public static boolean getBooleanExtra(String extraString, String fieldName) {
        // The contains check is a cheap filter: a name that does not appear in the raw text cannot
        // be a key, so parsing is skipped.
        if (!TextUtils.isEmpty(extraString) && !TextUtils.isEmpty(fieldName)
                && extraString.contains(fieldName)) {
            try {
                JSONObject json = new JSONObject(extraString);
                if (json.has(fieldName)) {
                    // optBoolean also accepts the strings "true" and "false" in any case. Any
                    // other value gives false.
                    return json.optBoolean(fieldName);
                }
            } catch (JSONException e) {
                VoiceLogger.getInstance();
            }
        }
        return false;
    }

    public static int getIntExtra(String extraString, String fieldName) {
        if (!TextUtils.isEmpty(extraString) && !TextUtils.isEmpty(fieldName)
                && extraString.contains(fieldName)) {
            try {
                JSONObject json = new JSONObject(extraString);
                if (json.has(fieldName)) {
                    // A value that is not a number gives -1, the same result as a missing field.
                    // For example, {"count":"x"} returns -1.
                    return json.optInt(fieldName, -1);
                }
            } catch (JSONException e) {
                VoiceLogger.getInstance();
            }
        }
        return -1;
    }

    public static String getClassName(String extraString) {
        String classname = "classname";
        if (!TextUtils.isEmpty(extraString) && !TextUtils.isEmpty(classname)
                && extraString.contains(classname)) {
            try {
                JSONObject json = new JSONObject(extraString);
                if (json.has(classname)) {
                    // optString turns a value that is not a string into text. For example,
                    // {"classname":5} returns "5".
                    return json.optString(classname);
                }
            } catch (JSONException e) {
                VoiceLogger.getInstance();
            }
        }
        return null;
    }

    /**
     * 使 extra 插入一个布尔类型的参数对
     *
     * @param extraString extra 的 String 型序列化数据
     * @param fieldName 参数名称
     * @param value 参数值
     */
    public static String putBooleanExtra(String extraString, String fieldName, Boolean value) {
        // An empty name returns the extra unchanged instead of inserting an empty key.
        if (TextUtils.isEmpty(fieldName)) {
            return extraString;
        }
        try {
            JSONObject json;
            if (TextUtils.isEmpty(extraString)) {
                json = new JSONObject();
            } else {
                // Text that is not a JSON object throws here and goes to the catch, so the input
                // string is returned unchanged.
                json = new JSONObject(extraString);
            }
            // put replaces any earlier value stored under the name. A null value removes the key
            // instead of storing it.
            json.put(fieldName, value);
            extraString = json.toString();
        } catch (JSONException e) {
            VoiceLogger.getInstance();
            VoiceLogger.logError("ExtraUtils",
                    "insert " + fieldName + " in extra failed, extraString is " + extraString
                            + ", value is " + value);
        }
        return extraString;
    }
}
