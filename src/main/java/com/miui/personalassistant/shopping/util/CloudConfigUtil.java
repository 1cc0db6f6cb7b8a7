/*
 * Reads the empty-card cloud configuration as raw text from the assistant's content storage, then
 * extracts the coupon-finding URL from it as JSON. Both methods return null instead of throwing
 * when the row, the column or the JSON is missing or broken.
 */
package com.miui.personalassistant.shopping.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.transition.core.provider.AssistantContentStorage;
import com.miui.personalassistant.config.PALog;

public class CloudConfigUtil {
    private static final String TAG = "CloudConfigUtil";
    private static final String KEY_FIND_COUPON_URL = "findCouponUrl";

    @Nullable
    public static String getEmptyCardConfig(Context context) {
        Cursor cursor = null;

        try {
             cursor = AssistantContentStorage.getInstance(context)
                    .query(Constants.SHOPPING_EMPTY_CARD_PACKAGE, "");
            // Only the first row's "data" column is read. If that column is absent, getColumnIndex
            // gives -1 and getString throws, which is caught below.
            if (cursor != null && cursor.moveToFirst()) {
                String response = cursor.getString(cursor.getColumnIndex("data"));
                return response;
            }
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            // Closes the cursor on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Nullable
    public static String getFindCouponUrl(Context context) {
        String config = getEmptyCardConfig(context);
        try {
            if (!TextUtils.isEmpty(config)) {
                JSONObject json = JSON.parseObject(config);
                // Yields null when the key is absent from the JSON.
                return json.getString(KEY_FIND_COUPON_URL);
            }
        } catch (Exception e) {
            PALog.e(TAG, "getFindCouponUrl: failed, " + e.getMessage());
        }
        return null;
    }

}
