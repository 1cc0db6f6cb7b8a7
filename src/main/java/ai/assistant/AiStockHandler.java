/*
 * Answers watchlist requests carried in a Bundle by dispatching on the action string to one
 * handler per action, and returns a JSON string that is either a success object or an error built
 * by buildErrorJson. Each handler reads the shared notify provider, throws if it is unset, and
 * reaches the stored watchlist through StockRepository. Any exception is caught and turned into an
 * error response instead of being propagated. Lookups match on exact equality between the stock's
 * symbol and stock_code. Adding first checks for an existing entry, then runs a network search on
 * a separate thread with a five-second limit, and inserts either the found stock or a placeholder
 * built from the code alone.
 */
package ai.assistant;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.express.ExpressNotifyProvider;
import app.registry.SharedServices;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.repository.StockRepository;
import com.miui.personalassistant.utils.AppLog2;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AI 自选股操作处理器：支持列表查询、添加/删除自选股、
 * 查询行情、价格预警（预留）。
 *
 * <h3>请求 Bundle 格式</h3>
 * <pre>
 *   "action": "list" | "add" | "remove" | "get_quote" | "set_alert",
 *   "stock_code": "600036"          // add / remove / get_quote 时必填
 * </pre>
 *
 * <h3>响应 JSON 格式</h3>
 * <pre>
 * 成功（list）:
 *   {"status":"success","items":[{"stock_code":"600036","name":"招商银行","price":88.0,"change":1.25}],
 *    "total":3,"protocol_version":1}
 *
 * 成功（add）:
 *   {"status":"success","added":true,"stock_code":"600036","stock_name":"招商银行",
 *    "protocol_version":1}
 *
 * 成功（remove）:
 *   {"status":"success","stock_code":"600036","protocol_version":1}
 *
 * 成功（get_quote）:
 *   {"status":"success","stock_code":"600036","name":"招商银行","price":88.0,
 *    "change":1.25,"protocol_version":1,"note":"行情数据为最近一次刷新的缓存，可能有延迟"}
 *
 * 失败:
 *   {"status":"failed","protocol_version":1,"reason":"not_found","message":"未找到自选股"}
 * </pre>
 */
public final class AiStockHandler implements SettingRequestHandler {

    /**
     * Context type for the static helpers; findExistingStock casts it to ExpressNotifyProvider, so
     * a different implementation fails there with ClassCastException.
     */
    public interface HandlerContext {
    }

    @Nullable
    @Override
    public final String handleRequest(@Nullable Bundle extras) {
        // The handlers below take non-null extras, so a null Bundle is rejected here with
        // invalid_request.
        if (extras == null) {
            return buildErrorJson("invalid_request", "extras is null");
        }
        String action = extras.getString("action");
        // isEmpty covers both an absent key and an empty value; either one yields missing_action.
        if (TextUtils.isEmpty(action)) {
            return buildErrorJson("missing_action", "action 参数缺失");
        }
        // The string switch is case-sensitive, so a value such as "List" falls to default and is
        // echoed back in the unsupported_action message.
        switch (action) {
            case "list":
                return handleList();
            case "add":
                return handleAdd(extras);
            case "remove":
                return handleRemove(extras);
            case "get_quote":
                return handleGetQuote(extras);
            case "set_alert":
                // 预留，后续版本实现
                return buildErrorJson("not_supported", "此功能将在后续版本实现");
            default:
                return buildErrorJson("unsupported_action", "不支持的 action: " + action);
        }
    }

    // ------------------------------------------------------------------ handlers

    @Nullable
    private String handleList() {
        try {
            // The provider is read on every call, so the handlers only work once
            // SharedServices.notifyProvider is set. When it is null, the exception below is caught
            // by this method's own catch and reported as internal_error.
            ExpressNotifyProvider ctx = SharedServices.notifyProvider;
            if (ctx == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }
            StockRepository repo = StockRepository.getInstance(ctx.context);
            List<Stock> stocks = repo.getStocks();
            JSONArray items = new JSONArray();
            // A null list is treated like an empty watchlist, and the response carries total 0
            // with an empty items array.
            if (stocks != null) {
                for (Stock stock : stocks) {
                    JSONObject item = stockToJson(stock);
                    items.put(item);
                }
            }
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            // total counts the serialized items, so it matches the length of the items array.
            result.put("total", items.length());
            result.put("items", items);
            return result.toString();
        } catch (Exception e) {
            boolean debug = AppLog2.DEBUG;
            // The error message returned to the caller ends with the exception's own message.
            return buildErrorJson("internal_error",
                    LogStringUtils.logErrorAndStartBuilder("AiStockHandler", "handleList error", e, "查询自选股列表失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    @Nullable
    private String handleAdd(@NonNull Bundle extras) {
        String stockCode = extras.getString("stock_code");
        // Checked before the try, so a missing code gives missing_param without touching the
        // repository.
        if (TextUtils.isEmpty(stockCode)) {
            return buildErrorJson("missing_param", "stock_code 参数缺失");
        }
        try {
            ExpressNotifyProvider ctx = SharedServices.notifyProvider;
            if (ctx == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }
            // 检查是否已在自选列表中（跨类型：无论 type 是什么，只要 symbol 匹配即算已存在）
            String existingCheck = findExistingStock(ctx, stockCode);
            // A duplicate is answered as success with added false. Repeated adds of the same code
            // therefore insert nothing more and skip the network search.
            if (existingCheck != null) {
                return existingCheck; // 已存在，直接返回
            }
            // 尝试搜索股票信息，否则仅添加代码（带超时保护）
            SearchResult sr = searchStockFromApi(ctx, stockCode);
            Stock stock = sr.stock;
            String hint = sr.message;
            // With no search hit, the row inserted is a placeholder built from stockCode plus
            // fixed default arguments.
            if (stock == null) {
                stock = new Stock(stockCode, null, null, null,
                        1, 0, stockCode, null, null,
                        null, null, null, null, null, null, 0, null);
                // A message from the search takes precedence. This generic hint is used only when
                // the search left both stock and message null.
                if (hint == null) {
                    hint = "未搜索到匹配的股票信息，已添加代码，下次刷新时将自动补全";
                }
            }
            StockRepository repo = StockRepository.getInstance(ctx.context);
            // Insertion runs only after the duplicate check and the search; if it throws, the
            // catch below returns add_failed.
            repo.insertStock(stock);

            // A found stock can still carry a message from the search, and that message then
            // appears as the warning field.
            return buildAddedResponse(stock, hint);
        } catch (Exception e) {
            String message = androidx.appfunctions.y_2.a("handleAdd error for stock_code=", stockCode);
            boolean debug = AppLog2.DEBUG;
            return buildErrorJson("add_failed",
                    LogStringUtils.logErrorAndStartBuilder("AiStockHandler", message, e, "添加自选股失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    @Nullable
    private String handleRemove(@NonNull Bundle extras) {
        String stockCode = extras.getString("stock_code");
        if (TextUtils.isEmpty(stockCode)) {
            return buildErrorJson("missing_param", "stock_code 参数缺失");
        }
        try {
            ExpressNotifyProvider ctx = SharedServices.notifyProvider;
            if (ctx == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }
            StockRepository repo = StockRepository.getInstance(ctx.context);
            List<Stock> stocks = repo.getStocks();
            Stock found = null;
            if (stocks != null) {
                // Only the first entry whose symbol equals stockCode is deleted; any later row
                // with the same symbol remains.
                for (Stock s : stocks) {
                    if (stockCode.equals(s.getSymbol())) {
                        found = s;
                        break;
                    }
                }
            }
            if (found == null) {
                return buildErrorJson("not_found", "未找到自选股: " + stockCode);
            }
            repo.deleteStock(found);
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("stock_code", stockCode);
            return result.toString();
        } catch (Exception e) {
            String message = androidx.appfunctions.y_2.a("handleRemove error for stock_code=", stockCode);
            boolean debug = AppLog2.DEBUG;
            return buildErrorJson("internal_error",
                    LogStringUtils.logErrorAndStartBuilder("AiStockHandler", message, e, "删除自选股失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    @Nullable
    private String handleGetQuote(@NonNull Bundle extras) {
        String stockCode = extras.getString("stock_code");
        if (TextUtils.isEmpty(stockCode)) {
            return buildErrorJson("missing_param", "stock_code 参数缺失");
        }
        try {
            ExpressNotifyProvider ctx = SharedServices.notifyProvider;
            if (ctx == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }
            StockRepository repo = StockRepository.getInstance(ctx.context);
            List<Stock> stocks = repo.getStocks();
            Stock found = null;
            if (stocks != null) {
                // Reads only the stored row and makes no network request, so price and change are
                // whatever was last written to the repository.
                for (Stock s : stocks) {
                    if (stockCode.equals(s.getSymbol())) {
                        found = s;
                        break;
                    }
                }
            }
            if (found == null) {
                return buildErrorJson("not_found", "未找到股票: " + stockCode + "，请先通过 add 添加到自选列表");
            }
            // stockToJson supplies stock_code, name, market and any non-null price fields; status,
            // protocol_version and note are added on top.
            JSONObject result = stockToJson(found);
            result.put("status", "success");
            result.put("protocol_version", 1);
            result.put("note", "行情数据为最近一次刷新的缓存，可能有延迟");
            return result.toString();
        } catch (Exception e) {
            String message = androidx.appfunctions.y_2.a("handleGetQuote error for stock_code=", stockCode);
            boolean debug = AppLog2.DEBUG;
            return buildErrorJson("internal_error",
                    LogStringUtils.logErrorAndStartBuilder("AiStockHandler", message, e, "查询行情失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    // ------------------------------------------------------------------ helpers

    public static final class SearchResult {
        /**
         * Null when the search found nothing, failed, timed out or was interrupted; handleAdd then
         * inserts a placeholder.
         */
        public final Stock stock;
        /**
         * User-facing hint that handleAdd copies into the response's warning field, whether or not
         * a stock was found.
         */
        public final String message;

        public SearchResult(@Nullable Stock stock, @Nullable String message) {
            this.stock = stock;
            this.message = message;
        }
    }

    /**
     * 在后台线程执行网络搜索，最多等待 5 秒超时。
     */
    @NonNull
    public final SearchResult searchStockFromApi(@NonNull HandlerContext ctx, @NonNull String stockCode) {
        // A new executor is created for each call and is never reused. shutdownNow in finally
        // interrupts a task still running after a timeout.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> future = executor.submit(new StockSearchTask(this, ctx, stockCode));
            // The cast requires the task to produce a SearchResult. An ExecutionException from the
            // task or a ClassCastException here falls into the generic catch and yields the
            // network-failure hint.
            return (SearchResult) future.get(5000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            String message = "searchStockFromApi: timed out for stockCode=" + stockCode;
            boolean debug = AppLog2.DEBUG;
            Log.w("AiStockHandler", message);
            return new SearchResult(null, "搜索超时，已添加股票代码但缺少详细信息，下次刷新时将自动补全");
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get cleared, so code further up the stack can still
            // see the interruption.
            Thread.currentThread().interrupt();
            String message = "searchStockFromApi: interrupted for stockCode=" + stockCode;
            boolean debug = AppLog2.DEBUG;
            Log.w("AiStockHandler", message);
            return new SearchResult(null, "搜索被中断，已添加股票代码但缺少详细信息，下次刷新时将自动补全");
        } catch (Exception e) {
            String message = "searchStockFromApi: failed for stockCode=" + stockCode;
            boolean debug = AppLog2.DEBUG;
            Log.w("AiStockHandler", message, e);
            return new SearchResult(null, "网络请求失败，已添加股票代码但缺少详细信息，下次刷新时将自动补全");
        } finally {
            executor.shutdownNow();
        }
    }

    /** Check if the stock code already exists in the watchlist. Returns JSON response if found. */
    @Nullable
    public static String findExistingStock(@NonNull HandlerContext ctx, @NonNull String stockCode) throws Exception {
        // ctx must be an ExpressNotifyProvider; any other HandlerContext throws
        // ClassCastException, which this method passes to its caller.
        StockRepository repo = StockRepository.getInstance(((ExpressNotifyProvider) ctx).context);
        List<Stock> stocks = repo.getStocks();
        if (stocks != null) {
            for (Stock s : stocks) {
                // The first exact symbol match wins, and the reply carries added false so callers
                // can tell it apart from a new insert.
                if (stockCode.equals(s.getSymbol())) {
                    JSONObject result = new JSONObject();
                    result.put("status", "success");
                    result.put("protocol_version", 1);
                    result.put("added", false);
                    result.put("stock_code", stockCode);
                    result.put("message", "该股票已在自选列表中，无需重复添加");
                    return result.toString();
                }
            }
        }
        return null; // not found, proceed with add
    }

    @NonNull
    public static String buildAddedResponse(@NonNull Stock stock, @Nullable String hint) throws Exception {
        JSONObject result = new JSONObject();
        result.put("status", "success");
        result.put("protocol_version", 1);
        result.put("added", true);
        result.put("stock_code", stock.getSymbol());
        // Optional fields are omitted instead of being sent as null, so a placeholder insert may
        // yield little more than stock_code and the warning.
        if (stock.getName() != null) {
            result.put("stock_name", stock.getName());
        }
        if (stock.getMarket() != null) {
            result.put("market", stock.getMarket());
        }
        if (hint != null) {
            result.put("warning", hint);
        }
        return result.toString();
    }

    /** Convert a Stock entity to JSON for list/quote responses. */
    @NonNull
    public static JSONObject stockToJson(@NonNull Stock stock) throws Exception {
        JSONObject item = new JSONObject();
        // Text fields fall back to an empty string and are always present, while numeric fields
        // are left out when null. A stock with no prices gets no price, change or pre_close_price
        // keys.
        item.put("stock_code", stock.getSymbol() != null ? stock.getSymbol() : "");
        item.put("name", stock.getName() != null ? stock.getName() : "");
        item.put("market", stock.getMarket() != null ? stock.getMarket() : "");
        if (stock.getNewPrice() != null) {
            item.put("price", stock.getNewPrice());
        }
        if (stock.getVaryRate() != null) {
            item.put("change", stock.getVaryRate());
        }
        if (stock.getPreClosePrice() != null) {
            item.put("pre_close_price", stock.getPreClosePrice());
        }
        return item;
    }

    /**
     * Build standard error JSON response.
     */
    @NonNull
    public static String buildErrorJson(@NonNull String reason, @NonNull String message) {
        // Exceptions while building the object are caught. The fallback text inserts reason and
        // message verbatim and carries no protocol_version.
        try {
            JSONObject obj = new JSONObject();
            obj.put("status", "failed");
            obj.put("protocol_version", 1);
            obj.put("reason", reason);
            obj.put("message", message);
            return obj.toString();
        } catch (Exception e) {
            // Fallback in case JSONObject construction fails
            return "{\"status\":\"failed\",\"reason\":\"" + reason
                    + "\",\"message\":\"" + message + "\"}";
        }
    }
}
