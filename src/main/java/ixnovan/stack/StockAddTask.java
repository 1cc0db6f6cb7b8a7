/*
 * Searches for one stock code and returns the chosen stock, with an optional warning, as an
 * AiStockHandler.StockLookupResult. call prefers an exact symbol match and then tries to refresh
 * that stock's price data. A failed price refresh keeps the stock, while a failed search returns a
 * null stock together with a warning.
 */
package ixnovan.stack;

import android.util.Log;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.entity.StockDataResponse;

import app.stock.insert.StockHelper;
import stockwidget.StockWidgetUpdater;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class StockAddTask implements Callable<AiStockHandler.StockLookupResult> {
    public final AiStockHandler handler;
    public final String stockCode;

    public StockAddTask(AiStockHandler handler, AiStockHandler.Operator operator, String stockCode) {
        this.handler = handler;
        this.stockCode = stockCode;
    }

    @Override
    public AiStockHandler.StockLookupResult call() {
        Stock found = null;
        String warning = null;
        try {
            WidgetMeta meta = new WidgetMeta(Integer.MIN_VALUE, Integer.MIN_VALUE, 2, 3);
            List<Stock> searchResult = StockWidgetUpdater.searchStocks(stockCode, meta);
            // An empty result returns null for both the stock and the warning, unlike the
            // exception path below.
            if (searchResult == null || searchResult.isEmpty()) {
                Log.w("AiStockHandler", "handleAdd: search returned empty for stockCode=" + stockCode);
                return new AiStockHandler.StockLookupResult(null, null);
            }
            for (Stock s : searchResult) {
                // The symbol must match exactly. If no symbol matches, the first search result is
                // used instead.
                if (stockCode.equals(s.getSymbol())) {
                    found = s;
                    break;
                }
            }
            if (found == null) found = searchResult.get(0);

            found.setCpCode("9");
            try {
                // Price-refresh errors are caught here, so found is still returned without fresh
                // prices.
                List<String> pkgs = StockHelper.getStockAppPackages();
                StockDataResponse stockPriceList = StockWidgetUpdater.fetchLatestData(meta, Collections.singletonList(found), pkgs, "9");
                if (stockPriceList != null) {
                    StockHelper.updateStocksFrom(Collections.singletonList(found), stockPriceList.stockPriceList);
                }
            } catch (Exception e) {
                Log.w("AiStockHandler", "handleAdd: fetchLatestData failed, stock info still valid", e);
            }
        } catch (Exception e) {
            // A search failure clears found and sets user-facing warning text instead.
            Log.w("AiStockHandler", "handleAdd: search API failed for stockCode=" + stockCode, e);
            found = null;
            warning = "网络请求失败，已添加股票代码但缺少详细信息，下次刷新时将自动补全";
        }
        return new AiStockHandler.StockLookupResult(found, warning);
    }
}
