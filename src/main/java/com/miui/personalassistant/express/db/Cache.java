/*
 * Stores express-tracking entries and a few other values as rows of one cache table, reached only
 * through the content resolver at Constants.Cache.CONTENT_URI. Each row is keyed by cache_key and
 * holds a JSON `content`, a `remark` and an `etag` timestamp. Tracking entries use keys that end
 * in "_" plus the order number. getKey picks that key, putExpressEntry and getLatestExpressList
 * write and read entries under it, and the remark helpers patch single rows. Deletion removes
 * matching rows in batches, then records the order numbers with a timestamp in ExpressPreferences.
 */
package com.miui.personalassistant.express.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.Constants;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.bean.ExpressEntry;
import com.miui.personalassistant.express.bean.ExpressState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miui.provider.BatchOperation;

public class Cache {
    private static final String TAG = "Cache";
    public static final String CACHE_KEY_COMPANY_ICON = "company_icons";
    public static final String CACHE_KEY_PREFIX_BIZ_NAME = "original_biz_name";

    /**
     * Returns false for a null entry, or for an UNKNOWN-state entry when a row already holds
     * content under its key, so a status-less result never overwrites known tracking data.
     * Otherwise it inserts and returns true. The entry's own remark wins; if it has none, the
     * stored remark is copied into both the row and the passed-in entry.
     */
    public static boolean putExpressEntry(Context context, ExpressEntry info) {
        if (info == null) {
            return false;
        }

        String cacheKey = getKey(context, info);
        if (isUnknownExpress(info) && !TextUtils.isEmpty(get(context, cacheKey))) {
            return false;
        }

        String value = JSON.toJSONString(info);
        ContentValues values = new ContentValues();
        values.put("cache_key", cacheKey);
        values.put("content", value);
        // etag is the sort and age field read by getLatestExpressList. UNKNOWN entries get the
        // current time, others their latest tracking time, or the current time when that is null.
        if (isUnknownExpress(info)) {
            values.put("etag", System.currentTimeMillis());
        } else {
            Object latestTime = info.getLatestTime();
            values.put("etag", String.valueOf(latestTime == null ?
                    System.currentTimeMillis() : latestTime));
        }
        if (TextUtils.isEmpty(info.getRemark())) {
            info.setRemark(getRemark(context, cacheKey));
        }
        values.put("remark", info.getRemark());
        context.getContentResolver().insert(Constants.Cache.CONTENT_URI, values);

        PALog.d(TAG, "putExpressEntry: " + value);
        return true;
    }

    /**
     * Returns the `content` of the first row whose key matches exactly, or null when there is none
     * or the query yields no cursor.
     */
    public static String get(Context context, String key) {
        String entry = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI,
                    new String[]{"content"},
                    "cache_key=?", new String[]{key},
                    null);
            if (null != cursor && cursor.moveToFirst()) {
                entry = cursor.getString(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return entry;
    }

    @Nullable
    public static String getCacheKey(@NonNull Context context, @NonNull ExpressEntry info) {
        String cacheKey = null;
        Cursor cursor = null;
        try {
            // The pattern is "%\_" plus the order number, with `\` escaping the underscore so it
            // matches a literal "_". It finds any key ending in "_AB12" whatever company code
            // precedes it. SQLite LIKE ignores ASCII case, so "AB12" also matches a key stored as
            // "..._ab12".
            cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI,
                    new String[]{"cache_key"},
                    "cache_key LIKE ? ESCAPE '\\'",
                    new String[]{"%\\_" + info.getOrderNumber()},
                    null);
            if (null != cursor && cursor.moveToFirst()) {
                cacheKey = cursor.getString(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return cacheKey;
    }

    /**
     * Returns tracking entries updated within the last `day` days, newest first. For day = 7 the
     * cutoff is now − 604,800,000 ms. etag is a TEXT column and is bound as a string, so both the
     * filter and the ordering compare the digit strings as text.
     */
    @NonNull
    public static List<ExpressEntry> getLatestExpressList(@NonNull Context context, int day) {
        List<ExpressEntry> result = new ArrayList<>();
        String[] selectionArgs = new String[]{
                "inquiry_history_item%",
                String.valueOf(System.currentTimeMillis() - 24 * 60 * 60 * 1000L * day)
        };
        String orderBy = "etag DESC";

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI,
                    Constants.Cache.ALL_COLUMNS, "cache_key LIKE ? AND etag > ?",
                    selectionArgs, orderBy);
            while (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("content");
                String entryString = cursor.getString(columnIndex);
                int remarkColumn = cursor.getColumnIndex("remark");
                String remark = cursor.getString(remarkColumn);

                ExpressEntry entry = JSON.parseObject(entryString, ExpressEntry.class);
                // Entries saved without a latest time fall back to the row's etag, so every
                // returned entry carries a time.
                if (TextUtils.isEmpty(entry.getLatestTime())) {
                    int etagColumn = cursor.getColumnIndex("etag");
                    entry.setLatestTime(cursor.getString(etagColumn));
                }
                // The remark column takes precedence over any remark inside the JSON, since
                // setRemark updates only the column.
                if (!TextUtils.isEmpty(remark)) {
                    entry.setRemark(remark);
                }
                result.add(entry);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * @return 如果没找到，则返回拼接的key，如果是英文则统一返回小写
     */
    public static String getKey(Context context, ExpressEntry info) {
        if (info == null) {
            return null;
        }

        if (!TextUtils.isEmpty(info.getKey())) {
            return info.getKey();
        }

        String cacheKey = getCacheKey(context, info);
        if (null != cacheKey) {
            return cacheKey;
        }

        StringBuilder keyBuilder = new StringBuilder("inquiry_history_item_");
        keyBuilder.append(info.getCompanyCode())
                .append("_")
                .append(info.getOrderNumber().toLowerCase());
        return keyBuilder.toString();
    }

    private static boolean isUnknownExpress(ExpressEntry info) {
        return ExpressState.valueOf(info) == ExpressState.UNKNOWN;
    }

    //---- 公司图标
    public static void putCompanyIconUrls(Context context, String info) {
        ContentValues values = new ContentValues();
        values.put("cache_key", CACHE_KEY_COMPANY_ICON);
        values.put("content", info);
        context.getContentResolver().insert(Constants.Cache.CONTENT_URI, values);
        PALog.i(TAG, "putCompanyIconUrls");
    }

    public static String getCompanyIconUrls(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI,
                    new String[]{"content"},
                    "cache_key=?", new String[]{CACHE_KEY_COMPANY_ICON},
                    null);
            if (null != cursor && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }
    //---- 公司图标 end

    //---- set, get remark
    public static void setRemark(Context context, String key, String remark) {
        if (remark == null) {
            remark = "";
        }
        ContentValues values = new ContentValues();
        values.put("remark", remark);
        context.getContentResolver().update(Constants.Cache.CONTENT_URI, values,
                "cache_key = ?", new String[]{key});
    }

    public static String getRemark(Context context, String key) {
        Cursor cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI,
                new String[]{"remark"},
                "cache_key = ?", new String[]{key}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Wraps a single entry in a list so that both overloads share one path. A null context or
     * entry does nothing.
     */
    public static void deleteExpress(Context context, ExpressEntry entry) {
        if (context != null && entry != null) {
            List<ExpressEntry> list = new ArrayList<>();
            list.add(entry);
            deleteExpress(context, list);
        }
    }

    public static void deleteExpress(Context context, List<ExpressEntry> list) {
        if (context == null || list == null) {
            return;
        }
        ContentResolver cr = context.getContentResolver();
        // Deletes are queued and executed whenever 100 have built up. Any remainder is executed
        // after the loop, so no queued delete is left unrun.
        BatchOperation batchOperation = new BatchOperation(cr, "miui.personalassistant.express");
        for (ExpressEntry entry : list) {
            ContentProviderOperation.Builder cacheOperation =
                    ContentProviderOperation.newDelete(Constants.Cache.CONTENT_URI);
            // Matches on the "_" + order number suffix, the same way as getCacheKey. Every row for
            // that order is removed, whatever its company code.
            cacheOperation.withSelection("cache_key LIKE ? ESCAPE '\\'",
                    new String[]{"%\\_" + entry.getOrderNumber()});
            batchOperation.add(cacheOperation.build());

            if (batchOperation.size() >= 100) {
                batchOperation.execute();
            }
        }
        if (batchOperation.size() > 0) {
            batchOperation.execute();
        }

        storeDeletedExpress(context, list);
    }

    /**
     * Stamps each order number with the current time and saves its company, provider and state in
     * ExpressPreferences. The whole map is then written back.
     */
    public static void storeDeletedExpress(Context context, List<ExpressEntry> list) {
        Map<String, Long> deletedMap = ExpressPreferences.getDeletedExpress(context);
        for (ExpressEntry entry : list) {
            deletedMap.put(entry.getOrderNumber(), System.currentTimeMillis());
            ExpressPreferences.setDeletedExpressInfo(context, entry.getOrderNumber(),
                    entry.getCompanyCode(), entry.getProvider(), entry.getState());
        }

        // 清理超过 30 天的删除记录
        Iterator<Map.Entry<String, Long>> iterator = deletedMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> info = iterator.next();
            // Uses the absolute difference, so stamps dated more than 30 days into the future are
            // dropped as well. The limit is 2,592,000,000 ms.
            if (Math.abs(info.getValue() - System.currentTimeMillis()) > 30L * 24 * 3600 * 1000) {
                iterator.remove();
            }
        }
        ExpressPreferences.setDeletedExpress(context, deletedMap);
        PALog.d(TAG, "deleteExpress: " + deletedMap);
    }

    public static void notifyDataChanged(Context context) {
        // No observer is passed in, so every registered observer of the cache URI is notified.
        context.getContentResolver().notifyChange(Constants.Cache.CONTENT_URI, null);
    }
}
