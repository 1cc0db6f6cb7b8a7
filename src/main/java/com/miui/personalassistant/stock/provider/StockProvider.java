/*
 * Serves the user's saved stocks with their quotes through a read-only content provider. A query
 * first passes a package check and a URI match, then loads quotes. While the cache file is fresh
 * it is read back; otherwise quotes are fetched over HTTP for the saved stock ids, sorted, and
 * written to the cache before being returned. Each StockInfo becomes one cursor row, with price,
 * change and rate already formatted as strings. Insert, delete, update and getType do nothing.
 */
package com.miui.personalassistant.stock.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.text.TextUtils;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.http.HttpRequest;
import com.miui.personalassistant.stock.model.StockInfo;
import com.miui.personalassistant.stock.utils.StockDataManager;
import com.miui.personalassistant.stock.utils.StockUtils;
import com.miui.personalassistant.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p/>
 * Requirements:
 * <p/>
 * -- return {@code Cursor} of stocks added by user with latest quotes if
 * network available or cached data otherwise.
 * <p/>
 * -- {@code Cursor} columns:
 * {@code ID, NAMECN, MARKET, SYMBOL, LATESTPRICE, CURRENCY, CHANGE, CHANGERATE}
 */
public class StockProvider extends ContentProvider {

    private static final String TAG = "StockProvider";

    private static final int STOCK = 1;

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Resolved from the context on first use and reused by every later query.
     */
    private String mFileCachePath;

    static {
        sURIMatcher.addURI(ProviderConstants.AUTHORITH, ProviderConstants.URI_STOCK_PATH, STOCK);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // check access permission
        if (!hasAccessPermission()) {
            // Callers outside the allowed packages get null rather than an exception. Unmatched
            // URIs and empty results also return null.
            return null;
        }

        // only support stock data query
        if (sURIMatcher.match(uri) != STOCK) {
            PALog.d(TAG, "not support query: " + uri);
            return null;
        }

        // query stock data
        return getStockData();
    }

    /**
     * Returns null when no stocks are found, so clients must handle a null cursor as well as a
     * cursor with rows.
     */
    private Cursor getStockData() {
        List<StockInfo> dataList = getBatchStocks();

        int count = dataList == null ? 0 : dataList.size();
        if (count != 0) {
            PALog.d(TAG, "getStockData(), stock size:" + count);

        } else {
            return null;
        }

        MatrixCursor data = new MatrixCursor(
                ProviderConstants.StockColumns.sStockColumns, count);
        for (int i = 0; i < count; i++) {
            StockInfo info = dataList.get(i);
            // Values follow the order of sStockColumns. The id is a long, and the price, change
            // and rate are already formatted strings.
            data.addRow(new Object[] {
                    info.getId(),
                    info.getNameCN(),
                    info.getMarket(),
                    info.getSymbol(),
                    info.getFormatLatestPrice(),
                    info.getCurrency(),
                    info.getFormatChange(),
                    info.getFormatChangeRate(getContext()),
            });
        }
        return data;
    }

    /**
     * Looks up every package that shares the calling uid and grants access if any one of them is
     * in the whitelist. A null or empty package list is denied.
     */
    private boolean hasAccessPermission() {
        String[] accessingPackages = getContext().getPackageManager()
                .getPackagesForUid(Binder.getCallingUid());
        if (accessingPackages != null && accessingPackages.length > 0) {
            for (String packageName : accessingPackages) {
                if (ProviderConstants.sAccessWhiteList.contains(packageName))
                    return true;
            }
        }
        PALog.w(TAG, "no permission : %s" + Arrays.toString(accessingPackages));
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }

    private String getFileCachePath() {
        if (mFileCachePath == null) {
            mFileCachePath = FileCacheUtil.getCachePath(getContext());
        }
        return mFileCachePath;
    }

    private ArrayList<StockInfo> getBatchStocks() {
        // The network fetch runs only when the cache is stale or missing. It also needs a
        // non-empty list of saved ids and a non-empty response. If any of these fails, the
        // existing cache file is read instead, even if it is old.
        if (FileCacheUtil.isCacheOutDate(getFileCachePath())) {
            StockDataManager dataManager = StockDataManager.getInstance(getContext());
            ArrayList<String> stocks = dataManager.getCacheStockIds();
            if (stocks != null && stocks.size() > 0) {
                HttpRequest httpRequest = new HttpRequest(getContext());
                String response = httpRequest.getBatchResult(stocks.toArray(new String[stocks.size()]));
                if (!TextUtils.isEmpty(response)) {
                    ArrayList<StockInfo> stockInfos = StockUtils.getSortStockInfos(stocks, response);
                    // Overwrites the cache with the fresh list. This also resets the file's
                    // modified time, which starts a new five-minute window.
                    FileUtils.saveFile(getFileCachePath(), StockUtils.getStockInfosJsonString(stockInfos));
                    return stockInfos;
                }
            }
        }
        return getCacheData();
    }

    private ArrayList<StockInfo> getCacheData() {
        PALog.d(TAG, "getCacheData");
        return StockUtils.getStockInfos(FileUtils.readFile(getFileCachePath()));
    }
}
