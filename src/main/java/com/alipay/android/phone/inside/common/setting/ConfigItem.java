/*
 * Holds a named value with a selection flag, and converts lists of string-valued items to and from
 * JSON array text. format writes each item as an object with selected, name and value keys, and
 * parse reads the same keys back, so a formatted list round-trips with equal fields. Both list
 * methods turn null or empty input into an empty array or an empty list, never into null.
 */
package com.alipay.android.phone.inside.common.setting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigItem<T> {

    /**
     * Defaults to false; only the three-argument constructor or direct assignment sets it.
     */
    public boolean mIsSelected = false;
    public String mName;
    public T mValue;

    public ConfigItem(String name, T value) {
        mName = name;
        mValue = value;
    }

    public ConfigItem(String name, T value, boolean isSelected) {
        this(name, value);
        mIsSelected = isSelected;
    }

    private static JSONObject format(ConfigItem<String> item) throws JSONException {
        JSONObject node = new JSONObject();
        node.put("selected", item.mIsSelected);
        node.put("name", item.mName);
        node.put("value", item.mValue);
        return node;
    }

    public static String format(List<ConfigItem<String>> configItemList) throws JSONException {
        if (configItemList != null && configItemList.size() != 0) {
            JSONArray array = new JSONArray();
            for (ConfigItem<String> i : configItemList) {
                array.put(format(i));
            }

            return array.toString();
        } else {
            return new JSONArray().toString();
        }
    }

    private static ConfigItem<String> parse(JSONObject node) {
        // optBoolean and optString give false and an empty string for a missing key, so a partial
        // object still yields an item instead of throwing.
        boolean selected = node.optBoolean("selected");
        String name = node.optString("name");
        String value = node.optString("value");
        return new ConfigItem<String>(name, value, selected);
    }

    public static List<ConfigItem<String>> parse(JSONArray array) {
        if (array != null && array.length() != 0) {
            ArrayList<ConfigItem<String>> list = new ArrayList<ConfigItem<String>>();

            for (int i = 0; i < array.length(); ++i) {
                list.add(parse(array.optJSONObject(i)));
            }

            return list;
        } else {
            return new ArrayList<ConfigItem<String>>();
        }
    }
}
