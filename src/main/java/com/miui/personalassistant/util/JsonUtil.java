/*
 * Parses JSON text into quick-start function groups and the function launch entries inside them.
 * Each array element is read back as text and parsed again by the next method down.
 */
package com.miui.personalassistant.util;

import com.miui.personalassistant.Application;
import com.miui.personalassistant.model.FunctionLaunch;
import com.miui.personalassistant.model.QuickStartFunctionGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private JsonUtil() {
    }

    /**
     * A malformed top-level array is logged and ends the loop, returning the groups parsed so far,
     * or an empty list when the text itself cannot be parsed.
     */
    public static ArrayList<QuickStartFunctionGroup> parseQuickStartFunctionList(String s) {
        ArrayList<QuickStartFunctionGroup> list = new ArrayList<QuickStartFunctionGroup>();
        try {
            JSONArray array = new JSONArray(s);
            for (int i = 0; i < array.length(); i++) {
                list.add(parseQuickStartFunction(array.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static QuickStartFunctionGroup parseQuickStartFunction(String s) {
        QuickStartFunctionGroup function = new QuickStartFunctionGroup();
        try {
            JSONObject obj = new JSONObject(s);
            // optString gives "" and optInt gives 0 for missing keys, so absent fields become
            // empty values.
            String pkgName = obj.optString("packageName");
            function.setPackageName(pkgName);
            function.setTitle(obj.optString("title"));
            int level = obj.optInt("level");
            function.setLevel(level);
            ArrayList<FunctionLaunch> arrayList = new ArrayList<FunctionLaunch>();
            JSONArray array = obj.optJSONArray("array");
            // A missing "array" key leaves the group with an empty list.
            for (int i = 0; array != null && i < array.length(); i++) {
                FunctionLaunch functionLaunch = parseFunction(array.getString(i));
                // Each entry records its group's title, which has already been set above.
                functionLaunch.setParentName(function.getTitle());
                arrayList.add(functionLaunch);
            }
            function.setArray(arrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return function;
    }

    public static FunctionLaunch parseFunction(String s) {
        FunctionLaunch function = new FunctionLaunch();
        try {
            JSONObject obj = new JSONObject(s);
            function.setName(obj.optString("name"));
            function.setPackageName(obj.optString("packageName"));
            function.setClassName(obj.optString("className"));
            function.setUri(obj.optString("uri"));
            function.setId(obj.optString("id"));
            function.setDrawableName(obj.optString("drawableName"));
            // The drawable id is looked up by name in the app's own package: -1 for an empty name,
            // 0 when no drawable has that name.
            function.setDrawableId(ImageUtil.getResource(Application.getAppContext(), obj.optString("drawableName")));
            function.setDrawablePath(obj.optString("drawablePath"));
            // A missing key gives false.
            function.setXspace(obj.optBoolean("isXspace"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return function;
    }
}
