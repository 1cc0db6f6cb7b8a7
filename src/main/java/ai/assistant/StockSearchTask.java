/*
 * Runs one stock search as a Callable, choosing the result whose symbol equals the requested code,
 * or else the first result, then trying to refresh its price. It returns an
 * AiStockHandler.SearchResult: the stock with a null message when found, both null when the search
 * finds nothing, or a null stock with a message when the search call throws. A failed price
 * refresh is only logged and still returns the found stock.
 */
package ai.assistant;

import android.util.Log;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.service.entity.WidgetMeta;
import com.miui.personalassistant.service.stock.entity.StockDataResponse;
import com.miui.personalassistant.utils.AppLog2;

import app.stock.StockMigrationHelper;
import app.stock.request.StockRequests;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 搜索股票信息并尝试获取最新行情数据。
 * <p>
 * 职责：
 * <ol>
 * <li>通过 {@link StockRequests#searchStocks} 查询股票信息</li>
 * <li>在搜索结果中精确匹配代码，未命中时取第一个结果</li>
 * <li>对命中股票调用
 * {@link StockRequests#fetchStockPriceData} 获取最新行情</li>
 * </ol>
 * <p>
 * 即使行情获取失败，搜索到的股票信息仍然有效。
 */
public final class StockSearchTask implements Callable {

    public final String stockCode;
    public final AiStockHandler handler;

    public StockSearchTask(AiStockHandler handler, AiStockHandler.HandlerContext cachedResource, String stockCode) {
        this.handler = handler;
        this.stockCode = stockCode;
    }

    @Override
    public final Object call() {
        String code = this.stockCode;
        AiStockHandler.SearchResult searchResult;
        try {
            // The same WidgetMeta is passed to both the search and the price request.
            WidgetMeta widgetMeta = new WidgetMeta(Integer.MIN_VALUE, Integer.MIN_VALUE, 2, 3);
            List<Stock> searchStocks = StockRequests.INSTANCE.searchStocks(code, widgetMeta);
            if (searchStocks != null && !searchStocks.isEmpty()) {
                // Defaults to the first result; the loop replaces it with the first exact,
                // case-sensitive symbol match, e.g. code "600000" with results [A, B] where B has
                // symbol "600000" picks B.
                Stock stock = searchStocks.get(0);
                Iterator it = searchStocks.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Stock candidate = (Stock) it.next();
                    if (code.equals(candidate.getSymbol())) {
                        stock = candidate;
                        break;
                    }
                }
                // The same "9" is passed to fetchStockPriceData below.
                stock.setCpCode("9");
                try {
                    List<String> stockPackageNames = StockMigrationHelper.getStockPackageNames();
                    StockDataResponse fetchStockPriceData = StockRequests.fetchStockPriceData(widgetMeta, Collections.singletonList(stock), stockPackageNames, "9");
                    if (fetchStockPriceData != null) {
                        // Called only when the price response is non-null; its return value is not
                        // used.
                        StockMigrationHelper.findChangedStocks(Collections.singletonList(stock), fetchStockPriceData.stockPriceList);
                    }
                } catch (Exception e) {
                    boolean debug = AppLog2.DEBUG;
                    Log.w("AiStockHandler", "handleAdd: fetchLatestData failed, stock info still valid", e);
                }
                searchResult = new AiStockHandler.SearchResult(stock, null);
            } else {
                String message = "handleAdd: search returned empty for stockCode=".concat(code);
                boolean debug = AppLog2.DEBUG;
                Log.w("AiStockHandler", message);
                searchResult = new AiStockHandler.SearchResult(null, null);
            }
        } catch (Exception e) {
            String message = androidx.appfunctions.y_2.a("handleAdd: search API failed for stockCode=", code);
            boolean debug = AppLog2.DEBUG;
            Log.w("AiStockHandler", message, e);
            searchResult = new AiStockHandler.SearchResult(null, "网络请求失败，已添加股票代码但缺少详细信息，下次刷新时将自动补全");
        }
        return searchResult;
    }
}
