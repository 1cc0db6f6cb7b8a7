/*
 * Holds a user's icon URL, nickname and phone, and persists them as one JSON string under a single
 * preference key. saveUserInfo writes that JSON, or an empty string to clear it, and readUserInfo
 * parses it back. readUserInfo returns null when nothing is stored, the context is null or parsing
 * fails, so both methods must agree on the three JSON field names.
 */
package com.miui.personalassistant.model;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.PAPreference;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayUserInfo implements Serializable {
    private static final String TAG = "AlipayUserInfo";
    public static final String KEY_ALIPAY_USERINFO = "key_alipay_userinfo";
    private static final long serialVersionUID = -7996828438618391526L;

    public String userIconUrl;
    public String userNickName;
    public String userPhone;

    public AlipayUserInfo(String userIconUrl, String userNickName, String userPhone) {
        this.userIconUrl = userIconUrl;
        this.userNickName = userNickName;
        this.userPhone = userPhone;
    }

    @Override
    public String toString() {
        return "AlipayUserInfo{" + "userIconUrl=" + userIconUrl + "," + "userNickName=" + userNickName
                + "," + "userPhone=" + userPhone + "}";
    }

    public static void saveUserInfo(final Context context, AlipayUserInfo userInfo) {
        if (context == null) {
            return;
        }
        if (userInfo == null) {
            // A null user clears the entry with an empty string, which readUserInfo treats as
            // nothing saved.
            PAPreference.setString(context, KEY_ALIPAY_USERINFO, "");
        } else {
            JSONObject json = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so a null nickname, for
                // example, is left out here and read back as an empty string.
                json.put("userIconUrl", userInfo.userIconUrl);
                json.put("userNickName", userInfo.userNickName);
                json.put("userPhone", userInfo.userPhone);
                PAPreference.setString(context, KEY_ALIPAY_USERINFO, json.toString());
            } catch (JSONException e) {
                PALog.e(TAG, "Exception", e);
            }
        }
    }

    public static AlipayUserInfo readUserInfo(final Context context) {
        if (context == null) {
            return null;
        }
        String cacheData = PAPreference.getString(context, KEY_ALIPAY_USERINFO, "");
        if (!TextUtils.isEmpty(cacheData)) {
            try {
                JSONObject jsonObject = new JSONObject(cacheData);
                // optString returns an empty string for a missing key, so a partial record still
                // yields an object rather than null.
                AlipayUserInfo alipayUserInfo = new AlipayUserInfo(
                        jsonObject.optString("userIconUrl"),
                        jsonObject.optString("userNickName"),
                        jsonObject.optString("userPhone"));
                return alipayUserInfo;
            } catch (Exception e) {
                PALog.e(TAG, "Exception", e);
            }
        }
        return null;
    }

}
