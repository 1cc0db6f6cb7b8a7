/*
 * Keeps express (parcel tracking) entries and a few helper values in one content-provider table
 * keyed by cache_key. Each entry is stored as Gson JSON in the content column, with a remark
 * column and an etag column that is read and compared as a millisecond time. Inquiry rows use keys
 * such as "inquiry_history_item_<companyCode>_<lowercased order number>", so lookups by order
 * number alone match the key's suffix with LIKE. putExpressEntry resolves the key, inherits a
 * remark, inserts the row and then removes rows of the same order filed under another company.
 * Entry reads rebuild rows through cursorToEntry, and deletions run in provider batches and are
 * recorded in ExpressPreferences.
 */
package com.miui.personalassistant.service.express.db;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appfunctions.y_2;

import com.miui.personalassistant.service.express.Constants;
import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressInfo;
import com.miui.personalassistant.service.express.bean.ExpressState;
import com.miui.personalassistant.service.express.bean.ThirdPartyUri;
import com.miui.personalassistant.service.express.util.ExpressUtils;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import miui.provider.BatchOperation;

import org.json.JSONObject;

public class Cache {
    /**
     * Fixed cache_key of the single row whose content is the company icon URLs string, read by
     * getCompanyIconUrls and written by putCompanyIconUrls.
     */
    public static final String CACHE_KEY_COMPANY_ICON = "company_icons";
    public static final String CACHE_KEY_PREFIX_BIZ_NAME = "original_biz_name";
    private static final String TAG = "Cache";

    /**
     * Rebuilds one entry from the cursor's current row by parsing the content JSON with Gson. If
     * the mapped order number is empty, it reads "orderNumber" straight from the JSON. Latest
     * time, remark and key are then filled from the etag, remark and cache_key columns when
     * present. It returns null for a row with no order number or for any parse failure, and
     * callers treat null as an unusable row.
     */
    @SuppressLint({"Range"})
    private static ExpressEntry cursorToEntry(@NonNull Cursor cursor) {
        try {
            String entryJsonContent = cursor.getString(cursor.getColumnIndex("content"));
            ExpressEntry entry = JsonUtils.gson.fromJson(entryJsonContent, ExpressEntry.class);
            if (TextUtils.isEmpty(entry.orderNumber)) {
                entry.orderNumber = new JSONObject(entryJsonContent).getString("orderNumber");
            }
            if (TextUtils.isEmpty(entry.orderNumber)) {
                return null;
            }
            if (TextUtils.isEmpty(entry.getLatestTime())) {
                entry.setLatestTime(cursor.getString(cursor.getColumnIndex("etag")));
            }
            String remark = cursor.getString(cursor.getColumnIndex("remark"));
            if (!TextUtils.isEmpty(remark)) {
                entry.setRemark(remark);
            }
            String key = cursor.getString(cursor.getColumnIndex("cache_key"));
            if (!TextUtils.isEmpty(key)) {
                entry.setKey(key);
            }
            return entry;
        } catch (Exception e) {
            Log.e(TAG, "cursorToEntry error", e);
            return null;
        }
    }

    /**
     * Scans every inquiry row, newest etag first, and collects the entries that are still usable.
     * It then deletes the bad keys by exact match and sorts the rest with
     * ExpressUtils.sortExpressEntries. It returns an empty list for a null context or a null
     * cursor, and null if the query or the deletion throws.
     */
    @SuppressLint({"Range"})
    public static List<ExpressEntry> deleteExpiredAndGetLatest(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        try (Cursor cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, Constants.Cache.ALL_COLUMNS, "cache_key LIKE 'inquiry_history_item%'", null, "etag DESC")) {
            // 90 days is 7,776,000,000 ms, so a row whose etag is 91 days old falls below this
            // cutoff and is deleted.
            long threeMonthsAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90);
            Set<String> expiredKeys = new HashSet<>();
            ArrayList<ExpressEntry> result = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ExpressEntry latestExpressEntry = cursorToEntry(cursor);
                    // The key is read from the column rather than from the entry because the entry
                    // is null for an unparsable row, and that row still has to be deleted.
                    String key = cursor.getString(cursor.getColumnIndex("cache_key"));
                    long latestTime = cursor.getLong(cursor.getColumnIndex("etag"));
                    // Unreadable or outdated entries are removed from the cache
                    if (latestExpressEntry == null || latestTime < threeMonthsAgo) {
                        expiredKeys.add(key);
                    } else if (!result.contains(latestExpressEntry)) {
                        result.add(latestExpressEntry);
                    }
                }
                if (!expiredKeys.isEmpty()) {
                    deleteEntries(context, expiredKeys);
                }
                ExpressUtils.sortExpressEntries(result);
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "deleteExpiredAndGetLatest: ", e);
            return null;
        }
    }

    /**
     * Wraps one entry in a list; a null context or entry does nothing. The deletion is also
     * recorded in preferences.
     */
    public static void deleteExpress(Context context, ExpressEntry express) {
        if (!(context == null || express == null)) {
            List<ExpressEntry> expressEntries = new ArrayList<>();
            expressEntries.add(express);
            deleteExpress(context, expressEntries);
        }
    }

    public static void deleteExpress(Context context, List<ExpressEntry> expressEntries) {
        deleteExpress(context, expressEntries, true);
    }

    /**
     * Deletes every row whose cache_key ends with "_" plus the entry's order number, so the order
     * is removed under all companies at once. The underscore is escaped because an unescaped "_"
     * in LIKE matches any single character. The batch is executed once it holds 100 operations,
     * and any remainder is executed after the loop. When saveToStorage is true the entries are
     * recorded via storeDeletedExpress.
     */
    public static void deleteExpress(Context context, List<ExpressEntry> expressEntries, boolean saveToStorage) {
        if (context != null && expressEntries != null) {
            BatchOperation batchOperation = new BatchOperation(context.getContentResolver(), "miui.personalassistant.express");
            for (ExpressEntry expressEntry : expressEntries) {
                batchOperation.add(ContentProviderOperation.newDelete(Constants.Cache.CONTENT_URI).withSelection("cache_key LIKE ? ESCAPE '\\'", new String[]{"%\\_" + expressEntry.getOrderNumber()}).build());
                if (batchOperation.size() >= 100) {
                    batchOperation.execute();
                }
            }
            if (batchOperation.size() > 0) {
                batchOperation.execute();
            }
            if (saveToStorage) {
                storeDeletedExpress(context, expressEntries);
            }
        }
    }

    /**
     * Returns the content of the row whose key matches exactly, or null when there is no such row;
     * the cursor is closed in finally.
     */
    public static String get(Context context, String key) {
        Cursor cursor = null;
        String content = null;
        try {
            cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, new String[]{"content"}, "cache_key=?", new String[]{key}, null);
            if (cursor != null && cursor.moveToFirst()) {
                content = cursor.getString(0);
            }
            return content;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves the key in three steps. First it uses the key already on the entry, which
     * cursorToEntry sets from a stored row. Next it uses an existing row found by getCacheKey.
     * Otherwise it builds a new key, e.g. company "sf" and order "AB12" give
     * "inquiry_history_item_sf_ab12".
     */
    public static String getKey(Context context, ExpressEntry expressEntry) {
        if (expressEntry == null) {
            return null;
        }
        if (!TextUtils.isEmpty(expressEntry.getKey())) {
            return expressEntry.getKey();
        }
        String key = getCacheKey(context, expressEntry);
        if (key != null) {
            return key;
        }
        return "inquiry_history_item_" + expressEntry.getCompanyCode() + "_" + expressEntry.getOrderNumber().toLowerCase();
    }

    /**
     * Returns false only for a null entry; once past that check it returns true whatever the
     * insert yields.
     */
    public static boolean putExpressEntry(Context context, ExpressEntry entry) {
        if (entry == null) {
            return false;
        }
        String key = getKey(context, entry);
        // Must run before the insert, so that its remark can be inherited below and its rows
        // deleted after a successful write.
        StaleCompanyEntries staleCompanyEntries = findStaleCompanyEntries(context, entry, key);
        String json = JsonUtils.gson.toJson(entry);
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("content", json);
        // Unknown-state entries get the current time as etag, so their 90-day expiry counts from
        // the last write.
        if (isUnknownExpress(entry)) {
            values.put("etag", Long.valueOf(System.currentTimeMillis()));
        } else {
            // The entry's latest time is stored as a string, or the current time when it is null.
            Object latestTime = entry.getLatestTime();
            if (latestTime == null) {
                latestTime = Long.valueOf(System.currentTimeMillis());
            }
            values.put("etag", String.valueOf(latestTime));
        }
        // Remark order: the entry's own remark, then the remark stored under the same key, then
        // the first non-empty remark of another company's row for this order. The entry object
        // itself is updated, so the caller sees the inherited remark.
        if (TextUtils.isEmpty(entry.getRemark())) {
            String remark = getRemark(context, key);
            if (TextUtils.isEmpty(remark)) {
                remark = staleCompanyEntries.remark;
            }
            entry.setRemark(remark);
            if (!TextUtils.isEmpty(remark)) {
                DebugLog.logDebug(TAG, "putExpressEntry: inherit cached remark, companyCode=" + entry.getCompanyCode());
            }
        }
        values.put("remark", entry.getRemark());
        Uri insert = context.getContentResolver().insert(Constants.Cache.CONTENT_URI, values);
        // Stale rows are removed only after the insert returned a URI with a non-negative id, so a
        // failed write never loses the old rows.
        if (insert != null) {
            if (ContentUris.parseId(insert) >= 0) {
                deleteStaleCompanyEntries(context, staleCompanyEntries, entry.getCompanyCode());
            }
        }
        DebugLog.logDebug(TAG, "putExpressEntry: " + json);
        return true;
    }

    /**
     * Returns the company_icons content, or null when the row or cursor is missing.
     */
    public static String getCompanyIconUrls(Context context) {
        Cursor cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, new String[]{"content"}, "cache_key=?", new String[]{CACHE_KEY_COMPANY_ICON}, null);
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

    public static void putCompanyIconUrls(Context context, String iconUrls) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cache_key", CACHE_KEY_COMPANY_ICON);
        contentValues.put("content", iconUrls);
        context.getContentResolver().insert(Constants.Cache.CONTENT_URI, contentValues);
        Log.i(TAG, "putCompanyIconUrls");
    }

    /**
     * Returns null when no server_cache row exists and an empty list when its content is empty.
     * Items are split on commas but not URL-decoded here. String.split drops trailing empty
     * strings, so "a,b," gives [a, b]. The Arrays.asList result has a fixed size.
     */
    public static List<String> getServerCache(Context context) {
        Cursor cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, new String[]{"content"}, "cache_key=?", new String[]{"server_cache"}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String serverCache = cursor.getString(0);
                    List<String> serverCacheList = null;
                    if (!TextUtils.isEmpty(serverCache) && !TextUtils.isEmpty(",")) {
                        serverCacheList = Arrays.asList(serverCache.split(","));
                    }
                    if (serverCacheList == null) {
                        serverCacheList = new ArrayList<>();
                    }
                    DebugLog.logDebug(TAG, "getServerCache: " + serverCacheList);
                    return serverCacheList;
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Each item is URL-encoded as UTF-8, so a comma inside an item becomes %2C and cannot break
     * the comma split in getServerCache. A comma follows every item, e.g. ["a,b", "c"] gives
     * "a%2Cb,c,", and an empty list stores an empty string.
     */
    public static boolean putServerCache(Context context, ArrayList<String> list) {
        if (list == null) {
            return false;
        }
        String encodeContent = null;
        ContentValues contentValues = new ContentValues();
        contentValues.put("cache_key", "server_cache");
        if (!TextUtils.isEmpty(",")) {
            String[] arr = list.toArray(new String[list.size()]);
            if (arr != null) {
                StringBuilder encodeContentBuilder = new StringBuilder();
                for (String item : arr) {
                    try {
                        encodeContentBuilder.append(URLEncoder.encode(item, "UTF-8") + ",");
                    } catch (UnsupportedEncodingException e) {
                        Log.e("StringUtils", "UnsupportedEncodingException", e);
                    }
                }
                encodeContent = encodeContentBuilder.toString();
            }
        }
        contentValues.put("content", encodeContent);
        context.getContentResolver().insert(Constants.Cache.CONTENT_URI, contentValues);
        DebugLog.logDebug(TAG, "putServerCache: " + encodeContent);
        return true;
    }

    /**
     * Returns the remark of the exact key, or null when the row or cursor is missing.
     */
    public static String getRemark(Context context, String key) {
        Cursor cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, new String[]{"remark"}, "cache_key = ?", new String[]{key}, null);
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
     * A null remark is written as an empty string. Only an existing row is updated; when no row
     * has the key, nothing changes.
     */
    public static void setRemark(Context context, String key, String remark) {
        if (remark == null) {
            remark = "";
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("remark", remark);
        context.getContentResolver().update(Constants.Cache.CONTENT_URI, contentValues, "cache_key = ?", new String[]{key});
    }

    private static boolean isUnknownExpress(ExpressEntry expressEntry) {
        return ExpressState.valueOf(expressEntry) == ExpressState.UNKNOWN;
    }

    /**
     * None of the writes in this class call this, so callers notify observers of the cache URI
     * after changing data.
     */
    public static void notifyDataChanged(Context context) {
        context.getContentResolver().notifyChange(Constants.Cache.CONTENT_URI, null);
    }

    /**
     * Reloads the surviving entries, which also purges expired rows. It then deletes their rows by
     * order number without recording them as deleted. Each entry gets a rebuilt jump list and is
     * written back with putExpressEntry. The entries keep the key read from their rows, so each is
     * written back under its old key.
     */
    public static void upgrade(Context context) {
        List<ExpressEntry> saveLatestExpressList = deleteExpiredAndGetLatest(context);
        if (CommonUtils.isListEmpty(saveLatestExpressList)) {
            Log.i(TAG, "latestExpressList is null or empty");
            return;
        }
        deleteExpress(context, saveLatestExpressList, false);
        // Rebuild the jump list of every entry from its uris and third-party links
        for (ExpressEntry entry : saveLatestExpressList) {
            List<ExpressInfo.JumpList> jumpList = new ArrayList<>();
            List<ExpressInfo.PriorityUri> uris = entry.getUris();
            List<ThirdPartyUri> cpJumpUrl = entry.getCpJumpUrl();
            if (CommonUtils.isListNotEmpty(uris)) {
                // Jump entries follow the natural ordering of PriorityUri.
                Collections.sort(uris);
                for (ExpressInfo.PriorityUri uriItem : uris) {
                    ExpressInfo.JumpList expressInfo = new ExpressInfo.JumpList();
                    // Links opened in the browser package become type "h5"; all other apps become
                    // "app".
                    if ("com.android.browser".equals(uriItem.getApp())) {
                        expressInfo.setType("h5");
                    } else {
                        expressInfo.setType("app");
                    }
                    expressInfo.setLink(uriItem.getLink());
                    jumpList.add(expressInfo);
                }
            } else {
                Log.i(TAG, "uris is null or empty");
            }
            // Third-party links are appended after the URI links and keep their own type.
            if (CommonUtils.isListNotEmpty(cpJumpUrl)) {
                for (ThirdPartyUri thirdPartyUri : cpJumpUrl) {
                    ExpressInfo.JumpList thirdPartyJump = new ExpressInfo.JumpList();
                    thirdPartyJump.setType(thirdPartyUri.getType());
                    thirdPartyJump.setLink(thirdPartyUri.getCpDpLink());
                    jumpList.add(thirdPartyJump);
                }
            } else {
                Log.i(TAG, "cpJumpUrl is null or empty");
            }
            entry.setJumpList(jumpList);
            putExpressEntry(context, entry);
        }
    }

    /**
     * Returns the readable inquiry entries whose etag is after the start of the window, newest
     * first; the result is never null. The window is in days, e.g. 7 gives a cutoff 604,800,000 ms
     * before now. The 86400000L literal makes the product long, so large windows do not overflow
     * int. On an exception the error is logged and the entries collected so far are returned.
     */
    @NonNull
    public static List<ExpressEntry> getLatestExpressList(@NonNull Context context, int window) {
        List<ExpressEntry> saveLatestExpressList = new ArrayList<>();
        String[] selectionArgs = {"inquiry_history_item%", String.valueOf(System.currentTimeMillis() - window * 86400000L)};
        try {
            Cursor cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, Constants.Cache.ALL_COLUMNS, "cache_key LIKE ? AND etag > ?", selectionArgs, "etag DESC");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ExpressEntry entry = cursorToEntry(cursor);
                        if (entry != null) {
                            saveLatestExpressList.add(entry);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getLatestExpressList", e);
        }
        return saveLatestExpressList;
    }

    /**
     * With both a company code and an order number, it looks up the exact key built from them.
     * Otherwise it matches any key ending in "_" plus the raw order number and takes the first
     * row. It returns null when nothing matches.
     */
    @Nullable
    public static String getCacheKey(@NonNull Context context, @NonNull ExpressEntry entry) {
        String key = null;
        String companyCode = entry.getCompanyCode();
        String orderNumber = entry.getOrderNumber();
        Cursor cursor = null;
        String selection = null;
        String[] conditions = null;
        try {
            if (!TextUtils.isEmpty(companyCode) && !TextUtils.isEmpty(orderNumber)) {
                selection = "cache_key=?";
                conditions = new String[]{"inquiry_history_item_" + companyCode + "_" + orderNumber.toLowerCase()};
            } else {
                selection = "cache_key LIKE ? ESCAPE '\\'";
                conditions = new String[]{"%\\_" + orderNumber};
            }
            cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, new String[]{"cache_key"}, selection, conditions, null);
            if (cursor != null && cursor.moveToFirst()) {
                key = cursor.getString(0);
            }
            if (key != null) {
                DebugLog.logDebug(TAG, "getCacheKey: hit, companyCode=" + companyCode);
            } else {
                Log.i(TAG, y_2.a("getCacheKey: miss, companyCode=", companyCode));
            }
            return key;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Issues one delete per key, executing the batch at 100 operations and again for any
     * remainder.
     */
    private static void deleteEntries(@NonNull Context context, Set<String> cacheKeys) {
        BatchOperation batchOperation = new BatchOperation(context.getContentResolver(), "miui.personalassistant.express");
        for (String cacheKey : cacheKeys) {
            batchOperation.add(ContentProviderOperation.newDelete(Constants.Cache.CONTENT_URI).withSelection("cache_key LIKE ?", new String[]{cacheKey}).build());
            if (batchOperation.size() >= 100) {
                batchOperation.execute();
            }
        }
        if (batchOperation.size() > 0) {
            batchOperation.execute();
        }
    }

    /**
     * Collects the cached entries of the same order number that are stored under another company key.
     */
    @NonNull
    private static StaleCompanyEntries findStaleCompanyEntries(Context context, ExpressEntry entry, String expressEntryCacheKey) {
        StaleCompanyEntries staleCompanyEntries = new StaleCompanyEntries();
        // Only entries without a stored key are checked; an entry that carries a key was read from
        // the table.
        if (TextUtils.isEmpty(entry.getKey())) {
            String orderNumber = entry.getOrderNumber();
            if (!TextUtils.isEmpty(orderNumber) && !TextUtils.isEmpty(expressEntryCacheKey)) {
                // Both sides are lowercased, so for order "AB12" the key
                // "inquiry_history_item_yt_ab12" matches while the entry is being filed under
                // company "sf".
                String orderNumberMatchCondition = "_" + orderNumber.toLowerCase();
                String[] projection = {"cache_key", "remark"};
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(Constants.Cache.CONTENT_URI, projection, "cache_key LIKE ?", new String[]{"inquiry_history_item%"}, null);
                    if (cursor == null) {
                        return staleCompanyEntries;
                    }
                    while (cursor.moveToNext()) {
                        String key = cursor.getString(0);
                        // The key being written is excluded so the new row is not deleted right
                        // after its insert.
                        if (key != null && !key.equals(expressEntryCacheKey) && key.toLowerCase().endsWith(orderNumberMatchCondition)) {
                            staleCompanyEntries.keys.add(key);
                            // The first non-empty remark in cursor order wins; the query gives no
                            // sort order.
                            if (TextUtils.isEmpty(staleCompanyEntries.remark)) {
                                staleCompanyEntries.remark = cursor.getString(1);
                            }
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return staleCompanyEntries;
    }

    /**
     * Deletes each stale key by exact match, one delete call per key.
     */
    private static void deleteStaleCompanyEntries(Context context, StaleCompanyEntries staleCompanyEntries, String companyCode) {
        if (!staleCompanyEntries.keys.isEmpty()) {
            for (String key : staleCompanyEntries.keys) {
                context.getContentResolver().delete(Constants.Cache.CONTENT_URI, "cache_key=?", new String[]{key});
            }
            Log.i(TAG, "putExpressEntry: remove " + staleCompanyEntries.keys.size() + " stale company entry, companyCode=" + companyCode);
        }
    }

    /**
     * Holds the stale keys and their inherited remark between findStaleCompanyEntries and
     * deleteStaleCompanyEntries; the private constructor means only Cache creates it.
     */
    public static final class StaleCompanyEntries {
        private final List<String> keys = new ArrayList<>();
        private String remark;

        private StaleCompanyEntries() {
        }
    }

    /**
     * Loads the map from order number to deletion time and stamps each entry with the current
     * time. It also stores per-order company, provider and state. It then prunes the map and
     * writes it back; the same order number deleted again simply overwrites its time.
     */
    public static void storeDeletedExpress(Context ctx, List<ExpressEntry> expressEntries) {
        Map<String, Long> deletedExpress = ExpressPreferences.getDeletedExpress(ctx);
        for (ExpressEntry entry : expressEntries) {
            deletedExpress.put(entry.getOrderNumber(), Long.valueOf(System.currentTimeMillis()));
            ExpressPreferences.setDeletedExpressInfo(ctx, entry.getOrderNumber(), entry.getCompanyCode(), entry.getProvider(), entry.getState());
        }
        // Forget deletion records older than 30 days
        Iterator<Map.Entry<String, Long>> it = deletedExpress.entrySet().iterator();
        while (it.hasNext()) {
            // 2,592,000,000 ms is 30 days; because of the absolute value, times more than 30 days
            // in the future are dropped as well.
            if (Math.abs(it.next().getValue().longValue() - System.currentTimeMillis()) > 2592000000L) {
                it.remove();
            }
        }
        ExpressPreferences.setDeletedExpress(ctx, deletedExpress);
        DebugLog.logDebug(TAG, "deleteExpress: " + deletedExpress);
    }
}
