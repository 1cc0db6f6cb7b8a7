/*
 * Wraps the raw string a page sends and classifies it at construction by parsing its first JSON
 * value. The dataType field tells callers how to read rawData. toJsonObject turns object data into
 * a JSONObject and yields an empty one for every other type.
 */
package app.jsbridge;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.personalassistant.service.zalneza.web.jsbridge.JsDataType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsChannelData {
    public JsDataType dataType;
    public final String rawData;

    public JsChannelData(String data) {
        JsDataType jsDataType = JsDataType.EMPTY;
        this.dataType = jsDataType;
        this.rawData = data;
        try {
            if (TextUtils.isEmpty(data)) {
                this.dataType = jsDataType;
                return;
            }
            // Only the first value is parsed, and types map as in these examples: {"a":1}
            // JSON_OBJECT, null JSON_OBJECT_NULL, [1] JSON_ARRAY, "x" STRING, 42 INT, true BOOL,
            // 3.5 DOUBLE, 9999999999 LONG.
            Object value = new JSONTokener(data).nextValue();
            if (value instanceof JSONObject) {
                this.dataType = JsDataType.JSON_OBJECT;
                return;
            }
            if (value == JSONObject.NULL) {
                this.dataType = JsDataType.JSON_OBJECT_NULL;
                return;
            }
            if (value instanceof JSONArray) {
                this.dataType = JsDataType.JSON_ARRAY;
                return;
            }
            if (value instanceof String) {
                this.dataType = JsDataType.STRING;
                return;
            }
            if (value instanceof Integer) {
                this.dataType = JsDataType.INT;
                return;
            }
            if (value instanceof Boolean) {
                this.dataType = JsDataType.BOOL;
                return;
            }
            if (value instanceof Double) {
                this.dataType = JsDataType.DOUBLE;
            } else if (value instanceof Long) {
                this.dataType = JsDataType.LONG;
            } else {
                // Any other parsed value is treated as STRING, as is unparseable input through the
                // catch below.
                this.dataType = JsDataType.STRING;
            }
        } catch (JSONException e) {
            Log.e("JsChannelDataHelper", "类型获取异常：" + e.getMessage());
            this.dataType = JsDataType.STRING;
        }
    }

    @NonNull
    public final JSONObject toJsonObject() {
        // For JSON_OBJECT_NULL the raw text null is not an object, so the constructor throws. The
        // error is logged and the empty object below is returned.
        if (this.dataType == JsDataType.JSON_OBJECT || this.dataType == JsDataType.JSON_OBJECT_NULL) {
            try {
                return new JSONObject(this.rawData);
            } catch (JSONException e) {
                Log.e("JsChannelDataHelper", e.getMessage());
            }
        }
        return new JSONObject();
    }

    @Override
    @NonNull
    public final String toString() {
        return this.rawData;
    }
}
