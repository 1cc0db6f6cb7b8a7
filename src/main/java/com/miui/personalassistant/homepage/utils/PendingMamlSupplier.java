/*
 * Reads pending offline maml entries back from preferences: a count key gives how many indexed
 * JSON strings to load, and each is parsed into an OfflineMamlInfo.
 */
package com.miui.personalassistant.homepage.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Supplier;

import com.miui.personalassistant.push.offlineMaml.OfflineMamlInfo;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.JsonUtils;
import com.miui.personalassistant.utils.PreferenceUtils;
import app.prefs.KeyValueStore;

import java.util.ArrayList;

public final class PendingMamlSupplier implements Supplier {

    /**
     * Concatenates prefix, first flag, separator and second flag, so ("a=", ",", true, false)
     * gives "a=true,false".
     */
    public static String appendFlags(String prefix, String separator, boolean first, boolean second) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    @Override
    public Object get() {
        KeyValueStore preferences = PreferenceUtils.preferences;
        int count = preferences.getInt("pending_offline_maml_count", 0);
        if (count <= 0) {
            // A missing or non-positive count yields null, not an empty list.
            return null;
        }
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String key = "pending_offline_maml_base_key" + i;
            String json = PreferenceUtils.preferences.getString(key, "");
            // Empty slots are skipped and unparsable JSON is logged and dropped, so with count 3
            // and slot 1 empty the list holds 2 entries.
            if (!TextUtils.isEmpty(json)) {
                try {
                    list.add(JsonUtils.gson.fromJson(json, OfflineMamlInfo.class));
                } catch (Exception e) {
                    boolean debugEnabled = DebugLog.debugEnabled;
                    Log.e("ColdLaunchHelper", "removeMamlFromDataStore: json data error", e);
                }
            }
        }
        return list;
    }
}
