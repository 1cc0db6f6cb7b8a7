package com.miui.personalassistant.ai.appfunction

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.service.AppFunction
import app.assist.AssistViewHolder
import app.express.ExpressCacheProvider
import app.express.ExpressNotifyProvider
import app.express.ExpressQueryHelper
import app.express.ExpressSourceProvider
import app.registry.ListenerRegistry
import app.registry.SharedServices
import ai.assistant.AiExpressHandler
import ai.assistant.AiSettingsHandler
import ai.assistant.AiShortcutHandler
import ai.assistant.AiSportsHandler
import ai.assistant.AiStockHandler
import ai.assistant.IxnoVanHandler
import ai.assistant.IxnoVanStackHandler
import ai.operator.ShortcutOperator
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * AppFunction 入口门面。
 *
 * 每个 @AppFunction 方法把结构化参数打包成 Bundle（带 action 字段），
 * 再按方法名路由到 [createRouter] 中注册的对应处理器。
 */
class PaAppFunctions {

    companion object {
        private const val TAG = "PaAppFunctions"
    }

    // ==================== createRouter 工厂方法 ====================

    /**
     * 构建并返回供各 AppFunction 方法使用的 ListenerRegistry。
     *
     * 先填充各处理器共用的服务，再按方法名注册 7 个处理器。
     *
     * @param context 用于初始化服务和 handler 实例的上下文。
     * @return 已注册好全部处理器的注册实例。
     */
    internal fun createRouter(context: Context): ListenerRegistry {
        val router = ListenerRegistry()

        // ── 注册共享服务 ──
        SharedServices.tokenProvider = AssistViewHolder.getInstance().lock

        SharedServices.storageHelper = SportsStorageHelper.dataBridge

        SharedServices.cacheProvider = ExpressCacheProvider(context)
        SharedServices.shortcutOperator = ShortcutOperator(context)
        SharedServices.notifyProvider = ExpressNotifyProvider(context)

        SharedServices.hapticProvider = ExpressSourceProvider(context)
        SharedServices.animationProvider = ExpressQueryHelper(context)

        // ── 处理器注册 ──

        // manageWidget（小组件管理）
        router.register("manageWidget", IxnoVanHandler(context))

        // manageExpress（快递）
        val expressHandler = AiExpressHandler()
        context.applicationContext
        router.register("manageExpress", expressHandler)

        // manageWidgetStack（小组件堆叠管理）
        router.register("manageWidgetStack", IxnoVanStackHandler(context))

        // manageShortcut（快捷方式）
        router.register("manageShortcut", AiShortcutHandler(context))

        // manageStock（股票）
        val stockHandler = AiStockHandler()
        context.applicationContext
        router.register("manageStock", stockHandler)

        // manageSports（体育）
        router.register("manageSports", AiSportsHandler(context))

        // managePaSettings（PA 设置）
        router.register("managePaSettings", AiSettingsHandler(context))

        // Returned with all seven keys registered; nothing here removes or replaces an entry.
        return router
    }

    // ==================== 1. manageWidget ====================

    /**
     * 小组件操作的统一入口，按 action 交给 "manageWidget" 处理器。
     *
     * @param action 要执行的操作。
     * @param widgetName 目标小组件名称。
     * @param widgetId 目标小组件 ID。
     * @param widgetType 小组件类型。
     * @param productId 商品 ID。
     * @param size 小组件尺寸规格。
     * @param keyword 搜索关键词。
     * @param widgetIds 小组件 ID 列表。
     * @param target 操作目标。
     * @param mtzUrl MTZ 包的远程 URL。
     * @param mtzPath 设备上 MTZ 文件的本地路径。
     * @param spanX 网格列宽。
     * @param spanY 网格行高。
     * @param version 版本号。
     * @param title 标题文本。
     * @param confirmDuplicate 是否确认创建重复实例。
     *
     * @return [PaAppFunctionResult]，包含成功状态和处理器返回的原始 JSON 字符串。
     */
    @AppFunction
    suspend fun manageWidget(
        appFunctionContext: AppFunctionContext,
        action: String,
        widgetName: String? = null,
        widgetId: String? = null,
        widgetType: String? = null,
        productId: String? = null,
        size: String? = null,
        keyword: String? = null,
        widgetIds: String? = null,
        target: String? = null,
        mtzUrl: String? = null,
        mtzPath: String? = null,
        spanX: Int? = null,
        spanY: Int? = null,
        version: Int? = null,
        title: String? = null,
        confirmDuplicate: String? = null
    ): PaAppFunctionResult {
        // Only the action is logged, never the other parameters.
        Log.i(TAG, "manageWidget: action=$action")
        val extras = buildManageWidgetExtras(
            action, widgetName, widgetId, widgetType, productId,
            size, keyword, widgetIds, target,
            mtzUrl, mtzPath, spanX, spanY,
            version, title, confirmDuplicate
        )
        // "manageWidget" must equal the key registered in createRouter, or the lookup yields null
        // and the result is "no_handler".
        return routeAndWrap(appFunctionContext, "manageWidget", extras)
    }

    // ==================== 2. managePaSettings ====================

    /**
     * 读取和更新 PA 设置项，按 action 交给 "managePaSettings" 处理器。
     *
     * @param action 要执行的操作。
     * @param settingKey 设置项的标识名称。
     * @param value 设置的新值。
     * @return 携带成功状态和原始 JSON 响应字符串的 [PaAppFunctionResult]。
     */
    @AppFunction
    suspend fun managePaSettings(
        appFunctionContext: AppFunctionContext,
        action: String,
        settingKey: String? = null,
        value: String? = null
    ): PaAppFunctionResult {
        Log.i(TAG, "managePaSettings: action=$action")
        val extras = Bundle().apply {
            // "action" is always written. Optional values below are written only when non-null, so
            // the handler sees a missing key, not a null. An empty string is still written.
            putString("action", action)
            settingKey?.let { putString("setting_key", it) }
            value?.let { putString("value", it) }
        }
        return routeAndWrap(appFunctionContext, "managePaSettings", extras)
    }

    // ==================== 3. manageExpress ====================

    /**
     * 快递管理，按 action 交给 "manageExpress" 处理器。
     *
     * @param action 要执行的操作。
     * @param trackingNumber 快递单号。
     * @param companyCode 快递公司代码。
     * @param companyName 快递公司名称。
     * @param keyword 搜索关键词。
     * @param expressId 快递记录的唯一标识。
     * @return 携带成功状态和原始 JSON 响应字符串的 [PaAppFunctionResult]。
     */
    @AppFunction
    suspend fun manageExpress(
        appFunctionContext: AppFunctionContext,
        action: String,
        trackingNumber: String? = null,
        companyCode: String? = null,
        companyName: String? = null,
        keyword: String? = null,
        expressId: String? = null
    ): PaAppFunctionResult {
        Log.i(TAG, "manageExpress: action=$action")
        val extras = Bundle().apply {
            putString("action", action)
            trackingNumber?.let { putString("tracking_number", it) }
            companyCode?.let { putString("company_code", it) }
            companyName?.let { putString("company_name", it) }
            keyword?.let { putString("keyword", it) }
            expressId?.let { putString("express_id", it) }
        }
        return routeAndWrap(appFunctionContext, "manageExpress", extras)
    }

    // ==================== 4. manageShortcut ====================

    /**
     * 快捷方式管理，按 action 交给 "manageShortcut" 处理器。
     *
     * @param action 要执行的操作。
     * @param shortcutId 快捷方式项的唯一标识。
     * @param order 排序值。
     * @param category 类别筛选。
     * @return 携带成功状态和原始 JSON 响应字符串的 [PaAppFunctionResult]。
     */
    @AppFunction
    suspend fun manageShortcut(
        appFunctionContext: AppFunctionContext,
        action: String,
        shortcutId: String? = null,
        order: String? = null,
        category: String? = null
    ): PaAppFunctionResult {
        Log.i(TAG, "manageShortcut: action=$action")
        val extras = Bundle().apply {
            putString("action", action)
            shortcutId?.let { putString("shortcut_id", it) }
            order?.let { putString("order", it) }
            category?.let { putString("category", it) }
        }
        return routeAndWrap(appFunctionContext, "manageShortcut", extras)
    }

    // ==================== 5. manageStock ====================

    /**
     * 股票管理，按 action 交给 "manageStock" 处理器。
     *
     * @param action 要执行的操作。
     * @param stockCode 股票代码。
     * @param stockName 股票名称。
     * @param market 市场标识符。
     * @param alertPrice 预警价格。
     * @param alertType 预警类型。
     * @return 携带成功状态和原始 JSON 响应字符串的 [PaAppFunctionResult]。
     */
    @AppFunction
    suspend fun manageStock(
        appFunctionContext: AppFunctionContext,
        action: String,
        stockCode: String? = null,
        stockName: String? = null,
        market: String? = null,
        alertPrice: String? = null,
        alertType: String? = null
    ): PaAppFunctionResult {
        Log.i(TAG, "manageStock: action=$action")
        val extras = Bundle().apply {
            putString("action", action)
            stockCode?.let { putString("stock_code", it) }
            stockName?.let { putString("stock_name", it) }
            market?.let { putString("market", it) }
            alertPrice?.let { putString("alert_price", it) }
            alertType?.let { putString("alert_type", it) }
        }
        return routeAndWrap(appFunctionContext, "manageStock", extras)
    }

    // ==================== 6. manageSports ====================

    /**
     * 体育赛事管理，按 action 交给 "manageSports" 处理器。
     *
     * @param action 要执行的操作。
     * @param teamId 球队 ID（可选）。
     * @param team 球队名称（可选）。
     * @param leagueId 联赛 ID（可选）。
     * @param league 联赛名称（可选）。
     * @param date 日期（可选）。
     * @return 携带成功状态和原始 JSON 响应字符串的 [PaAppFunctionResult]。
     */
    @AppFunction
    suspend fun manageSports(
        appFunctionContext: AppFunctionContext,
        action: String,
        teamId: String? = null,
        team: String? = null,
        leagueId: String? = null,
        league: String? = null,
        date: String? = null
    ): PaAppFunctionResult {
        Log.i(TAG, "manageSports: action=$action")
        val extras = Bundle().apply {
            putString("action", action)
            teamId?.let { putString("team_id", it) }
            team?.let { putString("team", it) }
            leagueId?.let { putString("league_id", it) }
            league?.let { putString("league", it) }
            date?.let { putString("date", it) }
        }
        return routeAndWrap(appFunctionContext, "manageSports", extras)
    }

    // ==================== 7. manageWidgetStack ====================

    /**
     * 小组件堆叠管理，按 action 交给 "manageWidgetStack" 处理器。
     *
     * @param action 要执行的操作。
     * @param stackId 堆叠 ID。
     * @param widgetId 目标小组件 ID。
     * @param widgetIds 小组件 ID 列表，以 JSON 数组字符串传递。
     * @param smartRotate 智能轮播设置。
     */
    @AppFunction
    suspend fun manageWidgetStack(
        appFunctionContext: AppFunctionContext,
        action: String,
        stackId: String? = null,
        widgetId: String? = null,
        widgetIds: List<String>? = null,
        smartRotate: String? = null,
    ): PaAppFunctionResult {
        Log.i(TAG, "manageWidgetStack: action=$action")
        val extras = Bundle().apply {
            putString("action", action)
            stackId?.let { putString("stack_id", it) }
            widgetId?.let { putString("widget_id", it) }
            // JSONArray serializes the list to a JSON array string, e.g. listOf("a","b") becomes
            // ["a","b"]. An empty list is still written as []. In manageWidget, widgetIds arrives
            // already as a String and is stored unchanged.
            widgetIds?.let { putString("widget_ids", JSONArray(it).toString()) }
            smartRotate?.let { putString("smart_rotate", it) }
        }
        return routeAndWrap(appFunctionContext, "manageWidgetStack", extras)
    }

    // ==================== Internal helpers ====================

    /**
     * 构建 manageWidget 处理器将读取的 Bundle 载荷。
     * 值为 null 的参数不写入 Bundle。
     */
    private fun buildManageWidgetExtras(
        action: String,
        widgetName: String? = null,
        widgetId: String? = null,
        widgetType: String? = null,
        productId: String? = null,
        size: String? = null,
        keyword: String? = null,
        widgetIds: String? = null,
        target: String? = null,
        mtzUrl: String? = null,
        mtzPath: String? = null,
        spanX: Int? = null,
        spanY: Int? = null,
        version: Int? = null,
        title: String? = null,
        confirmDuplicate: String? = null
    ): Bundle = Bundle().apply {
        // Keys use snake_case and must match what the "manageWidget" handler reads.
        putString("action", action)
        widgetName?.let { putString("widget_name", it) }
        widgetId?.let { putString("widget_id", it) }
        widgetType?.let { putString("widget_type", it) }
        productId?.let { putString("product_id", it) }
        size?.let { putString("size", it) }
        keyword?.let { putString("keyword", it) }
        widgetIds?.let { putString("widget_ids", it) }
        target?.let { putString("target", it) }
        mtzUrl?.let { putString("mtz_url", it) }
        mtzPath?.let { putString("mtz_path", it) }
        // span_x, span_y and version are stored with putInt; every other field is a String. A
        // handler reading them with getString gets null.
        spanX?.let { putInt("span_x", it) }
        spanY?.let { putInt("span_y", it) }
        version?.let { putInt("version", it) }
        title?.let { putString("title", it) }
        confirmDuplicate?.let { putString("confirm_duplicate", it) }
    }

    /**
     * 在 IO 线程上通过 ListenerRegistry 路由请求，
     * 然后包装并返回 [PaAppFunctionResult]。
     *
     * 获取上下文 → 创建 router → 按方法名查找处理器 →
     * handleRequest → 解析 status → 包装。
     * status 为 "failed" 时视为失败；无法解析的结果视为成功。
     */
    private suspend fun routeAndWrap(
        appFunctionContext: AppFunctionContext,
        method: String,
        extras: Bundle
    ): PaAppFunctionResult {
        // Router construction and the handler call both run on Dispatchers.IO, not on the caller's
        // dispatcher.
        return withContext(Dispatchers.IO) {
            try {
                val context = appFunctionContext.context
                // A fresh router and fresh handler instances are created for each request, and
                // shared services are set again from this context.
                val router = createRouter(context)
                // A method that is not registered yields null here, which falls through to the
                // synthetic "no_handler" failure below.
                val listener = router.listeners[method]
                val result = listener?.handleRequest(extras)
                    ?: JSONObject().apply {
                        put("status", "failed")
                        put("reason", "no_handler")
                        put("message", "No handler for method: $method")
                    }.toString()
                // Success unless the result is a JSON object whose status is exactly "failed".
                // Examples: {"status":"ok"} is true, {} is true because optString gives "",
                // {"status":"failed"} is false.
                val parsed = try {
                    JSONObject(result).optString("status") != "failed"
                } catch (_: Exception) {
                    // A result that is not a JSON object, e.g. a plain "done", makes JSONObject
                    // throw. It is then treated as success and returned unchanged.
                    true
                }
                // The raw handler string is returned as is, whether or not it parsed.
                PaAppFunctionResult(parsed, result)
            } catch (e: Exception) {
                Log.e(TAG, "Error routing $method", e)
                PaAppFunctionResult(
                    false,
                    JSONObject().apply {
                        put("status", "failed")
                        put("reason", "exception")
                        // An exception without a message still yields a non-empty message field.
                        put("message", e.message ?: "Unknown error")
                    }.toString()
                )
            }
        }
    }
}
