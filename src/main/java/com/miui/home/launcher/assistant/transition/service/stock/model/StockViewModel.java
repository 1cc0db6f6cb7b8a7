/*
 * Keeps a stock watch list in step with the stored selection and fetches quotes and news for it,
 * pushing results to one registered OnDataUpdate listener. loadData builds the symbol list from
 * stored stock infos, or at most once from three default symbols, and replays cached prices and
 * news. checkStockSettingChanged later compares that list and the red-grow color preference
 * against storage. Network requests run through ThreadDispatcher on a snapshot of mSymbols taken
 * under mListLock, and startTimerRequest repeats them while the minus screen is showing.
 */
package com.miui.home.launcher.assistant.transition.service.stock.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.miui.home.launcher.assistant.module.model.StockInfo;
import com.miui.home.launcher.assistant.transition.core.AssistHolderController;
import com.miui.home.launcher.assistant.transition.service.display.DisplayLinkageObservable;
import com.miui.home.launcher.assistant.util.StockUtils;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.stock.StockStorageHelper;
import com.miui.personalassistant.stock.request.StockRequestHelper;
import com.miui.personalassistant.stock.service.StockService;
import com.miui.personalassistant.stock.utils.StockPrefs;
import com.miui.personalassistant.util.NetworkUtils;
import com.miui.personalassistant.util.RemotePrefUtil;
import com.miui.personalassistant.util.ThreadDispatcher;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StockViewModel implements DisplayLinkageObservable.LinkageObserver {

    private static final String TAG = "StockViewModel";

    private static final String SP_KEY_STOCK_NEWS = "stock_news";
    private static final String SP_KEY_STOCK_USE_DEFAULT = "stock_use_default";
    private static final String SP_KEY_STOCK_REPORT_USER_SELECTED = "stock_report_user_selected";
    /**
     * Static, so every instance shares this one lock; it guards copying, replacing and comparing
     * mSymbols.
     */
    private static final Object mListLock = new Object();
    private Timer mRequestTimer;
    private Context mContext;
    private OnDataUpdate mOnDataUpdate;
    /**
     * Symbols in the same order as the stored list; only loadStock replaces the contents.
     */
    private ArrayList<String> mSymbols = new ArrayList<>();
    /**
     * Last read color scheme, the baseline that isGrowColorChanged compares the preference
     * against.
     */
    private boolean mIsRedGrow;

    public StockViewModel(Context context) {
        mContext = context;
        // Registering under the key "stock" is what routes linkage clicks for this service to
        // onLinkageClick.
        DisplayLinkageObservable.getInstance().subscribe("stock", this);
    }

    /**
     * 请求股市资讯
     */
    public void requestStockNews() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> symbols;
                synchronized (mListLock) {
                    // The list is copied under the lock so the network call works on a fixed
                    // snapshot even if loadStock replaces mSymbols meanwhile.
                    symbols = new ArrayList<>(mSymbols);
                }
                PALog.i(TAG, "requestStockNews: " + symbols);
                if (symbols.isEmpty()) {
                    return;
                }
                List<StockNews> stockNewsList = StockRequestHelper.requestNews(mContext, symbols);
                // A null or empty result leaves both the cached news and the listener untouched,
                // so the last good news stays shown.
                if (stockNewsList != null && !stockNewsList.isEmpty()) {
                    saveStockNews(stockNewsList);
                    if (mOnDataUpdate != null) {
                        mOnDataUpdate.onStockNewsUpdate(stockNewsList);
                    }
                }
            }
        });
    }

    /**
     * 请求股价
     */
    public void requestStockPrice() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> symbols;
                synchronized (mListLock) {
                    symbols = new ArrayList<>(mSymbols);
                }
                PALog.i(TAG, "requestStockPrice: " + symbols);
                if (symbols.isEmpty()) {
                    return;
                }
                List<StockPrice> stockPriceList = StockRequestHelper.requestPrices(mContext, symbols);

                if (stockPriceList != null && !stockPriceList.isEmpty()) {
                    // Stored prices are what loadStock later queries per symbol, so the next load
                    // shows these values without a request.
                    StockStorageHelper.getInstance().insert(mContext, stockPriceList);
                    if (mOnDataUpdate != null) {
                        // needReset false marks a periodic refresh, unlike the full list loadStock
                        // sends with true.
                        mOnDataUpdate.onStockPriceUpdate(stockPriceList, false);
                    }
                }
            }
        });
    }

    // 定时请求任务
    public void startTimerRequest() {
        // Needs mSymbols filled by loadData first; with no symbols no timer is started at all.
        if (mSymbols.isEmpty()) {
            PALog.i(TAG, "startRequest: symbols is empty.");
            return;
        }
        // Cancelling any earlier timer first keeps repeated calls from stacking two sets of
        // schedules.
        stopTimerRequest();
        mRequestTimer = new Timer();
        mRequestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A tick outside the minus screen is skipped, not cancelled, so requests resume on
                // the next tick after the user returns.
                if (!AssistHolderController.getInstance().isInMinusScreen()) {
                    PALog.i(TAG, "TimerRequest: not in minus screen.");
                    return;
                }
                requestStockNews();
            }
        }, 10 * 60 * 1000, 10 * 60 * 1000);
        mRequestTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!AssistHolderController.getInstance().isInMinusScreen()) {
                    PALog.i(TAG, "TimerRequest: not in minus screen.");
                    return;
                }
                requestStockPrice();
            }
        }, 60 * 1000, 60 * 1000);
    }

    public void stopTimerRequest() {
        if (mRequestTimer != null) {
            mRequestTimer.cancel();
            // A cancelled Timer cannot schedule again, so the field is cleared and the next start
            // creates a fresh one.
            mRequestTimer = null;
        }
    }

    public void registerOnDataUpdate(OnDataUpdate onDataUpdate) {
        // Only one listener is kept; a later registration replaces the earlier one.
        mOnDataUpdate = onDataUpdate;
    }

    public void clear() {
        // Requests already dispatched still store their results, but they skip the callback once
        // they see the listener is null.
        mOnDataUpdate = null;
        stopTimerRequest();
    }

    private void saveStockNews(List<StockNews> newList) {
        String jsonString = JSONArray.toJSONString(newList);
        // An empty serialization is not written, so the previously saved news stays in place.
        if (!TextUtils.isEmpty(jsonString)) {
            RemotePrefUtil.setString(mContext, SP_KEY_STOCK_NEWS, jsonString);
        }
    }

    private void loadStockNews() {
        // A missing key reads as "" and is passed to the listener as null rather than as an empty
        // list.
        String jsonString = RemotePrefUtil.getString(mContext, SP_KEY_STOCK_NEWS, "");
        PALog.d(TAG, "loadStockNews: " + jsonString);
        if (mOnDataUpdate != null) {
            mOnDataUpdate.onStockNewsUpdate(TextUtils.isEmpty(jsonString) ? null
                    : JSONArray.parseArray(jsonString, StockNews.class));
        }
    }

    /**
     * With checkUpdate false, as from loadData, finding no symbols leaves mSymbols and the
     * listener alone. With true, after a detected change, mSymbols is always replaced and the
     * listener notified, even with an empty list, so removed stocks disappear.
     */
    private void loadStock(boolean checkUpdate) {
        PALog.i(TAG, "loadStock: " + checkUpdate);
        List<StockInfo> stockInfoList = loadStockListFromDB();
        List<StockPrice> newSortedList = new ArrayList<>();
        ArrayList<String> symbols = new ArrayList<>();
        if (stockInfoList.size() > 0) {
            for (StockInfo stockInfo : stockInfoList) {
                symbols.add(stockInfo.getSymbol());
                // A price stored by an earlier requestStockPrice is used as is when present.
                StockPrice stockPrice = StockStorageHelper.getInstance().query(mContext, stockInfo.getSymbol());
                if (stockPrice != null) {
                    PALog.d(TAG, "loadStockPrice has price dots, symbol: " + stockPrice.symbol);
                } else {
                    // Otherwise a price is assembled from the stock info fields, with no price
                    // points.
                    stockPrice = new StockPrice();
                    stockPrice.symbol = stockInfo.getSymbol();
                    stockPrice.name = stockInfo.getNameCN();
                    stockPrice.exchange = stockInfo.getMarket();
                    stockPrice.nowPrice = stockInfo.getLatestPrice();
                    stockPrice.halted = stockInfo.getHalted();
                    try {
                        // The percent format multiplies by 100: a rate of "0.0123" formats as
                        // "1.23%" and becomes "+1.23%", while "-0.05" gives "-5%" and gets no sign
                        // added. The exact text follows the default locale.
                        NumberFormat numberFormat = NumberFormat.getPercentInstance();
                        numberFormat.setMaximumFractionDigits(2);
                        stockPrice.changeRate = numberFormat.format(Float.valueOf(stockInfo.getChangeRate()));
                        if (!stockPrice.changeRate.startsWith("-")) {
                            stockPrice.changeRate = "+" + stockPrice.changeRate;
                        }
                    } catch (Exception e) {
                        // A rate that cannot be parsed falls back to a flat "+0.00%".
                        stockPrice.changeRate = "+0.00%";
                        PALog.w(TAG, "parse changeRate error: " + e);
                    }
                    PALog.w(TAG, "loadStockPrice no price dots, symbol: " + stockInfo.getSymbol());
                }
                newSortedList.add(stockPrice);
            }
            // Once the user has stored stocks, the defaults are never offered again.
            RemotePrefUtil.setBoolean(mContext, SP_KEY_STOCK_USE_DEFAULT, false);
        } else if (NetworkUtils.isNetWorkConnected(mContext) &&
                RemotePrefUtil.getBoolean(mContext, SP_KEY_STOCK_USE_DEFAULT, true)) {
            // 使用默认添加的股票;
            PALog.d(TAG, "loadStock: show default recommend stocks.");
            // The flag is cleared before the defaults are added, so they appear at most once even
            // though storage stays empty.
            RemotePrefUtil.setBoolean(mContext, SP_KEY_STOCK_USE_DEFAULT, false);

            newSortedList.add(
                    new StockPrice("000001.SH", mContext.getResources().getString(R.string.app_stock_name_szzs), "SH"));
            newSortedList.add(
                    new StockPrice("HSI", mContext.getResources().getString(R.string.app_stock_name_hszs), "HK"));
            newSortedList.add(
                    new StockPrice(".IXIC", mContext.getResources().getString(R.string.app_stock_name_nsdk), "US"));

            // Symbols are added in the same order as the entries in newSortedList.
            symbols.add("000001.SH");
            symbols.add("HSI");
            symbols.add(".IXIC");

            // Asks StockService to fetch data for the three default symbols.
            addDefaultStock(symbols);
        }

        if (!checkUpdate && symbols.isEmpty()) {
            PALog.i(TAG, "loadStock: list is empty && !needUpdate");
            return;
        }

        // The symbol list is replaced under the lock so background requests copy either the old
        // list or the new one.
        synchronized (mListLock) {
            mSymbols.clear();
            mSymbols.addAll(symbols);
        }

        if (mOnDataUpdate != null) {
            // needReset true tells the listener this is the whole list, built from storage or
            // defaults.
            mOnDataUpdate.onStockPriceUpdate(newSortedList, true);
        }
    }

    public void loadData() {
        // loadStock must run first: checkReportUserSelectedStocks reports mSymbols, which
        // loadStock fills. Reading mIsRedGrow here sets the baseline for later color checks.
        loadStock(false);
        loadStockNews();
        mIsRedGrow = StockPrefs.isColorSchemaRedGrow(mContext);
        checkReportUserSelectedStocks();
    }

    private List<StockInfo> loadStockListFromDB() {
        return StockUtils.getStockInfos(StockUtils.getInstance(mContext).getData());
    }

    /**
     * 是否收藏股票或者更改涨跌颜色
     *
     * @return 是否改变
     */
    public boolean checkStockSettingChanged() {
        PALog.i(TAG, "checkStockSettingChanged");
        boolean isChanged = false;
        // On a change, loadStock(true) replaces mSymbols, and the new list is then reported.
        if (isStockListChanged()) {
            PALog.i(TAG, "Stock List has changed, so reload.");
            loadStock(true);
            reportUserSelectedStock(mContext, mSymbols);
            isChanged = true;
        }

        // isGrowColorChanged updates mIsRedGrow itself, so the listener gets the new value and a
        // repeat call returns false until the preference changes again.
        if (isGrowColorChanged()) {
            PALog.i(TAG, "Grow color has changed, so reload.");
            if (mOnDataUpdate != null) {
                mOnDataUpdate.onGrowColorChanged(mIsRedGrow);
            }
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * 是否收藏或删除
     *
     * @return true为改变了
     */
    private boolean isStockListChanged() {
        // The comparison is by position: stored [A,B] against shown [B,A] counts as changed.
        List<StockInfo> dbStockList = loadStockListFromDB();

        synchronized (mListLock) {
            // With nothing stored, the list counts as changed only if something, such as the
            // defaults, is still shown.
            if (dbStockList.isEmpty()) {
                if (!mSymbols.isEmpty()) {
                    // 不再显示默认股票
                    RemotePrefUtil.setBoolean(mContext, SP_KEY_STOCK_USE_DEFAULT, false);
                }
                return !mSymbols.isEmpty();
            }
            // 判断数目
            if (dbStockList.size() != mSymbols.size()) {
                return true;
            }
            // 数目一样，判断symbol是否一样
            for (int i = 0; i < dbStockList.size(); i++) {
                if (i == mSymbols.size()) {
                    return true;
                }
                String symbol = dbStockList.get(i).getSymbol();
                // Blank symbols in storage are skipped, not compared.
                if (TextUtils.isEmpty(symbol)) {
                    continue;
                }
                if (!symbol.equals(mSymbols.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isStockListEmpty() {
        // Reflects the list from the last loadStock, not what is currently stored.
        return mSymbols.isEmpty();
    }

    /**
     * 是否改变了涨跌颜色
     *
     * @return true为改变
     */
    private boolean isGrowColorChanged() {
        // Besides comparing, this stores the freshly read scheme as the new baseline.
        boolean lastIsRedGrow = mIsRedGrow;
        // read from preference.
        mIsRedGrow = StockPrefs.isColorSchemaRedGrow(mContext);
        return mIsRedGrow != lastIsRedGrow;
    }

    private void addDefaultStock(ArrayList<String> list) {
        Intent intent = new Intent(mContext, StockService.class);
        intent.setAction("com.miui.stock.action.batch_request");
        // The symbols go out as one batch request under the "key_stock_ids" extra.
        intent.putExtra("key_stock_ids", list);
        mContext.startService(intent);
    }

    @Override
    public boolean onLinkageClick(String serviceKey, String data) {
        PALog.d(TAG, "onLinkageClick serviceKey = " + serviceKey + " param = " + data);
        // Returns whatever startTigerStock in the service package's StockUtils returns for the
        // click data.
        return com.miui.home.launcher.assistant.transition.service.stock.StockUtils.startTigerStock(mContext, data);
    }

    public int getStockListSize() {
        return mSymbols.size();
    }

    /**
     * 检测是否有未上报的列表，如果有的话进行上报
     */
    private void checkReportUserSelectedStocks() {
        // The flag defaults to true, so the first load always reports the selection.
        boolean needReport = RemotePrefUtil.getBoolean(mContext, SP_KEY_STOCK_REPORT_USER_SELECTED, true);
        if (needReport) {
            PALog.i(TAG, "checkReportUserSelectedStocks: need report.");
            reportUserSelectedStock(mContext, mSymbols);
        }
    }

    private void reportUserSelectedStock(Context context, List<String> list) {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                PALog.i(TAG, "reportUserSelectedStock: " + (list == null ? 0 : list.size()));
                // The flag is set before the request and cleared only on success, so a failed
                // report is retried on the next loadData.
                RemotePrefUtil.setBoolean(context, SP_KEY_STOCK_REPORT_USER_SELECTED, true);
                boolean isSuccess = StockRequestHelper.reportUserSelected(context, list);
                if (isSuccess) {
                    RemotePrefUtil.setBoolean(context, SP_KEY_STOCK_REPORT_USER_SELECTED, false);
                }
            }
        });
    }

    /**
     * 股票数据更新回调
     */
    public interface OnDataUpdate {
        /**
         * needReset is true for the full list from loadStock and false for periodic price results.
         */
        void onStockPriceUpdate(List<StockPrice> list, boolean needReset);

        /**
         * list is null when no news has been saved yet.
         */
        void onStockNewsUpdate(List<StockNews> list);

        /**
         * isRedGrow is the newly read value of the color preference.
         */
        void onGrowColorChanged(boolean isRedGrow);
    }
}
