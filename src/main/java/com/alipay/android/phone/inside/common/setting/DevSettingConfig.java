/*
 * Keeps developer-chosen config options in a multi-process SharedPreferences file, one JSON array
 * string per config id, with ConfigItem supplying the text format. Every read loads and parses the
 * stored list again. setSelected reloads the list, marks the items whose name matches, and writes
 * the whole list back. getValue reloads the list and returns the selected value. getConfigItemMap
 * gathers the lists for the MOBILE_GW and CASHIER-NET ids.
 */
package com.alipay.android.phone.inside.common.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alipay.android.phone.inside.log.api.LoggerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DevSettingConfig {

    public static final String ID_MOBILEGW = "MOBILE_GW";
    public static final String ID_CASHIER_NET = "CASHIER-NET";
    private static final String SP_DEV_SETTING_FILE = "alipay_inside_dev_setting";

    /**
     * Either entry may be null, because getConfigItems returns null when nothing is stored or
     * parsing fails.
     */
    public static Map<String, List<ConfigItem<String>>> getConfigItemMap(Context context) {
        Map<String, List<ConfigItem<String>>> map = new HashMap<String, List<ConfigItem<String>>>();
        map.put(ID_MOBILEGW, getConfigItems(context, ID_MOBILEGW));
        map.put(ID_CASHIER_NET, getConfigItems(context, ID_CASHIER_NET));
        return map;
    }

    public static List<ConfigItem<String>> getConfigItems(Context context, String configId) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEV_SETTING_FILE, Context.MODE_MULTI_PROCESS);
        // A missing key yields an empty string, which skips parsing and ends in null. A stored
        // "[]" parses to an empty list, so callers must tell null from empty.
        String data = sp.getString(configId, "");
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                List<ConfigItem<String>> list = ConfigItem.parse(array);
                return list;
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().c("inside", e);
            }
        }

        return null;
    }

    public static void saveConfigItems(Context context, String configId, List<ConfigItem<String>> list) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_DEV_SETTING_FILE, Context.MODE_MULTI_PROCESS);
            // A null or empty list is stored as "[]", which later reads back as an empty list
            // rather than null.
            sp.edit().putString(configId, ConfigItem.format(list)).apply();
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().c("inside", e);
        }
    }

    public static void setSelected(Context context, String configId, String name) {
        List<ConfigItem<String>> list = getConfigItems(context, configId);
        if (list != null) {
            for (ConfigItem<String> value : list) {
                // Every item is reassigned, so all items whose name equals the argument become
                // selected and the rest are cleared. If no name matches, none stays selected.
                value.mIsSelected = TextUtils.equals(value.mName, name);
            }

            saveConfigItems(context, configId, list);
        }

    }

    public static String getValue(Context context, String configId) {
        List<ConfigItem<String>> list = getConfigItems(context, configId);
        String value = null;
        if (list != null) {
            Iterator<ConfigItem<String>> i = list.iterator();

            while (i.hasNext()) {
                ConfigItem<String> item = i.next();
                // The loop does not stop at the first match, so with several selected items the
                // last one's value wins. With none selected the result stays null.
                if (item.mIsSelected) {
                    value = item.mValue;
                }
            }
        }

        return value;
    }
}
