/*
 * Brings stored stock data to sync version 1 and keeps local stocks in step with server data.
 * migrateStockDataOnce imports the legacy database once, then calls migrateStockData. That either
 * fetches default stocks (nothing saved and a default cp code) or restamps the cp code on every
 * saved stock and widget, marking the version only on success. getStockPackageNames caches the
 * server's stock-app list for three hours and filters the app list by it. findChangedStocks copies
 * differing server fields into matching local stocks.
 */
package app.stock;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.privacy.PreferenceStore;
import app.stock.db.StockOldDataOpenHelper;
import app.stock.request.StockApiService;
import app.stock.request.StockRequests;
import torrolix.DataStoreWriter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.entity.stock.StockWidget;
import com.miui.personalassistant.database.repository.StockRepository;
import com.miui.personalassistant.database.repository.StockWidgetRepository;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.entity.StockDataResponse;
import com.miui.personalassistant.service.stock.entity.StockPackageList;
import com.miui.personalassistant.service.stock.entity.StockRequestParams;
import com.miui.personalassistant.utils.AccountUtils;
import com.miui.personalassistant.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kotlin.collections.EmptyList;

public final class StockMigrationHelper {
    /**
     * Old cp codes in this set collapse to "1" during migration. An empty local list with one of
     * them triggers the default-stock fetch.
     */
    public static final HashSet defaultCpCodes;
    public static final long cacheTtlMillis;
    public static final HashSet stockAppPackages;
    /**
     * Loaded from preferences once at class load; disableDefaultStocks keeps it and the stored
     * value in step.
     */
    public static boolean useDefaultStocks;
    /**
     * elapsedRealtime of the last stock-app list fetch; 0 forces a fetch on the next call.
     */
    public static long lastFetchTime;

    static {
        defaultCpCodes = new HashSet();
        defaultCpCodes.add("1");
        defaultCpCodes.add("4");
        useDefaultStocks = PreferenceStore.prefs.getBoolean("stock_use_default", true);
        cacheTtlMillis = TimeUnit.HOURS.toMillis(3);
        stockAppPackages = new HashSet();
        lastFetchTime = 0;
    }

    public static void disableDefaultStocks() {
        // Writes only on the first call that turns it off; nothing here turns it back on.
        if (useDefaultStocks) {
            useDefaultStocks = false;
            DataStoreWriter.putBoolean("stock_use_default", false);
        }
    }

    public static List<String> getStockPackageNames() {
        // Example: after a fetch at 1,000 ms, the next refetch happens once elapsedRealtime passes
        // 10,801,000, since the period is 10,800,000 ms.
        long last = lastFetchTime;
        Set<String> cached = stockAppPackages;
        // Refresh the list of known stock apps at most once per cache period
        if (last == 0 || lastFetchTime + cacheTtlMillis < SystemClock.elapsedRealtime()) {
            // The set is cleared before the request and the time is stamped even when the response
            // is null. A null response therefore keeps the set empty until the period ends.
            cached.clear();
            StockPackageList nonNull = (StockPackageList) StockRequests.executeRequest(StockRequests.api.getStockAppList());
            List apps = nonNull != null ? nonNull.getStockApps() : null;
            if (apps == null) {
                apps = EmptyList.INSTANCE;
            }
            cached.addAll(apps);
            lastFetchTime = SystemClock.elapsedRealtime();
        }
        // The result keeps the app list's order and includes only packages named in the server's
        // set. The app list is reloaded only when AccountUtils asks for it.
        return (List<String>) (!AccountUtils.needsReload() ? AccountUtils.cachedApps : AccountUtils.loadApps())
                .stream()
                .map(new PackageNameMapper())
                .filter(cached::contains)
                .collect(Collectors.toList());
    }

    public static boolean migrateStockData(Context context, WidgetMeta widgetMeta) {
        boolean debug;
        // Already at sync version 1: return true without doing anything.
        if (PreferenceStore.prefs.getInt("stock_data_sync_version", 0) == 1) {
            debug = DebugLog.DEBUG;
            Log.i("StockWidgetUpdateHelper", "data migrated");
            return true;
        }
        debug = DebugLog.DEBUG;
        Log.i("StockWidgetUpdateHelper", "migrate data start");

        // A missing preference reads as 1. Codes 1 and 4 both become "1" and others pass through,
        // e.g. 7 becomes "7". The code is stored before any network work, so it stays even if the
        // migration later fails.
        int oldCpCode = PreferenceStore.prefs.getInt("stock_cp_code", Integer.parseInt("1"));
        String cpCode = defaultCpCodes.contains(String.valueOf(oldCpCode)) ? "1" : String.valueOf(oldCpCode);
        DataStoreWriter.putString("stock_mixture_codes", cpCode);
        try {
            List<Stock> stocks = StockRepository.getInstance(context).getStocks();
            // Default stocks are fetched only when nothing is stored locally and the code is a
            // default one. Otherwise saved stocks and widgets are restamped, which with an empty
            // stock list only touches widgets.
            if (stocks.isEmpty() && defaultCpCodes.contains(cpCode)) {
                StockApiService api = StockRequests.api;
                JsonObject extraParams = new JsonObject();
                extraParams.addProperty("forceReplaced", false);

                StockRequestParams request = StockRequests.buildStockParams(widgetMeta, extraParams);
                StockDataResponse response = (StockDataResponse) StockRequests.executeRequest(
                        StockRequests.api.getDefaultStockPrice(request));
                // Returns false without marking the version, so the next call retries.
                if (response == null) {
                    return false;
                }

                Gson gson = new Gson();
                DataStoreWriter.putString("stock_default_stocks", gson.toJson(response.stockPriceList));
                // The server's mixture codes and code version replace the value written before the
                // request.
                cpCode = response.mixtureCodes;
                int codeVersion = response.codeVersion;
                DataStoreWriter.putString("stock_mixture_codes", cpCode);
                DataStoreWriter.putInt("stock_code_version", codeVersion);
            } else {
                stocks.forEach(new CpCodeSetter(cpCode));
                StockRepository.getInstance(context).updateStocks(stocks);
                List<StockWidget> widgets = StockWidgetRepository.getInstance(context).getWidgets(context);
                widgets.forEach(new StockCpCodeWidgetUpdater(cpCode));
                StockWidgetRepository.getInstance(context).updateWidgets(widgets);
            }
        } catch (Exception e) {
            // Any exception returns false and leaves the version unmarked; writes made before it
            // are kept.
            debug = DebugLog.DEBUG;
            Log.e("StockWidgetUpdateHelper", "migrateCore error", e);
            return false;
        }

        // Marked only after success, so later calls return early.
        DataStoreWriter.putInt("stock_data_sync_version", 1);
        Log.i("StockWidgetUpdateHelper", "migrate data finish");
        return true;
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time. The flag is set only
     * after the legacy import returns. If the import throws, the exception propagates and the
     * import runs again on the next call.
     */
    public static synchronized boolean migrateStockDataOnce(Context context, WidgetMeta widgetMeta) {
        if (!PreferenceStore.prefs.getBoolean("stock_has_migrate", false)) {
            StockOldDataOpenHelper.StockMigration.migrateOldStocks(context);
            DataStoreWriter.putBoolean("stock_has_migrate", true);
        }

        return migrateStockData(context, widgetMeta);
    }

    /**
     * Returns true after copying source fields into target when they differ, and false when either
     * is null or nothing compared differs. Trends are compared only by nullness and size. Name and
     * cp code are copied but never compared, e.g. a source differing only in name returns false
     * and leaves the name unchanged.
     */
    public static boolean copyChangedStockFields(Stock target, Stock source) {
        if (source != null && target != null) {
            List<Float> targetTrends = target.getTrends();
            List<Float> sourceTrends = source.getTrends();
            // A target without trends and a source with them counts as changed; the reverse does
            // not.
            if ((targetTrends != null || sourceTrends == null)
                    && (targetTrends == null
                    || sourceTrends == null
                    || targetTrends.size() == sourceTrends.size())
                    && Objects.equals(target.getVaryRate(), source.getVaryRate())
                    && Objects.equals(target.getNewPrice(), source.getNewPrice())
                    && Objects.equals(target.getTradeStatus(), source.getTradeStatus())
                    && Objects.equals(target.getDlInfo(), source.getDlInfo())
                    && Objects.equals(target.getUri(), source.getUri())
                    && Objects.equals(target.getUrl(), source.getUrl())
                    && Integer.valueOf(target.getTrendsTotal()).equals(source.getTrendsTotal())
                    && Objects.equals(target.getPreClosePrice(), source.getPreClosePrice())
                    && Objects.equals(target.getKind(), source.getKind())) {
                return false;
            } else {
                target.setCpCode(source.getCpCode());
                target.setUri(source.getUri());
                target.setUrl(source.getUrl());
                target.setName(source.getName());
                target.setKind(source.getKind());
                target.setTrends(source.getTrends());
                target.setDlInfo(source.getDlInfo());
                target.setVaryRate(source.getVaryRate());
                target.setNewPrice(source.getNewPrice());
                target.setTrendsTotal(source.getTrendsTotal());
                target.setTradeStatus(source.getTradeStatus());
                target.setPreClosePrice(source.getPreClosePrice());
                return true;
            }
        } else {
            return false;
        }
    }

    public static List<Stock> findChangedStocks(List<Stock> targetStocks, List<Stock> sourceStocks) {
        if (sourceStocks != null && targetStocks != null) {
            ArrayList<Stock> changedStocks = new ArrayList<>();

            // Each target is paired with the first source having the same symbol and market. An
            // unmatched target gets null and is left as is.
            for (Stock target : targetStocks) {
                Stock matchedSource = (Stock) sourceStocks.stream()
                        .filter(new StockMatchPredicate(target))
                        .findFirst()
                        .orElse(null);
                if (copyChangedStockFields(target, matchedSource)) {
                    changedStocks.add(target);
                }
            }

            // The returned stocks are the same target objects, already updated in place.
            return changedStocks;
        } else {
            // Either list null gives an immutable empty list.
            return Collections.emptyList();
        }
    }
}
