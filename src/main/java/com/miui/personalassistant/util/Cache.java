/*
 * Stores and reads string values in AssistantContentStorage under a row name made from a fixed
 * prefix plus the cache key. put passes the data with DB_UNIQUEID and the current time. get
 * queries that name, reads the first row and decrypts its data column with CryptUtil.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.home.launcher.assistant.provider.AssistantContentStorage;
import com.miui.personalassistant.config.PALog;

public class Cache {

    private static final String TAG = "module.Cache";
    // 数据库唯一id
    private static final String DB_UNIQUEID = "0";

    public static String get(Context context, String cacheKey) {
        // 映射成数据库源数据PackageName
        Cursor cursor = null;
        try {
            String dataBasePackageName = getDbPackageName(cacheKey);
            cursor = AssistantContentStorage.getInstance(context).query(dataBasePackageName, "");
            String value = null;
            // Returns null when no row exists or the data column is empty.
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                String data = cursor.getString(cursor.getColumnIndex("data"));
                if (!TextUtils.isEmpty(data)) {
                    String packageName = dataBasePackageName;
                    String last3PackageName = packageName.substring(packageName.length() - 3);
                    long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    // The decryption key is the row's timestamp followed by the last three
                    // characters of the row name; for example, timestamp 1000 and cache key
                    // "weather" give "1000her".
                    value = CryptUtil.decrypt(data, String.valueOf(timeStamp) + last3PackageName);
                }
            }
            return value;
        } catch (Exception e) {
            PALog.e(TAG, "Exception", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    public static void put(Context context, String cacheKey, String data) {
        PALog.d(TAG, "put   cacheKey=" + cacheKey + "\tvalue=" + data);


        String dataBasePackageName = getDbPackageName(cacheKey);
        AssistantContentStorage.getInstance(context).insert(dataBasePackageName, DB_UNIQUEID, "",
                System.currentTimeMillis(), data);
    }


    private static String getDbPackageName(String cacheKey) {
        return "com.miui.personalassistant." + cacheKey;
    }

}
