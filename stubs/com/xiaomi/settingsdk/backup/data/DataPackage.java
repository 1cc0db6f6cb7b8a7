// Stand-in for the settings-backup SDK's DataPackage (com.xiaomi.settingsdk.backup.data): the entries that one backup carries, in order.
package com.xiaomi.settingsdk.backup.data;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataPackage {
    private final Map<String, SettingItem> items = new LinkedHashMap<>();

    public void addKeyValue(String key, String value) {
        items.put(key, new KeyStringSettingItem(key, value));
    }

    public SettingItem get(String key) {
        return items.get(key);
    }

    /** The entries as one JSON object, key to value text. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (SettingItem item : items.values()) {
            json.put(item.getKey(), item.valueText());
        }
        return json;
    }

    public static DataPackage fromJson(JSONObject json) {
        DataPackage dataPackage = new DataPackage();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            dataPackage.addKeyValue(key, json.optString(key));
        }
        return dataPackage;
    }
}
