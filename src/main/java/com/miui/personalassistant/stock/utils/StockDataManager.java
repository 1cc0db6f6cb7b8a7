/*
 * Holds the user's stock list in memory as a process-wide singleton and passes changes on to
 * StockService. The list is loaded lazily from StockUtils. Adding or removing a stock edits it,
 * notifies the single registered listener and saves it. A successful save starts a batch request
 * with every id in order. A reorder hands the caller's list over as the cache and sends the moved
 * positions, so the service applies the same move to the stored quotes. Unregistering the listener
 * drops the cached list, so the next getStocks call reloads it.
 */
package com.miui.personalassistant.stock.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.model.Stock;
import com.miui.personalassistant.stock.service.StockService;
import com.miui.personalassistant.util.MiStatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StockDataManager {

    public static final int MAX_CARD_STOCK_COUNT = 8;
    private static final String TAG = "StockDataManager";
    private static volatile StockDataManager sInstance;
    private OnStocksChangeListener mOnStocksChangeListener;
    private Context mContext;
    private ArrayList<Stock> mStocks;

    public interface OnStocksChangeListener {
        void onChange();
    }

    /**
     * An Activity is swapped for its Application, so the singleton does not keep the Activity
     * alive.
     */
    private StockDataManager(Context context) {
        if (context instanceof Activity) {
            this.mContext = ((Activity) context).getApplication();
        } else {
            this.mContext = context;
        }
    }

    /**
     * Double-checked locking on a volatile field creates one instance. Only the context from the
     * first call is kept, and later contexts are ignored.
     */
    public static StockDataManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (StockDataManager.class) {
                if (sInstance == null) {
                    sInstance = new StockDataManager(context);
                }
            }
        }
        return sInstance;
    }

    public void registerListener(OnStocksChangeListener onStocksChangeListener) {
        this.mOnStocksChangeListener = onStocksChangeListener;
    }

    /**
     * Only the listener currently registered clears the slot. A call with any other listener does
     * nothing.
     */
    public void unRegisterListener(OnStocksChangeListener onStocksChangeListener) {
        if (this.mOnStocksChangeListener == onStocksChangeListener) {
            PALog.i(TAG, "unRegisterListener and clear mStocks");
            this.mOnStocksChangeListener = null;
            this.mStocks = null;
        }
    }

    public ArrayList<String> getCacheStockIds() {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<Stock> stocks = getStocks(false);
        if (stocks != null) {
            for (int i = 0; i < stocks.size(); i++) {
                ids.add(stocks.get(i).getId());
            }
        }
        return ids;
    }

    /**
     * Returns the shared cached list itself, so callers that change it change the cache. Passing
     * true reloads it from StockUtils.
     */
    public ArrayList<Stock> getStocks(boolean forceRefresh) {
        if (this.mStocks == null || forceRefresh) {
            this.mStocks = StockUtils.getStocks(this.mContext);
            PALog.d(TAG, "getStocks: " + this.mStocks);
        }
        return this.mStocks;
    }

    public void updateStocksSort(ArrayList<Stock> stocks, int from, int to) {
        this.mStocks = stocks;
        updateCacheFileSort(from, to);
    }

    /**
     * getStocks(false) loads the list first. An empty list is created only when loading returns
     * null.
     */
    public void updateStock(Stock stock, boolean add) {
        getStocks(false);
        if (this.mStocks == null) {
            PALog.i(TAG, "updateStock create mStocks");
            this.mStocks = new ArrayList<>();
        }
        if (add) {
            this.mStocks.add(stock);
        } else {
            // List.remove drops the first element that equals stock.
            this.mStocks.remove(stock);
        }
        // The listener is notified before the list is saved.
        if (this.mOnStocksChangeListener != null) {
            this.mOnStocksChangeListener.onChange();
        }
        updateCacheFile();
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("stock_list_size", String.valueOf(this.mStocks.size()));
        keyValues.put("stock_id", stock.getId());
        MiStatUtil.recordStatusChangedEvent(this.mContext, "key_stock", add ? "add" : "delete", keyValues);
    }

    private void updateCacheFileSort(int from, int to) {
        Intent intent = new Intent(this.mContext, StockService.class);
        intent.setAction("com.miui.stock.action.update_cache_sort");
        intent.putExtra("key_sort_from", from);
        intent.putExtra("key_sort_to", to);
        this.mContext.startService(intent);
    }

    public void updateCacheFile() {
        // The batch request is sent only when saveStocks reports success.
        if (StockUtils.saveStocks(this.mContext, this.mStocks)) {
            Intent intent = new Intent(this.mContext, StockService.class);
            intent.setAction("com.miui.stock.action.batch_request");
            intent.putExtra("key_stock_ids", getCacheStockIds());
            this.mContext.startService(intent);
        }
    }
}
