/*
 * Keeps the stock feature's package allow-list, its one-time data migration and its price merging
 * in one static helper. The package list is fetched from the server at most every three hours and
 * intersected with installed apps. Migration copies legacy data once, then either moves stocks and
 * widgets onto a content-provider code or, with no local stocks, seeds default stocks from the
 * server. It records a sync version so it is not redone. Merging copies remote fields onto
 * matching local stocks and returns the ones that changed.
 */
package app.stock.insert;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.callbacks.PagingConsumer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.repository.StockRepository;
import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.homepage.operation.FilterPredicate;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.entity.StockDataResponse;
import com.miui.personalassistant.service.stock.entity.StockPackageList;
import com.miui.personalassistant.service.stock.entity.StockRequestParams;
import com.miui.personalassistant.utils.AppInfoUtils;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kotlin.collections.EmptyList;

import prefs.DataStoreWriter;

import app.stock.request.StockApiService;
import app.stock.request.StockRequests;

import stock.identity.StockOldDataOpenHelper;

public final class StockHelper {
    /**
     * Read once from preferences at class load; disableUseDefault keeps this field and the stored
     * value in step.
     */
    public static boolean useDefault = PreferenceUtils.preferences.getBoolean("stock_use_default", true);
    public static final long syncIntervalMillis;

    /**
     * Holds "1" and "4", added in the second static block; migration folds both into "1".
     */
    public static final HashSet<String> fallbackCpCodes;

    /**
     * Server-provided package allow-list; lastSyncTime is its elapsedRealtime refresh time, where
     * zero means never fetched.
     */
    public static final HashSet<String> stockPackages;
    public static long lastSyncTime;

    static {
        fallbackCpCodes = new HashSet<>();
        syncIntervalMillis = TimeUnit.HOURS.toMillis(3);
        stockPackages = new HashSet<>();
    }

    static {
        fallbackCpCodes.add("1");
        fallbackCpCodes.add("4");
    }

    public static void disableUseDefault() {
        // Writes only on the first change, so repeat calls do nothing.
        if (useDefault) {
            useDefault = false;
            DataStoreWriter.putBoolean("stock_use_default", false);
        }
    }

    public static List<String> getStockAppPackages() {
        // Refreshes when never synced or when three hours have passed; e.g. synced at 1,000,000
        // ms, it refreshes once the clock passes 11,800,000 ms.
        if (lastSyncTime == 0 || lastSyncTime + syncIntervalMillis < SystemClock.elapsedRealtime()) {
            stockPackages.clear();
            StockPackageList result =
                    (StockPackageList) StockRequests.executeRequest(StockRequests.api.getStockAppList());
            List availablePkgList;
            if (result != null && (availablePkgList = result.getStockApps()) != null) {
            } else {
                // A failed or empty response leaves the set empty, and because lastSyncTime is
                // still updated, there is no retry until the interval passes.
                availablePkgList = EmptyList.INSTANCE;
            }
            stockPackages.addAll(availablePkgList);
            lastSyncTime = SystemClock.elapsedRealtime();
        }
        // Keeps installed apps whose package is in the server set, in installed-app order.
        return (List<String>) AppInfoUtils.INSTANCE.fetchInstalledApps().stream().map(new AppPackageNameFunction()).filter(stockPackages::contains).collect(Collectors.toList());

    }

    public static boolean migrateStockData(Context context, WidgetMeta meta) {


        // Version 1 marks a finished migration, so later calls return true at once.
        if (PreferenceUtils.preferences.getInt("stock_data_sync_version", 0)
                == 1) {
            boolean debug = DebugLog.debugEnabled;
            Log.i("StockWidgetUpdateHelper", "data migrated");
            return true;
        }

        boolean debug = DebugLog.debugEnabled;
        Log.i("StockWidgetUpdateHelper", "migrate data start");

        int defaultCpCodeInt = Integer.parseInt("1");
        int oldCpCodeInt = PreferenceUtils.preferences.getInt("stock_cp_code", defaultCpCodeInt);
        // An absent key reads as 1; 1 or 4 becomes "1", while e.g. 7 stays "7".
        String cpCodeString = fallbackCpCodes.contains(String.valueOf(oldCpCodeInt))
                ? "1" : String.valueOf(oldCpCodeInt);
        // Written before the branch; the default-stock path below may overwrite it with the
        // server's codes.
        DataStoreWriter.putString("stock_mixture_codes", cpCodeString);
        try
        {
            List<Stock> stockList = StockRepository.getInstance(context).getStocks();
            // After folding, the code is a fallback code only when it is "1", so the server path
            // is taken only with no local stocks and code "1"; otherwise local stocks and widgets
            // are rewritten with the code.
            if (!stockList.isEmpty() || !fallbackCpCodes.contains(cpCodeString)) {
                stockList.forEach(new StockCpCodeSetterA(cpCodeString));
                StockRepository.getInstance(context).updateStocks(stockList);

                List widgetList =
                        StockWidgetRepository.getInstance(context).getWidgets(context);
                widgetList.forEach(new PagingConsumer(cpCodeString, 1));
                StockWidgetRepository.getInstance(context).updateWidgets(widgetList);
            } else {
                StockApiService api = StockRequests.api;
                JsonObject extras = new JsonObject();
                extras.addProperty("forceReplaced", false);
                StockRequestParams params =
                        StockRequests.buildStockParams(meta, extras);
                StockDataResponse _response =
                        (StockDataResponse) StockRequests.executeRequest(StockRequests.api.getDefaultStockPrice(params));
                // A null response returns false before the sync version is written, so the next
                // call runs the migration again.
                if (_response == null) {
                    return false;
                }
                DataStoreWriter.putString("stock_default_stocks",
                        new Gson().toJson(_response.stockPriceList));
                String mixtureCodes = _response.mixtureCodes;
                int mixtureVersion = _response.codeVersion;
                DataStoreWriter.putString("stock_mixture_codes", mixtureCodes);
                DataStoreWriter.putInt("stock_code_version", mixtureVersion);
            }
        } catch (Exception e) {
            // Any exception also leaves the sync version unset, so migration is retried later.
            boolean debugOnError = DebugLog.debugEnabled;
            Log.e("StockWidgetUpdateHelper", "migrateCore error", e);
            return false;
        }
        DataStoreWriter.putInt("stock_data_sync_version", 1);
        Log.i("StockWidgetUpdateHelper", "migrate data finish");

        return true;
    }

    /**
     * Synchronized on the class so two callers cannot migrate at once. The legacy copy has its own
     * flag and runs once; migrateStockData runs on every call and returns early once it is done.
     */
    public static synchronized boolean migrateStockIfNeeded(Context context, WidgetMeta meta) {
        if (!PreferenceUtils.preferences.getBoolean("stock_has_migrate", false)) {
            int initFlag = StockOldDataOpenHelper.UNSET_FLAG;
            StockOldDataOpenHelper.StockMigrationHelper.migrateOldStocks(context);
            DataStoreWriter.putBoolean("stock_has_migrate", true);
        }
        return migrateStockData(context, meta);
    }


    /**
     * Returns false if either stock is null. Trends count as changed only when dst gains a list or
     * the sizes differ; the other fields are compared by equality. On any change, every field is
     * copied from src, including name and code, which are not compared.
     */
    public static boolean updateStockIfChanged(Stock dst, Stock src) {
        if (src != null && dst != null) {
            boolean changed;
            List<Float> trends = dst.getTrends();
            List<Float> newTrends = src.getTrends();
            if (((trends == null && newTrends != null)
                    || trends != null && newTrends != null && trends.size() != newTrends.size())
                    || !Objects.equals(dst.getVaryRate(), src.getVaryRate())
                    || !Objects.equals(dst.getNewPrice(), src.getNewPrice())
                    || !Objects.equals(dst.getTradeStatus(), src.getTradeStatus())
                    || !Objects.equals(dst.getDlInfo(), src.getDlInfo())
                    || !Objects.equals(dst.getUri(), src.getUri())
                    || !Objects.equals(dst.getUrl(), src.getUrl())
                    || !Integer.valueOf(dst.getTrendsTotal()).equals(src.getTrendsTotal())
                    || !Objects.equals(dst.getPreClosePrice(), src.getPreClosePrice())
                    || !Objects.equals(dst.getKind(), src.getKind())) {
                changed = true;
            } else {
                changed = false;
            }
            if (changed) {
                dst.setCpCode(src.getCpCode());
                dst.setUri(src.getUri());
                dst.setUrl(src.getUrl());
                dst.setName(src.getName());
                dst.setKind(src.getKind());
                dst.setTrends(src.getTrends());
                dst.setDlInfo(src.getDlInfo());
                dst.setVaryRate(src.getVaryRate());
                dst.setNewPrice(src.getNewPrice());
                dst.setTrendsTotal(src.getTrendsTotal());
                dst.setTradeStatus(src.getTradeStatus());
                dst.setPreClosePrice(src.getPreClosePrice());
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns the local stocks updated in place, each matched to the first remote stock accepted
     * by FilterPredicate. An unmatched stock gets null and is left as is; a null list gives an
     * empty list.
     */
    public static List<Stock> updateStocksFrom(List<Stock> localList,
                                               List<Stock> remoteList) {
        if (remoteList == null || localList == null) {
            return Collections.emptyList();
        }
        ArrayList<Stock> changedStocks = new ArrayList<>();
        for (Stock stock : localList) {
            Stock matchedStock =
                    (Stock) remoteList.stream().filter(new FilterPredicate(stock, 1)).findFirst().orElse(null);
            if (updateStockIfChanged(stock, matchedStock)) {
                changedStocks.add(stock);
            }
        }
        return changedStocks;
    }
}
