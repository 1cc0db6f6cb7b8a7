/*
 * Answers assistant requests carried in a Bundle. handleRequest reads the "action" extra and
 * routes it to a handler that lists, looks up, adds or deletes cached express entries, or searches
 * companies. Each handler returns a JSON string. Every handler first fetches the helper through
 * getOperator, then uses its context and lookup methods together with the static Cache calls.
 * Success and failure replies both carry "status" and "protocol_version". Failures are built by
 * buildErrorJson with a reason code, and any exception inside a handler's try block, including an
 * unset helper, becomes "internal_error".
 */
package ai.assistant;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.express.ExpressQueryHelper;
import app.registry.SharedServices;

import com.miui.personalassistant.service.express.bean.DetailEntry;
import com.miui.personalassistant.service.express.bean.ExpressEntry;
import com.miui.personalassistant.service.express.bean.ExpressState;
import com.miui.personalassistant.service.express.db.Cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AI 快递查询处理器。
 *
 * 支持的 action：
 * - list: 查询快递列表
 * - get_detail: 查询快递详情（物流轨迹）
 * - add: 添加快递订单
 * - delete: 删除快递订单
 * - search_company: 搜索快递公司
 *
 * Operator 的实现需在 AiOperatorRegistry 中注册。
 */
public final class AiExpressHandler implements SettingRequestHandler {

    private static final String TAG = "AiExpressHandler";

    /**
     * 快递查询操作器接口。
     */
    public interface Operator {
    }

    /**
     * Written into every reply, success or failure, except the fallback string in buildErrorJson.
     */
    private static final int PROTOCOL_VERSION = 1;

    // 快递状态 -> 中文描述
    public static final HashMap<ExpressState, String> STATUS_TEXTS;

    static {
        // States not put here, and a null state, fall back to "暂无信息" in expressToJson.
        STATUS_TEXTS = new HashMap<>();
        STATUS_TEXTS.put(ExpressState.CREATE, "已下单");
        STATUS_TEXTS.put(ExpressState.SHIPPED, "已发货");
        STATUS_TEXTS.put(ExpressState.ACCEPT, "已揽件");
        STATUS_TEXTS.put(ExpressState.TRANSPORT, "运输中");
        STATUS_TEXTS.put(ExpressState.DELIVERING, "派送中");
        STATUS_TEXTS.put(ExpressState.AGENT_SIGN, "待取件");
        STATUS_TEXTS.put(ExpressState.SIGN, "已签收");
        STATUS_TEXTS.put(ExpressState.REJECT, "已拒签");
        STATUS_TEXTS.put(ExpressState.FAILED, "疑难件");
        STATUS_TEXTS.put(ExpressState.ABANDONED, "已作废");
        STATUS_TEXTS.put(ExpressState.CANCELED, "已取消");
    }

    /**
     * @return 在 AiOperatorRegistry 中注册的快递 Operator 实例
     * @throws IllegalStateException 若 Operator 未注册
     */
    @NonNull
    public static Operator getOperator() {
        // The shared field is read on every call, so a helper assigned later is picked up. While
        // it is null this throws, and because each handler calls it inside its try block, the
        // caller gets an "internal_error" reply carrying this message.
        ExpressQueryHelper operator = SharedServices.animationProvider;
        if (operator == null) {
            throw new IllegalStateException("AiExpressHandler.Operator not registered in AiOperatorRegistry");
        }
        return operator;
    }

    @Nullable
    @Override
    public final String handleRequest(@Nullable Bundle extras) {
        // No path shown here returns null; a null Bundle is answered with an error reply rather
        // than an exception.
        if (extras == null) {
            return buildErrorJson("invalid_request", "extras is null");
        }

        String action = extras.getString("action");
        // TextUtils.isEmpty covers both an absent key (null) and an empty string.
        if (TextUtils.isEmpty(action)) {
            return buildErrorJson("missing_action", "action 参数缺失");
        }

        // Matching is exact and case sensitive, so for example "List" gets "unsupported_action";
        // the "delete" action is served by handleRemove.
        switch (action) {
            case "list":
                return handleList();
            case "get_detail":
                return handleGetDetail(extras);
            case "add":
                return handleAdd(extras);
            case "delete":
                return handleRemove(extras);
            case "search_company":
                return handleSearchCompany(extras);
            default:
                return buildErrorJson("unsupported_action", "不支持的 action: " + action);
        }
    }

    private String handleList() {
        try {
            Operator operator = getOperator();
            // A null result is treated as an empty list, so the reply is still a success with
            // total 0 and an empty items array.
            List<ExpressEntry> entries = Cache.getLatestExpressList(((ExpressQueryHelper) operator).context, 90);
            if (entries == null) {
                entries = new ArrayList<>();
            }

            JSONArray items = new JSONArray();
            for (ExpressEntry entry : entries) {
                items.put(expressToJson(entry));
            }

            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", PROTOCOL_VERSION);
            // total equals the number of entries serialised, one item per entry.
            result.put("total", items.length());
            result.put("items", items);
            return result.toString();
        } catch (Exception e) {
            Log.e(TAG, "handleList error", e);
            return buildErrorJson("internal_error", "查询快递列表失败: " + e.getMessage());
        }
    }

    private String handleGetDetail(@NonNull Bundle extras) {
        String expressId = extras.getString("express_id");
        if (TextUtils.isEmpty(expressId)) {
            return buildErrorJson("missing_param", "express_id 参数缺失");
        }
        try {
            Operator operator = getOperator();
            // A null lookup result is reported as "not_found" with the requested id in the
            // message.
            ExpressEntry entry = ((ExpressQueryHelper) operator).findExpress(expressId);
            if (entry == null) {
                return buildErrorJson("not_found", "未找到快递: " + expressId);
            }

            // The detail reply is the same flat object used for list items, with status,
            // protocol_version and the routes array added at top level.
            JSONObject result = expressToJson(entry);
            result.put("status", "success");
            result.put("protocol_version", PROTOCOL_VERSION);
            // A null detail list gives an empty routes array rather than a missing key.
            JSONArray routes = detailsToJson(entry.getDetails());
            result.put("routes", routes);
            return result.toString();
        } catch (Exception e) {
            Log.e(TAG, "handleGetDetail error", e);
            return buildErrorJson("internal_error", "查询快递详情失败: " + e.getMessage());
        }
    }

    private String handleAdd(@NonNull Bundle extras) {
        String trackingNumber = extras.getString("tracking_number");
        if (TextUtils.isEmpty(trackingNumber)) {
            return buildErrorJson("missing_param", "tracking_number 参数缺失");
        }
        // company_code is optional; when empty it is neither set on the entry nor echoed back in
        // the reply.
        String companyCode = extras.getString("company_code");
        try {
            Operator operator = getOperator();
            ExpressEntry entry = new ExpressEntry(trackingNumber);
            if (!TextUtils.isEmpty(companyCode)) {
                entry.setCompanyCode(companyCode);
            }
            // When the write reports failure the handler returns "add_failed" and skips the change
            // notification.
            boolean success = Cache.putExpressEntry(((ExpressQueryHelper) operator).context, entry);
            if (!success) {
                return buildErrorJson("add_failed", "添加快递失败");
            }
            // Listeners are notified only after a successful write.
            Cache.notifyDataChanged(((ExpressQueryHelper) operator).context);
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", PROTOCOL_VERSION);
            // Prefers the entry's key and falls back to the tracking number when the key is null.
            result.put("express_id", entry.getKey() != null ? entry.getKey() : trackingNumber);
            result.put("tracking_number", trackingNumber);
            if (!TextUtils.isEmpty(companyCode)) {
                result.put("company_code", companyCode);
            }
            return result.toString();
        } catch (Exception e) {
            Log.e(TAG, "handleAdd error", e);
            return buildErrorJson("internal_error", "添加快递失败: " + e.getMessage());
        }
    }

    private String handleRemove(@NonNull Bundle extras) {
        String expressId = extras.getString("express_id");
        if (TextUtils.isEmpty(expressId)) {
            return buildErrorJson("missing_param", "express_id 参数缺失");
        }
        try {
            Operator operator = getOperator();
            ExpressQueryHelper helper = (ExpressQueryHelper) operator;
            // Looking the entry up first makes an unknown id answer "not_found" instead of a
            // success reply.
            ExpressEntry entry = helper.findExpress(expressId);
            if (entry == null) {
                return buildErrorJson("not_found", "未找到快递: " + expressId);
            }
            ArrayList<ExpressEntry> toDelete = new ArrayList<>();
            toDelete.add(entry);
            // The delete call takes a list, so the single entry is wrapped; the change
            // notification follows the delete.
            Cache.deleteExpress(((ExpressQueryHelper) operator).context, toDelete, true);
            Cache.notifyDataChanged(helper.context);
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", PROTOCOL_VERSION);
            result.put("express_id", expressId);
            return result.toString();
        } catch (Exception e) {
            Log.e(TAG, "handleRemove error", e);
            return buildErrorJson("internal_error", "删除快递失败: " + e.getMessage());
        }
    }

    private String handleSearchCompany(@NonNull Bundle extras) {
        String keyword = extras.getString("keyword");
        if (TextUtils.isEmpty(keyword)) {
            return buildErrorJson("missing_param", "keyword 参数缺失");
        }
        try {
            Operator operator = getOperator();
            // The helper's array is placed in the reply as returned.
            JSONArray companies = ((ExpressQueryHelper) operator).searchCompanies(keyword);
            JSONObject result = new JSONObject();
            result.put("status", "success");
            result.put("protocol_version", PROTOCOL_VERSION);
            result.put("companies", companies);
            return result.toString();
        } catch (Exception e) {
            Log.e(TAG, "handleSearchCompany error", e);
            return buildErrorJson("internal_error", "搜索快递公司失败: " + e.getMessage());
        }
    }

    public static JSONObject expressToJson(@NonNull ExpressEntry entry) throws Exception {
        JSONObject obj = new JSONObject();
        // Both express_id and tracking_number are filled from the order number; null becomes an
        // empty string, so every key is present.
        obj.put("express_id", entry.getOrderNumber() != null ? entry.getOrderNumber() : "");
        obj.put("tracking_number", entry.getOrderNumber() != null ? entry.getOrderNumber() : "");
        obj.put("company", entry.getCompanyName() != null ? entry.getCompanyName() : "");
        obj.put("company_code", entry.getCompanyCode() != null ? entry.getCompanyCode() : "");
        // The state is derived from the whole entry and turned into text through STATUS_TEXTS,
        // e.g. SIGN gives "已签收".
        ExpressState state = ExpressState.valueOf(entry);
        String statusDesc = STATUS_TEXTS.getOrDefault(state, "暂无信息");
        obj.put("express_status", statusDesc);
        obj.put("latest_detail", entry.getLatestDetail() != null ? entry.getLatestDetail() : "");
        obj.put("latest_time", entry.getLatestTime() != null ? entry.getLatestTime() : "");
        // The remark key is added only for a non-empty remark, so clients must treat it as
        // optional.
        if (entry.getRemark() != null && !entry.getRemark().isEmpty()) {
            obj.put("remark", entry.getRemark());
        }
        return obj;
    }

    /**
     * Each detail becomes an object with "time" and "desc", with nulls mapped to empty strings, in
     * list order; a null list yields an empty array.
     */
    @NonNull
    public static JSONArray detailsToJson(@Nullable List<DetailEntry> details) throws Exception {
        JSONArray routes = new JSONArray();
        if (details == null) {
            return routes;
        }
        for (DetailEntry detail : details) {
            JSONObject detailObj = new JSONObject();
            detailObj.put("time", detail.getTime() != null ? detail.getTime() : "");
            detailObj.put("desc", detail.getDesc() != null ? detail.getDesc() : "");
            routes.put(detailObj);
        }
        return routes;
    }

    /**
     * Example: ("not_found", "未找到快递: 123") gives an object with status "failed", protocol_version
     * 1, reason "not_found" and that message.
     */
    public static String buildErrorJson(@NonNull String errorCode, @NonNull String message) {
        try {
            JSONObject result = new JSONObject();
            result.put("status", "failed");
            result.put("protocol_version", PROTOCOL_VERSION);
            result.put("reason", errorCode);
            result.put("message", message);
            return result.toString();
        } catch (Exception e) {
            // Used only if JSONObject throws; this string is built by concatenation and has no
            // protocol_version.
            return "{\"status\":\"failed\",\"reason\":\"" + errorCode
                    + "\",\"message\":\"" + message + "\"}";
        }
    }
}
