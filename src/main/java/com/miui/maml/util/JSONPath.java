/*
 * Resolves slash-separated paths such as "items[2]/name" against a JSON object or array root,
 * returning the value found or null.
 */
package com.miui.maml.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONPath {
    private static final String LOG_TAG = "JSONPath";
    private JSONArray mRootArray;
    private JSONObject mRoot;

    public JSONPath(JSONArray ar) {
        mRootArray = ar;
    }

    public JSONPath(JSONObject obj) {
        mRoot = obj;
    }

    /**
     * Empty segments are skipped, so leading or doubled slashes are harmless. A missing key, bad
     * index or parse error is caught, logged and turned into null.
     */
    public Object get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String[] sub = key.split("/");
        Object cur = mRoot;
        if (cur == null) {
            cur = mRootArray;
        }
        if (cur == null) return null;
        try {
            for (int i = 0; i < sub.length; i++) {
                if (!TextUtils.isEmpty(sub[i])) {
                    int p = sub[i].indexOf("[");
                    int index = -1;
                    if (p != -1) {
                        // The index is the text between the first "[" and the last character, so
                        // "items[2]" gives name "items" and index 2. "[0]" on an array root has an
                        // empty name and only indexes.
                        index = Integer.parseInt(sub[i].substring(p + 1, sub[i].length() - 1));
                        sub[i] = sub[i].substring(0, p);
                    }
                    if (cur instanceof JSONObject && !TextUtils.isEmpty(sub[i])) {
                        cur = ((JSONObject) cur).get(sub[i]);
                    }
                    if (cur instanceof JSONArray) {
                        JSONArray par = (JSONArray) cur;
                        // An array reached without an index is returned at once, even if segments
                        // remain.
                        if (index == -1) return cur;
                        cur = par.get(index);
                    }
                    if (cur == null || cur == JSONObject.NULL) {
                        return null;
                    }
                }
            }
            return cur;
        } catch (Exception e) {
            MamlLog.w(LOG_TAG, e.toString());
            return null;
        }
    }

}
