/*
 * Keeps the widgets shown on one cell layout in step with a JSON list of widget entries that
 * another app returns from its content provider. Before anything else, callers must set the weak
 * context, layout and controller references. startObserving registers MapReceiver once on the
 * application context and then calls syncWidgets. syncWidgets fetches and parses the list and
 * keeps only one package's entries. It then diffs their class names against currentProviders and
 * calls removeWidget and addWidget for the differences. currentProviders is the shared record of
 * what this object has placed on the layout.
 */
package aicd.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.miui.miuiwidget.servicedelivery.view.WidgetTaskRunnable
import com.miui.personalassistant.aicd.AicdCellLayout
import com.miui.personalassistant.core.view.AssistRunnable
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import java.lang.ref.WeakReference
import org.json.JSONArray
import org.json.JSONObject
import widget.WidgetController2

/**
 * AICD Widget 管理器
 * 管理 AICD 应用的桌面插件（Widget）
 *
 * - 存储格式：JSON 数组，如 '[{"className":"...","spanX":4,"spanY":1},...]'
 * - 空值行为：清空所有已添加的桌面插件
 */
object AicdWidgetManager {
    private const val TAG = "AicdWidgetManager"

    /**
     * Held weakly; when it has been cleared, addWidget stops before allocating any widget ID and
     * removeWidget skips releasing IDs.
     */
    @JvmField
    var controllerRef: WeakReference<WidgetController2>? = null
    /**
     * startObserving and syncWidgets return early without it, and addWidget needs it only when a
     * class name is missing from providerMap.
     */
    @JvmField
    var contextRef: WeakReference<Context>? = null
    /**
     * Lookup from provider class name to provider info; addWidget never mutates it in place but
     * replaces it with an enlarged copy.
     */
    @JvmField
    var providerMap: Map<String, AppWidgetProviderInfo>? = null
    /**
     * syncWidgets returns before contacting the content provider while this is unset or cleared.
     */
    @JvmField
    var layoutRef: WeakReference<AicdCellLayout>? = null
    /**
     * Diff base for syncWidgets; addWidget adds a name only after a successful bind, and
     * removeWidget drops it whether or not a view was found.
     */
    @JvmField
    val currentProviders = LinkedHashSet<String>()  // 存储 className
    /**
     * Non-null means the receiver is already registered, which makes startObserving register at
     * most once.
     */
    @JvmField
    var mapReceiver: MapReceiver? = null
    @JvmField
    val providerCache = LinkedHashMap<String, AppWidgetProviderInfo>()
    @JvmField
    val widgetToAppMapping = LinkedHashMap<String, String>()
    /**
     * Application context that MapReceiver was registered on by startObserving.
     */
    @JvmField
    var receiverContext: Context? = null

    /**
     * Handles only the two widget actions; it passes the raw wisdomWidget extra, which may be
     * null, to a runnable posted on the main looper, and only logs other actions.
     */
    class MapReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // 統一延迟 1000ms 处理所有操作，包括 ADD 和 DELETE
            Log.i("MapReceiver", "onReceive action: $action, delaying 1000ms")
            if (action == "com.aicd.client.action.ADD_WISDOM_WIDGET") {
                val wisdomWidget = intent.getStringExtra("wisdomWidget")
                Log.i("MapReceiver", "ADD_WISDOM_WIDGET: $wisdomWidget")
                // Both branches post with the same delay, so an add and a delete arriving close
                // together run in arrival order.
                Handler(Looper.getMainLooper()).postDelayed(AssistRunnable(wisdomWidget, 2), 1000L)
            } else if (action == "com.aicd.client.action.DELETE_WISDOM_WIDGET") {
                val wisdomWidget = intent.getStringExtra("wisdomWidget")
                Log.i("MapReceiver", "DELETE_WISDOM_WIDGET: $wisdomWidget")
                Handler(Looper.getMainLooper()).postDelayed(WidgetTaskRunnable(wisdomWidget, 3), 1000L)
            } else {
                Log.d("MapReceiver", "ignore action: $action")
            }
        }
    }

    /**
     * 添加 Widget
     * @param className Widget 的 className
     * @param spanX 列数
     * @param spanY 行数
     * @param cellLayout AicdCellLayout 实例
     */
    @JvmStatic
    fun addWidget(
        className: String,
        spanX: Int,
        spanY: Int,
        cellLayout: AicdCellLayout
    ) {
        Log.i(TAG, "add: className=$className, spanX=$spanX, spanY=$spanY")

        // Resolution order: first providerMap, then a scan of all providers installed on the
        // system.
        var providerInfo: AppWidgetProviderInfo? = null

        // Local snapshot, so the lookup and the later copy both read the same map even if the
        // field is reassigned.
        val mapInfos = providerMap
        if (mapInfos != null) {
            providerInfo = mapInfos[className]
        }

        if (providerInfo == null) {
            Log.i(TAG, "add: provider not in map, trying to find in system: $className")
            val ctx = contextRef?.get()
            if (ctx == null) {
                Log.w(TAG, "add: context is null")
                return
            }

            // 查找 AppWidgetProviderInfo
            val appWidgetManager = AppWidgetManager.getInstance(ctx)
            val allProviders = appWidgetManager.installedProviders
            Log.d(TAG, "add: all installed providers count = ${allProviders.size}")
            // Matches on the component's class name alone, so the first installed provider with
            // that class name is used.
            providerInfo = allProviders.find { it.provider.className == className }

            if (providerInfo == null) {
                Log.w(TAG, "add: provider not found in system: $className")
                return
            }

            // 添加到 mapInfos
            val newMap = mapInfos?.let { LinkedHashMap(it) } ?: LinkedHashMap()
            newMap[className] = providerInfo
            providerMap = newMap
            Log.i(TAG, "add: found in system: ${providerInfo.provider.className}")
        }

        // Checked after the map update, so a provider found on the system stays cached even when
        // the controller is gone.
        val ctrl = controllerRef?.get()
        if (ctrl == null) {
            Log.w(TAG, "add: controller is null")
            return
        }

        // 获取 provider（非空）
        val provider = providerInfo.provider

        // 使用 WidgetController2 的方式添加
        val shortClassName = provider.className.substringAfterLast(".")
        // For a provider class "com.example.ClockWidget", shortClassName is "ClockWidget" and
        // implUniqueCode becomes "wd_aicd_clockwidget".
        val itemInfo = AppWidgetItemInfo(providerInfo).apply {
            this.spanX = spanX
            this.spanY = spanY
            cellX = -1
            cellY = -1
            autoLocate = false
            shouldWrap = true
            addSource = 994
            implUniqueCode = "wd_aicd_" + shortClassName.lowercase()
        }

        // 绑定 AppWidgetId
        val appWidgetManager = AppWidgetManager.getInstance(cellLayout.context)
        val widgetHost = ctrl.appWidgetHost
        // The ID comes from the controller's host, so removeWidget must release it through that
        // same host.
        val allocatedId = widgetHost.allocateAppWidgetId()
        var systemAppWidgetId: Int? = allocatedId
        // Returns false when this app may not bind widgets to that provider; no permission dialog
        // is shown.
        val bindSuccess = appWidgetManager.bindAppWidgetIdIfAllowed(allocatedId, provider)
        if (!bindSuccess) {
            Log.w(TAG, "bindWidget: bindAppWidgetIdIfAllowed failed")
            // Gives the unused ID back to the host; with systemAppWidgetId null, the block below
            // is skipped and currentProviders is left as it was, so the next sync lists this class
            // in toAdd again.
            widgetHost.deleteAppWidgetId(allocatedId)
            systemAppWidgetId = null
        }

        // 创建 AppWidgetHostView 并添加到布局
        if (systemAppWidgetId != null) {
            itemInfo.appWidgetId = systemAppWidgetId

            // The host view is bound to the same ID and provider info as the item, so the layout
            // and the widget host agree on the widget.
            val hostView = ctrl.appWidgetHost.createView(cellLayout.context, systemAppWidgetId, providerInfo)
            hostView.setAppWidget(systemAppWidgetId, providerInfo)

            // 添加到 CellLayout
            cellLayout.addWidgetView(hostView, itemInfo)

            // 更新当前 providers 集合
            currentProviders.add(className)

            Log.i(TAG, "add: done, currentProviders updated")
        }
    }

    /**
     * 移除 Widget
     * @param className Widget 的 className
     * @param cellLayout AicdCellLayout 实例
     */
    @JvmStatic
    fun removeWidget(
        className: String,
        cellLayout: AicdCellLayout
    ) {
        Log.i(TAG, "remove: className=$className")

        // Two passes: this one only releases the ID and removes nothing, so child indices stay
        // valid for the second pass over the same children.
        val ctrl = controllerRef?.get()
        if (ctrl != null) {
            // 查找对应的 hostView 并释放 AppWidgetId
            for (i in 0 until cellLayout.childCount) {
                val childView = cellLayout.getChildAt(i)
                val itemInfo = childView.tag
                if (itemInfo is AppWidgetItemInfo) {
                    if (itemInfo.provider?.className == className) {
                        // 释放 AppWidgetId
                        ctrl.appWidgetHost.deleteAppWidgetId(itemInfo.appWidgetId)
                        Log.i(TAG, "remove: released AppWidgetId ${itemInfo.appWidgetId} for $className")
                        // Only the first child whose provider has this class name gets its ID
                        // released.
                        break
                    }
                }
            }
        } else {
            Log.w(TAG, "remove: WidgetController is null, cannot release AppWidgetId")
        }

        // 找到对应的 hostView 并移除
        for (i in 0 until cellLayout.childCount) {
            val childView = cellLayout.getChildAt(i)
            val itemInfo = childView.tag

            if (itemInfo is AppWidgetItemInfo) {
                if (itemInfo.provider != null) {
                    if (itemInfo.provider?.className == className) {
                        cellLayout.removeWidgetView(childView)
                        currentProviders.remove(className)
                        Log.i(TAG, "remove: done, currentProviders updated")
                        // Returns after the first match, so one call removes at most one view even
                        // if several children share the class name.
                        return
                    }
                }
            }
        }

        // The name is still dropped, so a later sync sees the class as absent and adds it again if
        // the config still lists it.
        Log.w(TAG, "remove: widget not found in layout, but removing from currentProviders anyway")
        currentProviders.remove(className)
    }

    /**
     * On entering the page: the client's add/delete broadcasts reach MapReceiver (registered once),
     * and the widgets are brought in line with the client's current config. Does nothing before
     * the cold launch has set the context.
     */
    @JvmStatic
    fun startObserving() {
        val ctx = contextRef?.get()
        if (ctx == null) {
            Log.w(TAG, "startObserving: context is null")
            return
        }
        // Registered on the application context so it is not tied to the lifetime of the context
        // that was passed in. RECEIVER_EXPORTED lets broadcasts from another app arrive, and the
        // null scheduler delivers onReceive on the main thread.
        if (mapReceiver == null) {
            val receiver = MapReceiver()
            val filter = IntentFilter()
            filter.addAction("com.aicd.client.action.ADD_WISDOM_WIDGET")
            filter.addAction("com.aicd.client.action.DELETE_WISDOM_WIDGET")
            val appContext = ctx.applicationContext
            ContextCompat.registerReceiver(appContext, receiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)
            mapReceiver = receiver
            receiverContext = appContext
            Log.i(TAG, "startObserving: MapReceiver registered")
        }
        // Runs on every call, not just the first, so each time the page is entered it picks up
        // config changes missed while it was away.
        syncWidgets()
    }

    /**
     * 同步 AICD Widget 配置（通过 content provider 获取）
     * 增删改：自动添加新配置，移除旧配置
     * 空值处理：当 config 为空时，调用 clearAllAicdWidgets() 清空所有桌面插件
     */
    @JvmStatic
    fun syncWidgets() {
        Log.i(TAG, "syncWisdomConfig: start")

        val ctx = contextRef?.get()
        if (ctx == null) {
            Log.w(TAG, "syncWisdomConfig: context is null")
            return
        }

        val aicdLayout = layoutRef?.get()
        if (aicdLayout == null) {
            Log.w(TAG, "syncWisdomConfig: aicdLayout is null")
            return
        }

        // Step 1: 通过 content provider 获取配置
        val wisdom = getWisdomConfigFromProvider(ctx)?.takeIf { it.isNotEmpty() } ?: run {
            Log.d(TAG, "syncWisdomConfig: config is empty, calling clearAllAicdWidgets")
            clearAllAicdWidgets(aicdLayout)
            return
        }

        Log.i(TAG, "syncWisdomConfig: received config=$wisdom")

        // Step 2: 解析配置
        val wisdomConfigs = parseWisdomConfigJson(wisdom) ?: run {
            Log.w(TAG, "syncWisdomConfig: failed to parse config")
            return
        }

        // Step 3: 过滤出 com.aicd.client 的配置
        val targetConfigs = wisdomConfigs.filter { it.packageName == "com.aicd.client" }
        // toSet merges duplicate class names, so each class yields at most one widget.
        val targetProviders = targetConfigs.map { it.className }.toSet()

        Log.i(TAG, "syncWisdomConfig: targetProviders=$targetProviders, currentProviders=$currentProviders")

        // Step 4: 计算差异
        val toRemove = currentProviders - targetProviders
        val toAdd = targetProviders - currentProviders

        Log.i(TAG, "syncWisdomConfig: toRemove=$toRemove, toAdd=$toAdd")

        if (toRemove.isEmpty() && toAdd.isEmpty()) {
            Log.i(TAG, "syncWisdomConfig: no changes needed")
            return
        }

        // Step 5: 执行删除
        for (className in toRemove) {
            removeWidget(className, aicdLayout)
            Log.i(TAG, "syncWisdomConfig: removed $className")
        }

        // Step 6: 执行添加
        for (className in toAdd) {
            // Spans come from the first parsed entry with this class name, found in the full
            // parsed list rather than targetConfigs.
            val config = wisdomConfigs.find { it.className == className }
            if (config != null) {
                addWidget(className, config.spanX, config.spanY, aicdLayout)
                Log.i(TAG, "syncWisdomConfig: added $className${config.spanX}${config.spanY})")
            }
        }

        // Step 7: 刷新布局
        aicdLayout.refreshLayout()
        Log.i(TAG, "syncWisdomConfig: done, currentProviders=$currentProviders")
    }

    /**
     * 清空所有 AICD 桌面插件
     * 当 wisdomWidget 配置为空时调用，清除所有已添加的桌面插件
     */
    private fun clearAllAicdWidgets(aicdLayout: AicdCellLayout) {
        Log.d(TAG, "clearAllAicdWidgets: clearing all AICD widgets")

        // Returning here also skips refreshLayout, since nothing changed.
        if (currentProviders.isEmpty()) {
            Log.d(TAG, "clearAllAicdWidgets: no widgets to remove")
            return
        }

        Log.d(TAG, "clearAllAicdWidgets: removing $currentProviders")

        // 创建副本以避免 ConcurrentModificationException
        val providersToRemove = currentProviders.toList()
        for (className in providersToRemove) {
            removeWidget(className, aicdLayout)
            Log.d(TAG, "clearAllAicdWidgets: removed $className")
        }

        // 刷新布局
        aicdLayout.refreshLayout()
        Log.d(TAG, "clearAllAicdWidgets: done, currentProviders=$currentProviders")
    }

    /**
     * 桌面插件配置
     */
    data class WisdomConfig(
        val packageName: String,
        val className: String,
        val cellX: Int,
        val cellY: Int,
        val spanX: Int,
        val spanY: Int,
        val screen: Int,
        val widgetType: String
    )

    /**
     * 从 content provider 获取 AICD 桌面插件配置
     * @return 配置 JSON 字符串，如果未设置或出错返回 null
     */
    private fun getWisdomConfigFromProvider(context: Context): String? {
        return try {
            val uri = Uri.parse("content://com.aicd.client.widgetprovider")
            // The "syncWisdomConfig" method is invoked on that provider authority, and the string
            // stored under "wisdomWidget" in the returned Bundle is read. Any exception, such as
            // the provider not being installed, becomes null here, and syncWidgets then clears all
            // widgets.
            val result = context.contentResolver.call(uri, "syncWisdomConfig", null, null)
            result?.getString("wisdomWidget")
        } catch (e: Exception) {
            Log.e(TAG, "getWisdomConfigFromProvider error", e)
            null
        }
    }

    /**
     * 解析 wisdomWidget JSON 字符串
     * @param json JSON 字符串
     * @return 配置列表，如果解析失败返回 null
     */
    private fun parseWisdomConfigJson(json: String): List<WisdomConfig>? {
        return try {
            val array = JSONArray(json)
            val list = ArrayList<WisdomConfig>()
            // Each element must be a JSON object or getJSONObject throws, and the whole parse then
            // returns null. Missing fields fall back to defaults: spanX 4, spanY 2, screen -1 and
            // empty strings. An entry without a className is still kept, with "".
            for (i in 0 until array.length()) {
                val obj = array.getJSONObject(i)
                val config = WisdomConfig(
                    packageName = obj.optString("packageName", ""),
                    className = obj.optString("className", ""),
                    cellX = obj.optInt("", 0),
                    cellY = obj.optInt("", 0),
                    spanX = obj.optInt("spanX", 4),
                    spanY = obj.optInt("spanY", 2),
                    screen = obj.optInt("screen", -1),
                    widgetType = obj.optString("widgetType", "")
                )
                // Parsed entries from every package are kept here; syncWidgets narrows them down
                // by package itself.
                list.add(config)
            }
            list
        } catch (e: Exception) {
            Log.e(TAG, "parseWisdomConfigJson error", e)
            null
        }
    }

    /**
     * Widget 配置数据类
     */
    data class WidgetConfig(
        val className: String,
        val spanX: Int,
        val spanY: Int
    )

    /**
     * 解析 JSON 字符串为配置列表
     * 支持 JSON 数组或单个 JSON 对象
     * @param json JSON 字符串
     * @return 配置列表，如果解析失败返回 null
     */
    @JvmStatic
    fun parseWidgetConfigs(json: String): List<WidgetConfig>? {
        return try {
            // Only the first character after trimming picks the branch: "[" means an array, "{"
            // means a single object, and anything else returns null.
            val trimmed = json.trim()
            if (trimmed.startsWith("[")) {
                val array = JSONArray(trimmed)
                val list = ArrayList<WidgetConfig>()
                for (i in 0 until array.length()) {
                    val obj = array.getJSONObject(i)
                    val className = obj.optString("className")
                    // 只添加 className 非空的项
                    if (className.isNotEmpty()) {
                        // Example: '[{"className":"a.B","spanX":2},{"spanY":1}]' yields only
                        // WidgetConfig("a.B", 2, 2); the second item is skipped because its
                        // className is empty.
                        list.add(WidgetConfig(className, obj.optInt("spanX", 4), obj.optInt("spanY", 2)))
                    }
                }
                list
            } else if (trimmed.startsWith("{")) {
                // 兼容单个对象
                val obj = JSONObject(trimmed)
                val className = obj.optString("className")
                if (className.isNotEmpty()) {
                    // Example: '{"className":"a.B"}' yields a single-item list holding
                    // WidgetConfig("a.B", 4, 2).
                    listOf(WidgetConfig(className, obj.optInt("spanX", 4), obj.optInt("spanY", 2)))
                } else {
                    // For a single object, an empty className gives null rather than an empty
                    // list, which callers cannot tell apart from a parse failure.
                    null
                }
            } else {
                Log.w(TAG, "handleAddWidget: invalid JSON format")
                null
            }
        } catch (e: Throwable) {
            // Catches Throwable, not just JSONException, so any failure while parsing comes back
            // as null instead of propagating.
            Log.e(TAG, "parseWidgetConfigsFromJson error", e)
            null
        }
    }
}
