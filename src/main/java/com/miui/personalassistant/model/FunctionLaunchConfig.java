/*
 * Holds an on/off flag and a function type string, and builds the starting list of shortcut
 * entries. createInitData reads the bundled quick_start_picker raw resource and parses it into
 * groups with JsonUtil. It then picks installed entries by walking DEFAULT_SELECTED_IDS in order
 * until five are collected. Each picked entry goes through FunctionLaunch.toString and back into a
 * JSONObject, so the result holds only the ten basic fields.
 */
package com.miui.personalassistant.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.JsonUtil;
import com.miui.personalassistant.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionLaunchConfig {

    private static final String TAG = "FunctionLaunchConfig";

    private boolean isOpen;

    private String functionType;

    /**
     * Preference order for the starting list. An id earlier here is taken first, and later ids
     * only fill the slots left by ids that are missing or not installed.
     */
    private static final String[] DEFAULT_SELECTED_IDS = new String[]{"20", "65", "60", "71", "80", "40", "30", "12", "50"};

    private static final int DEFAULT_FUNCTION_NUM = 5;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    @Override
    public String toString() {
        return "{" +
                "\"isOpen\":" + isOpen +
                ",\"functionType\":\"" + functionType + "\"" +
                '}';
    }

    public static JSONArray createInitData(Context context) {
        JSONArray array = new JSONArray();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(R.raw.quick_start_picker);
            String functionData = Util.inputStream2String(inputStream);

            ArrayList<QuickStartFunctionGroup> functionList = JsonUtil.parseQuickStartFunctionList(functionData);
            for (String defaultId : DEFAULT_SELECTED_IDS) {
                FunctionLaunch functionLaunch = findFunctionById(defaultId, functionList);
                if (functionLaunch != null) {
                    try {
                        JSONObject object = new JSONObject(functionLaunch.toString());
                        array.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Checked after each id, so the loop stops as soon as five entries are in. For
                // example, if ids 65 and 71 have no installed entry, the list ends up as 20, 60,
                // 80, 40 and 30; with fewer than five matches the loop simply runs out.
                if (array.length() == DEFAULT_FUNCTION_NUM) {
                    break;
                }
            }

        } catch (Exception e) {
            // Any failure while reading or parsing is logged, and the entries gathered so far are
            // returned, which may be an empty array.
            PALog.e(TAG, "Exception", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PALog.e(TAG, "IOException", e);
                }
            }
        }
        return array;
    }

    /**
     * Returns the first installed entry with this id, searching groups and their entries in list
     * order. An uninstalled match is passed over, so a later group can still supply the id.
     * Returns null for an empty id, a null or empty list, or no installed match.
     */
    private static FunctionLaunch findFunctionById(String id, ArrayList<QuickStartFunctionGroup> list) {
        if (!TextUtils.isEmpty(id) && list != null && !list.isEmpty()) {
            for (QuickStartFunctionGroup group : list) {
                for (FunctionLaunch functionLaunch : group.getArray()) {
                    if (functionLaunch != null) {
                        if (TextUtils.equals(id, functionLaunch.getId())) {

                            if (functionLaunch.isInstalled()) {
                                return functionLaunch;
                            }
                        }
                    }
                }
            }
        }
        return null;

    }
}
