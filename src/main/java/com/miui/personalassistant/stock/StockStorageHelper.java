/*
 * Stores stock prices as JSON text in a content-provider table keyed by symbol. Insert and update
 * serialize a StockPrice with fastjson, and query reads the price column for one symbol and parses
 * it back. All provider calls on the shared instance run under one lock, so reads and writes from
 * different threads never overlap. Failures are logged and returned as null or false rather than
 * thrown.
 */
package com.miui.personalassistant.stock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.miui.home.launcher.assistant.transition.service.stock.model.StockPrice;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.provider.assistant.Assistant2Contract;
import com.miui.personalassistant.provider.assistant.dbhelper.StockDbHelper;

import java.util.List;

public class StockStorageHelper {
    private static final String TAG = "StockStorageHelper";

    private static volatile StockStorageHelper sInstance;
    private final Uri CONTENT_URI = Uri.withAppendedPath(Assistant2Contract.URI, StockDbHelper.TABLE_NAME);
    private final Object mLock = new Object();

    /**
     * Double-checked locking on the volatile field creates one shared instance.
     */
    public static StockStorageHelper getInstance() {
        if (sInstance == null) {
            synchronized (StockStorageHelper.class) {
                if (sInstance == null) {
                    sInstance = new StockStorageHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns null for an empty symbol, no matching row, a provider error or an empty stored
     * value.
     */
    public StockPrice query(final Context context, String symbol) {
        if (TextUtils.isEmpty(symbol)) {
            return null;
        }
        String[] columns = new String[]{"price"};
        String selection = "symbol=?";
        String[] selectionArgs = new String[]{symbol};

        String tmp = null;
        synchronized (mLock) {
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(CONTENT_URI, columns,
                        selection, selectionArgs, "");
                // If several rows share the symbol, only the first one is read.
                if (cursor != null && cursor.moveToFirst()) {
                    tmp = cursor.getString(cursor.getColumnIndex("price"));
                }
            } catch (Exception e) {
                PALog.e(TAG, "query exception " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Parsing runs outside the lock, after the cursor has been closed.
        if (!TextUtils.isEmpty(tmp)) {
            return JSONObject.parseObject(tmp, StockPrice.class);
        }

        return null;
    }

    /**
     * The results of the single inserts are ignored, so true only means the list was non-empty.
     */
    public boolean insert(Context context, List<StockPrice> stockPrices) {
        if (stockPrices == null || stockPrices.size() < 1) {
            return false;
        }
        for (StockPrice stockPrice : stockPrices) {
            insert(context, stockPrice);
        }
        return true;
    }

    /**
     * Entries without a symbol are refused, because symbol is the lookup key.
     */
    public boolean insert(final Context context, final StockPrice stockPrice) {
        if (stockPrice == null || TextUtils.isEmpty(stockPrice.symbol)) {
            return false;
        }

        ContentValues cvs = new ContentValues();
        cvs.put("symbol", stockPrice.symbol);
        // The whole object, symbol included, is stored in the price column as JSON.
        cvs.put("price", JSONObject.toJSONString(stockPrice));

        synchronized (mLock) {
            try {
                context.getContentResolver().insert(CONTENT_URI, cvs);
                PALog.d(TAG, "insert " + JSONObject.toJSONString(stockPrice));
                return true;
            } catch (Exception e) {
                PALog.e(TAG, "insert exception  " + e);
                return false;
            }
        }
    }

    /**
     * As with the list insert, true only reports that the list was non-empty.
     */
    public boolean update(Context context, List<StockPrice> stockPrices) {
        if (stockPrices == null || stockPrices.size() < 1) {
            return false;
        }
        for (StockPrice stockPrice : stockPrices) {
            update(context, stockPrice);
        }
        return true;
    }

    /**
     * Only the price column is rewritten, and the affected-row count is not checked, so a symbol
     * with no row changes nothing and still returns true.
     */
    public boolean update(Context context, StockPrice stockPrice) {
        if (stockPrice == null || TextUtils.isEmpty(stockPrice.symbol)) {
            return false;
        }

        ContentValues cvs = new ContentValues();
        cvs.put("price", JSONObject.toJSONString(stockPrice));
        String whereClause = "symbol = ?";
        String[] whereArgs = new String[]{stockPrice.symbol};

        synchronized (mLock) {
            try {
                context.getContentResolver().update(CONTENT_URI, cvs, whereClause, whereArgs);
                PALog.d(TAG, "update " + JSONObject.toJSONString(stockPrice));
                return true;
            } catch (Exception e) {
                PALog.e(TAG, "update exception  " + e);
                return false;
            }
        }
    }
}
