/*
 * Dispatches the Bundle's "action" string to the add, remove, list or get_quote handlers, which
 * work on the watch list kept by StockRepository, and answers every case with a JSON string
 * carrying status and protocol_version 1. Each handler reads the StockOperator from
 * AiOperatorRegistry on every call and uses its context to reach the repository, so that operator
 * must be registered before a request arrives. Adding runs in a fixed order: look for an existing
 * entry, look the code up through searchStockFromApi with a 5000 ms limit, then insert either the
 * found stock or one built from the code alone. Exceptions inside the handlers become failure
 * replies.
 */
package ixnovan.stack;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.miui.personalassistant.database.entity.stock.Stock;
import com.miui.personalassistant.database.repository.StockRepository;
import com.miui.personalassistant.utils.DebugLog;

import operators.StockOperator;
import registry.AiOperatorRegistry;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自选股能力处理器。
 *
 * <h2>支持的操作</h2>
 * <ul>
 *   <li>{@code action == "add"}    — 添加自选股，{@code stock_code} 参数；先通过搜索 API 补全股票信息</li>
 *   <li>{@code action == "remove"} — 删除自选股，{@code stock_code} 参数</li>
 *   <li>{@code action == "list"}   — 查询自选股列表（不触发网络请求）</li>
 *   <li>{@code action == "get_quote"} — 查询单只股票缓存数据（直接返回 DB 快照）</li>
 *   <li>{@code action == "set_alert"} — 暂不支持</li>
 * </ul>
 *
 * <h2>返回协议</h2>
 * <pre>
 * // add/remove/get_quote 成功:
 * {"status": "success", "protocol_version": 1, ...}
 *
 * // 失败:
 * {"status": "failed", "protocol_version": 1, "reason": "not_found", "message": "..."}
 * </pre>
 */
public final class AiStockHandler implements ActionHandler {

    /**
     * 自选股能力所需的 Context / 基础设施。
     */
    public interface Operator {}

    // ── 纯静态 / 常量 ─────────────────────────────────────────────────────────────

    private static final String TAG = "AiStockHandler";

    @Nullable
    @Override
    public final String handle(@Nullable Bundle extras) {
        // A null Bundle gets an invalid_request reply instead of a NullPointerException, and a
        // null or empty action gets missing_action.
        if (extras == null) return buildFailureResponse("invalid_request", "extras is null");
        String action = extras.getString("action");
        if (TextUtils.isEmpty(action)) {
            return buildFailureResponse("missing_action", "action 参数缺失");
        }

        // The match is exact and case-sensitive, so "Add" falls through to unsupported_action with
        // the action text echoed in the message. set_alert is recognised but always answers
        // not_supported.
        switch (action) {
            case "add":       return handleAdd(extras);
            case "remove":    return handleRemove(extras);
            case "list":      return handleList();
            case "get_quote": return handleGetQuote(extras);
            case "set_alert": return buildFailureResponse("not_supported",
                    "此功能将在后续版本实现");
            default:
                return buildFailureResponse("unsupported_action",
                        "不支持的 action: " + action);
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // add — 添加自选股
    // ────────────────────────────────────────────────────────────────────────────

    @Nullable
    private String handleAdd(Bundle extras) {
        String stockCode = extras.getString("stock_code");
        if (TextUtils.isEmpty(stockCode)) {
            return buildFailureResponse("missing_param", "stock_code 参数缺失");
        }
        try {
            // A missing registration throws here and is caught below, so the caller gets an
            // add_failed reply rather than an exception.
            StockOperator op = AiOperatorRegistry.stockOperator;
            if (op == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }

            // 检查是否已在自选列表中
            String existing = findExistingStock(op, stockCode);
            // A duplicate code returns success with added=false before any network lookup or
            // insert, so repeating add is idempotent.
            if (existing != null) return existing;

            // 通过网络搜索补全股票信息（同步请求，5 秒超时）
            StockLookupResult lookup = searchStockFromApi(op, stockCode);

            Stock stockToInsert = lookup.stock;
            String loadMessage = lookup.message;

            // When the lookup finds nothing, a Stock built from stockCode is still inserted, so
            // add reports success with a warning. A timeout, interrupt or network message from the
            // lookup is kept, and the generic not-found text is used only when lookup.message is
            // null.
            if (stockToInsert == null) {
                // 未搜索到股票信息，用 stockCode 占位插入
                stockToInsert = new Stock(
                        stockCode, null, null, null, 1, 0, stockCode,
                        null, null, null, null, null, null, null, null, 0, null);
                if (loadMessage == null) {
                    loadMessage = "未搜索到匹配的股票信息，已添加代码，下次刷新时将自动补全";
                }
            }

            // The insert happens only after the duplicate check. Two concurrent adds of the same
            // code can both pass that check, because nothing here locks between the check and the
            // insert.
            StockRepository.getInstance(op.context).insertStock(stockToInsert);

            return buildAddedResponse(stockToInsert, loadMessage);
        } catch (Exception e) {
            // Failures in the add path report the reason add_failed, while remove, list and
            // get_quote report internal_error.
            String errMsg = androidx.appfunctions.y_2.a("handleAdd error for stock_code=", stockCode);
            boolean debug = DebugLog.sDebug;
            return buildFailureResponse("add_failed",
                    ErrorMessageBuilder.build(TAG, errMsg, e, "添加自选股失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    /**
     * stock_code is always written from getSymbol, while stock_name, market and warning appear
     * only when non-null. For example, a stock with a null name and market and a timeout warning
     * yields only status, protocol_version, added, stock_code and warning.
     */
    public static String buildAddedResponse(Stock stock, @Nullable String loadMessage)
            throws Exception {
        JSONObject ok = new JSONObject();
        ok.put("status", "success");
        ok.put("protocol_version", 1);
        ok.put("added", true);
        ok.put("stock_code", stock.getSymbol());
        if (stock.getName() != null) ok.put("stock_name", stock.getName());
        if (stock.getMarket() != null) ok.put("market", stock.getMarket());
        if (loadMessage != null) ok.put("warning", loadMessage);
        return ok.toString();
    }

    // ────────────────────────────────────────────────────────────────────────────
    // remove — 删除自选股
    // ────────────────────────────────────────────────────────────────────────────

    @Nullable
    private String handleRemove(Bundle extras) {
        String stockCode = extras.getString("stock_code");
        if (TextUtils.isEmpty(stockCode)) {
            return buildFailureResponse("missing_param", "stock_code 参数缺失");
        }
        try {
            StockOperator op = AiOperatorRegistry.stockOperator;
            if (op == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }

            // Repeats the exact-symbol linear scan also used by get_quote and findExistingStock,
            // and stops at the first match. A null list is treated like an empty one and ends in
            // not_found.
            List<Stock> stocks = StockRepository.getInstance(op.context).getStocks();
            Stock target = null;
            if (stocks != null) {
                for (Stock stock : stocks) {
                    if (stockCode.equals(stock.getSymbol())) {
                        target = stock;
                        break;
                    }
                }
            }
            if (target == null) {
                return buildFailureResponse("not_found",
                        "未找到自选股: " + stockCode);
            }

            // Deletes the entity object that was found, not a record keyed by the code string.
            StockRepository.getInstance(op.context).deleteStock(target);

            JSONObject ok = new JSONObject();
            ok.put("status", "success");
            ok.put("protocol_version", 1);
            ok.put("stock_code", stockCode);
            return ok.toString();
        } catch (Exception e) {
            String errMsg = androidx.appfunctions.y_2.a("handleRemove error for stock_code=", stockCode);
            boolean debug = DebugLog.sDebug;
            return buildFailureResponse("internal_error",
                    ErrorMessageBuilder.build(TAG, errMsg, e, "删除自选股失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // list — 查询自选股列表
    // ────────────────────────────────────────────────────────────────────────────

    @Nullable
    private String handleList() {
        try {
            StockOperator op = AiOperatorRegistry.stockOperator;
            if (op == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }

            // Reads only the local repository and makes no network call. A null list gives total 0
            // and an empty items array.
            List<Stock> stocks = StockRepository.getInstance(op.context).getStocks();
            JSONArray jsonArray = new JSONArray();
            if (stocks != null) {
                for (Stock s : stocks) {
                    jsonArray.put(stockToJson(s));
                }
            }

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", 1);
            // total is taken from the built array, so it always equals the number of serialized
            // items.
            result.put("total", jsonArray.length());
            result.put("items", jsonArray);
            return result.toString();
        } catch (Exception e) {
            boolean debug = DebugLog.sDebug;
            return buildFailureResponse("internal_error",
                    ErrorMessageBuilder.build(TAG, "handleList error", e, "查询自选股列表失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    // ────────────────────────────────────────────────────────────────────────────
    // get_quote — 查询单只股票行情（DB 缓存）
    // ────────────────────────────────────────────────────────────────────────────

    @Nullable
    private String handleGetQuote(Bundle extras) {
        String stockCode = extras.getString("stock_code");
        if (TextUtils.isEmpty(stockCode)) {
            return buildFailureResponse("missing_param", "stock_code 参数缺失");
        }
        try {
            StockOperator op = AiOperatorRegistry.stockOperator;
            if (op == null) {
                throw new IllegalStateException("AiStockHandler.Operator not registered in AiOperatorRegistry");
            }

            // Only stocks already in the watch list can be quoted. A code that was never added
            // gets not_found with a hint to add it first.
            List<Stock> stocks = StockRepository.getInstance(op.context).getStocks();
            Stock found = null;
            if (stocks != null) {
                for (Stock s : stocks) {
                    if (stockCode.equals(s.getSymbol())) {
                        found = s;
                        break;
                    }
                }
            }

            if (found == null) {
                return buildFailureResponse("not_found",
                        "未找到股票: " + stockCode + "，请先通过 add 添加到自选列表");
            }

            // The status fields are added into the same object stockToJson returned, so the price
            // fields sit at the top level of the reply next to status. The data is the last cached
            // snapshot from the database.
            JSONObject data = stockToJson(found);
            data.put("status", "success");
            data.put("protocol_version", 1);
            data.put("note", "行情数据为最近一次刷新的缓存，可能有延迟");

            return data.toString();
        } catch (Exception e) {
            String errMsg = androidx.appfunctions.y_2.a("handleGetQuote error for stock_code=", stockCode);
            boolean debug = DebugLog.sDebug;
            return buildFailureResponse("internal_error",
                    ErrorMessageBuilder.build(TAG, errMsg, e, "查询行情失败: ")
                            .append(e.getMessage()).toString());
        }
    }

    // ── 工具 ─────────────────────────────────────────────────────────────────────

    public static String buildFailureResponse(String reason, String message) {
        // Every failure reply has the same shape: status "failed", protocol_version 1, a short
        // reason code such as not_found or missing_param, and a readable message.
        try {
            JSONObject fail = new JSONObject();
            fail.put("status", "failed");
            fail.put("protocol_version", 1);
            fail.put("reason", reason);
            fail.put("message", message);
            return fail.toString();
        } catch (Exception e) {
            // JSON 构建失败时退回手工拼接
            return androidx.constraintlayout.motion.widget.q_2.a("{\"status\":\"failed\",\"reason\":\"", reason,
                    "\",\"message\":\"", message, "\"}");
        }
    }

    /**
     * stock_code, name and market are always present, with "" substituted for null. price, change
     * and pre_close_price are written only when non-null, so a consumer must treat a missing key
     * as an unknown value rather than zero.
     */
    public static JSONObject stockToJson(Stock stock) throws Exception {
        JSONObject j = new JSONObject();
        j.put("stock_code",     stock.getSymbol()     != null ? stock.getSymbol()     : "");
        j.put("name",           stock.getName()       != null ? stock.getName()       : "");
        j.put("market",         stock.getMarket()     != null ? stock.getMarket()     : "");
        if (stock.getNewPrice()    != null) j.put("price",     stock.getNewPrice());
        if (stock.getVaryRate()    != null) j.put("change",    stock.getVaryRate());
        if (stock.getPreClosePrice() != null) j.put("pre_close_price", stock.getPreClosePrice());
        return j;
    }

    /**
     * 检查股票是否已在自选列表中。
     * 若在列表中，返回成功响应 JSON；否则返回 null。
     */
    @Nullable
    public static String findExistingStock(Operator op, String stockCode) throws Exception {
        // op must actually be a StockOperator. Any other Operator makes this cast throw
        // ClassCastException, which reaches handleAdd's catch as add_failed.
        List<Stock> existing = StockRepository.getInstance(((StockOperator) op).context).getStocks();
        if (existing != null) {
            for (Stock s : existing) {
                // The comparison is exact string equality, so "sh600000" and "SH600000" count as
                // different stocks.
                if (stockCode.equals(s.getSymbol())) {
                    JSONObject ok = new JSONObject();
                    ok.put("status", "success");
                    ok.put("protocol_version", 1);
                    ok.put("added", false);
                    ok.put("stock_code", stockCode);
                    ok.put("message", "该股票已在自选列表中，无需重复添加");
                    return ok.toString();
                }
            }
        }
        return null;
    }

    // ────────────────────────────────────────────────────────────────────────────
    // 内部结果封装
    // ────────────────────────────────────────────────────────────────────────────

    /** 搜索结果包装：stock 可为 null（找不到），message 用于提示用户 */
    public static final class StockLookupResult {
        @Nullable public final Stock stock;
        @Nullable public final String message;
 
        public StockLookupResult(@Nullable Stock stock, @Nullable String message) {
            this.stock = stock;
            this.message = message;
        }
    }

    /**
     * 同步通过搜索 API 获取股票信息。
     * 超时（5s）、被中断或请求失败时返回不含股票的结果和对应提示信息。
     */
    public final StockLookupResult searchStockFromApi(Operator op, String stockCode) {
        // A new single-thread executor is created for each call, so lookups never queue behind one
        // another.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // MainThreadHolder's result is cast to StockLookupResult. get blocks the calling
            // thread for at most 5000 ms, so add can take up to about five seconds before it
            // inserts.
            return (StockLookupResult) executor.submit(new MainThreadHolder(this, op, stockCode))
                    .get(5000L, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            String msg = "searchStockFromApi: timed out for stockCode=" + stockCode;
            boolean debug = DebugLog.sDebug;
            Log.w(TAG, msg);
            return new StockLookupResult(null, "搜索超时，已添加股票代码但缺少详细信息，下次刷新时将自动补全");
        } catch (InterruptedException e) {
            // The interrupt flag is restored because catching InterruptedException clears it, and
            // code further up the stack could otherwise not see the interrupt.
            Thread.currentThread().interrupt();
            String msg = "searchStockFromApi: interrupted for stockCode=" + stockCode;
            boolean debug = DebugLog.sDebug;
            Log.w(TAG, msg);
            return new StockLookupResult(null, "搜索被中断，已添加股票代码但缺少详细信息，下次刷新时将自动补全");
        } catch (Exception e) {
            String msg = "searchStockFromApi: failed for stockCode=" + stockCode;
            boolean debug = DebugLog.sDebug;
            Log.w(TAG, msg, e);
            return new StockLookupResult(null, "网络请求失败，已添加股票代码但缺少详细信息，下次刷新时将自动补全");
        } finally {
            // shutdownNow interrupts the worker if it is still running after a timeout, and it
            // runs on every path so no thread is left alive per call.
            executor.shutdownNow();
        }
    }
}
