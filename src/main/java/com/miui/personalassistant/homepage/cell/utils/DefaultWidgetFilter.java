/*
 * Computes the default filter result for a service key from a status map. A true status gives
 * false, and a false or missing status gives true. The exception is a missing status for a key in
 * ServiceSettingConst.LITE_NEW_DEFAULT_SERVICE, which gives false.
 */
package com.miui.personalassistant.homepage.cell.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.appfunctions.y_2;

import com.miui.personalassistant.database.oldsettings.model.ServiceSettingConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultWidgetFilter implements DefaultConfig.WidgetFilter {
    private static final String TAG = DefaultWidgetFilter.class.getName();

    /**
     * Read only when the status map is null; a key found in this list yields true.
     */
    public static final List<String> DEFAULT_OFF_WIDGET = new ArrayList<>();

    static {
        DEFAULT_OFF_WIDGET.add("screen_duration");
        DEFAULT_OFF_WIDGET.add("miot_device");
        DEFAULT_OFF_WIDGET.add("china_proper");
        DEFAULT_OFF_WIDGET.add("airstar");
    }

    @Override
    public boolean filter(String serviceKey, Map<String, Boolean> statusMap) {
        Log.i(TAG, y_2.a("serviceKey = ", serviceKey));
        // This runs before the empty-key test, so with a null map a null or empty key returns
        // false, as the list holds neither.
        if (statusMap == null) {
            return DefaultWidgetFilter.DEFAULT_OFF_WIDGET.contains(serviceKey);
        }
        if (TextUtils.isEmpty(serviceKey)) {
            return true;
        }
        final Boolean isEnabled = statusMap.get(serviceKey);
        Log.i(TAG, "status = " + isEnabled);
        if (isEnabled == null && ServiceSettingConst.LITE_NEW_DEFAULT_SERVICE.contains(serviceKey)) {
            return false;
        }
        // Example: {"airstar": false} gives true, and {"airstar": true} gives false.
        return isEnabled == null || !isEnabled;
    }
}
