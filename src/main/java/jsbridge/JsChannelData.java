/*
 * Classifies a string passed from the page once, at construction, by reading its first JSON value
 * with JSONTokener and recording a JsDataType. toString returns the raw text, and toJsonObject
 * reparses it only for the object types, otherwise returning an empty object.
 */
package jsbridge;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.personalassistant.service.zalneza.web.jsbridge.JsDataType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsChannelData {
    public final String rawValue;

    public JsChannelData(String rawValue) {
        this.rawValue = rawValue;
        try {
            if (TextUtils.isEmpty(rawValue)) {
                type = JsDataType.EMPTY;
                return;
            }
            // Only the first value is read: "42" gives INT, "3000000000" gives LONG because it
            // exceeds int range, "1.5" gives DOUBLE, "true" gives BOOL, and unquoted text such as
            // hello comes back as a String.
            Object check = new JSONTokener(rawValue).nextValue();
            if (check instanceof JSONObject) {
                type = JsDataType.JSON_OBJECT;
                return;
            } else if (check == JSONObject.NULL) {
                type = JsDataType.JSON_OBJECT_NULL;
                return;
            } else if (check instanceof JSONArray) {
                type = JsDataType.JSON_ARRAY;
                return;
            } else if (check instanceof String) {
                type = JsDataType.STRING;
                return;
            } else if (check instanceof Integer) {
                type = JsDataType.INT;
                return;
            } else if (check instanceof Boolean) {
                type = JsDataType.BOOL;
                return;
            } else if (check instanceof Double) {
                type = JsDataType.DOUBLE;
                return;
            } else if (check instanceof Long) {
                type = JsDataType.LONG;
                return;
            }
            // 就是纯文本
            type = JsDataType.STRING;
        } catch (JSONException e) {
            String err = "类型获取异常：" + e.getMessage();
            Log.e("JsChannelDataHelper", err);
            type = JsDataType.STRING;
        }
    }

    /**
     * Runs before the constructor body, whose every path overwrites it.
     */
    public JsDataType type = JsDataType.EMPTY;

    /**
     * 获取内部数据
     * @return 内部原始数据
     */
    @Override
    @NonNull
    public final String toString() { return rawValue; }

    /**
     * 获取目标JSON对象
     * @return 非JSON对象类型时返回空JSON对象
     */
    @NonNull
    public final JSONObject toJsonObject() {
        JSONObject result;
        // For JSON_OBJECT_NULL, parsing "null" as an object throws, so the catch returns an empty
        // object as well.
        if (this.type == JsDataType.JSON_OBJECT || this.type == JsDataType.JSON_OBJECT_NULL) {
            try {
                result = new JSONObject(this.toString());
                return result;
            } catch (JSONException e) {
                Log.e("JsChannelDataHelper", e.getMessage());
                return new JSONObject();
            }
        }
        return new JSONObject();
    }
}
