/*
 * Keeps one stored stock-widget record per app widget id and refreshes the stock data behind it.
 * updateOrCreateWidget is the entry point: it reads the stored record under a lock on the class,
 * calls createWidget when there is none, and otherwise calls syncStockData once the CTA consent is
 * agreed. createWidget decides which watched stocks go into the record's display list and which
 * into its follow list, based on the watch list size, the preference flags and the widget style,
 * and may fetch prices before inserting the record. syncStockData fetches prices for the displayed
 * stocks, then writes renamed and deleted stocks back into the stock table and into every stored
 * widget entity. It finally queues the other affected widgets for reformatting. The default-widget
 * counter and the two-widget flag live in the stock_default_* keys, which are read through
 * PreferenceStore and written through DataStoreWriter.
 */
package com.miui.personalassistant.service.stock

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockIdentity
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.database.entity.stock.StockWidgetEntity
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.database.repository.StockWidgetRepository
import com.miui.personalassistant.homepage.cell.drag.DragActionRunnable2
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.NetworkUtils2
import java.lang.reflect.Type
import app.privacy.PreferenceStore
import torrolix.DataStoreWriter
import app.stock.StockMigrationHelper
import stock.rear.StockRearNotifier
import app.stock.request.StockRequests
import app.task2.TaskBase

object StockWidgetHelper {
    private const val TAG = "StockWidget.Provider"

    /**
     * Returns true in three cases: the stored record has an empty display, a new record is
     * created, or syncing succeeds. It returns false when an existing record has no CTA consent,
     * when syncing fails, or when any exception is caught and logged.
     */
    fun updateOrCreateWidget(context: Context, widgetMeta: WidgetMeta): Boolean {
        try {
            val appWidgetId = widgetMeta.appWidgetId
            val widgetRepository = StockWidgetRepository.getInstance(context)
            // synchronized is inline, so the return inside the block exits updateOrCreateWidget
            // itself and not just the block. Only the read and the empty-display check run under
            // the lock.
            val stockWidget = synchronized(StockWidgetHelper::class.java) {
                val widget = widgetRepository.getWidgetByAppWidgetId(context, appWidgetId)
                // 当前没有展示的股票，直接返回
                if (widget != null && widget.display.isEmpty()) {
                    return true
                }
                widget
            }
            // A missing record means this id was never stored, so the method reports success after
            // createWidget runs, whatever that produced.
            if (stockWidget == null) {
                createWidget(context, widgetMeta)
                return true
            }
            // 当前已经兜底了，尝试重新拉取
            if (CtaDialogManager.CtaUtils.isCtaAgreed(context)) {
                // 从服务拉取最新的数据，重新存储到数据库
                return syncStockData(
                    context,
                    stockWidget,
                    widgetMeta
                )
            }
        } catch (exception: Exception) {
            Log.e(TAG, "create or update error", exception)
        }
        return false
    }

    /**
     * Without CTA consent it stores a bare record and stops. Otherwise exactly one branch below
     * fills the record, an optional price fetch follows, and the record is inserted only when it
     * is non-null.
     */
    fun createWidget(context: Context, widgetMeta: WidgetMeta) {
        Log.i(TAG, "create widget start, appWidgetId ${widgetMeta.appWidgetId}")
        // The variable is nullable because the two-widget branch sets it to null for styles other
        // than 2 and 3, and then nothing is inserted.
        var widget: StockWidget?
        val originWidgetId = widgetMeta.appWidgetId
        val widgetStyle = widgetMeta.widgetStyle
        widget = StockWidget(appWidgetId = originWidgetId, originWidgetId = originWidgetId)
        // Without consent the bare record is stored with appWidgetId and originWidgetId equal, and
        // no request is made.
        if (!CtaDialogManager.CtaUtils.isCtaAgreed(context)) {
            Log.i(TAG, "cta is not granted")
            StockWidgetRepository.getInstance(context).insertWidget(widget)
            return
        }
        val repo = StockRepository.getInstance(context)
        var watchList = repo.getStocksOrderById()
        val generalWidgetMeta = widgetMeta
        widget =
            StockWidget(
                appWidgetId = generalWidgetMeta.appWidgetId,
                originWidgetId = generalWidgetMeta.appWidgetId
            )
        // 是否使用默认配置
        val useDefaultStocks = StockMigrationHelper.useDefaultStocks
        // With nothing watched and no default config in use, follow is set to an empty list and
        // display is left as constructed.
        if (watchList.isEmpty() && !useDefaultStocks) {
            Log.i(
                TAG, "user not follow any stocks"
            )
            widget!!.follow = mutableListOf()
        } else if (watchList.size > 6 &&
            PreferenceStore.prefs.getBoolean("stock_default_show_two_widgets", false)
        ) {
            // 当前关注的股票大于六只，且需要默认展示两个小组件
            val startIndex: Int
            val endIndex: Int
            val originWidgetId1 = generalWidgetMeta.appWidgetId
            // Style 3 takes the first six stocks and style 2 takes the rest. For example, with 10
            // watched stocks the style-3 widget displays indices 0–5 and the style-2 widget
            // displays 6–9.
            when (generalWidgetMeta.widgetStyle) {
                3 -> {
                    startIndex = 0
                    endIndex = 6
                    widget = StockWidget(
                        appWidgetId = originWidgetId1, originWidgetId = originWidgetId1
                    )
                }

                2 -> {
                    startIndex = 6
                    endIndex = watchList.size
                    widget = StockWidget(
                        appWidgetId = originWidgetId1, originWidgetId = originWidgetId1
                    )
                }

                else -> {
                    widget = null
                    startIndex = 0
                    endIndex = 0
                }
            }
            if (widget != null) {
                // subList excludes endIndex. follow is the whole watch list minus the displayed
                // stocks, and removeAll matches them by Stock equality.
                widget.display = watchList.subList(startIndex, endIndex).toMutableList()
                widget.follow = watchList.toMutableList().apply {
                    removeAll(widget.display)
                }
                val defaultWidgetsCount: Int =
                    PreferenceStore.prefs.getInt("stock_default_widgets_count", 0)
                // Once two default widgets have been counted, the counter is no longer raised, but
                // this widget is still inserted below.
                if (defaultWidgetsCount >= 2) {
                    Log.e(TAG, "create more than two default stock widget!")
                } else {
                    // 记录已经创建的默认小组件数量
                    val currentWidgetsCount = defaultWidgetsCount + 1
                    DataStoreWriter.putInt("stock_default_widgets_count", currentWidgetsCount)
                    Log.i(TAG, "defaultWidgetsCount: $currentWidgetsCount")
                    // Clearing the flag after the second widget sends later creations with more
                    // than six stocks to the top-n branch instead.
                    if (currentWidgetsCount == 2) {
                        // 已经创建了两个小组件，清除这个 Flag
                        DataStoreWriter.putBoolean(
                            "stock_default_show_two_widgets",
                            false
                        )
                    }
                }
            }
        } else if (watchList.size > 3) {
            // 关注的股票大于三只，只取前面的股票展示
            Log.i(TAG, "show top n stocks")
            // The first countLimit stocks are displayed in watch order and the rest are followed.
            widget = buildWidget(generalWidgetMeta, watchList)
        } else if (!useDefaultStocks) {
            Log.i(TAG, "not use default")
            // 关注的股票小于等于三只，且并未使用收到的默认配置
            val defaultStocks = getDefaultStocks() ?: emptyList()
            widget = StockWidget(
                widgetMeta.appWidgetId,
                widgetMeta.appWidgetId
            )
            val countLimit = widgetMeta.countLimit
            // 关注的股票都在默认股票中时，按默认股票的顺序展示
            if (defaultStocks.containsAll(watchList)) {
                for (defaultStock in defaultStocks) {
                    val stock =
                        watchList.firstOrNull { it.symbol == defaultStock.symbol && it.market == defaultStock.market }
                            ?: continue
                    if (widget!!.display.size < countLimit) {
                        widget.display.add(stock)
                    }
                }
            }
            // This loop tops up the display in watch order, skipping stocks already shown under
            // the same symbol and market, and stops at countLimit.
            for (stock in watchList) {
                if (widget!!.display.size >= countLimit) {
                    break
                }
                val exist = widget?.display?.any {
                    it.symbol == stock.symbol && it.market == stock.market
                } ?: false
                if (!exist) {
                    widget?.display?.add(stock)
                }
            }
            // follow gets the watched stocks that did not make it into display.
            widget?.follow = watchList.toMutableList().apply {
                removeAll(widget.display)
            }
        } else {
            // 使用收到的默认配置
            if (watchList.isEmpty()) {
                // 查询不到任何股票数据，使用默认配置
                val defaultStocks = getDefaultStocks() ?: emptyList()
                // 将默认配置更新提交给服务端
                StockRequests.uploadWatchList(widgetMeta, defaultStocks)
                // This runs only when nothing is watched. The defaults are uploaded first and then
                // stored locally with rowIds 1..n. toList copies the list but not its elements, so
                // the Stock objects in defaultStocks carry these rowIds too.
                val generalStockRepO = StockRepository.getInstance(context)
                var rowId = 0
                val stocks2 = defaultStocks.toList()
                stocks2.forEach { it.rowId = ++rowId }
                generalStockRepO.insertStocks(stocks2)
                watchList = defaultStocks
            }
            Log.i(
                TAG,
                "appWidgetId: $originWidgetId, use default, defaultStocks: $watchList"
            )
            widget = buildWidget(generalWidgetMeta, watchList)
        }

        // The price fetch needs a network connection and a non-empty display. The displayed stocks
        // are written back to the stock table only if findChangedStocks reports a change.
        if (NetworkUtils2.isNetworkConnected(context) && widget != null && widget.display.isNotEmpty()) {
            val fetchResponse = StockRequests.fetchStockPriceWithDefaults(
                WidgetMeta(originWidgetId, widget.originWidgetId, widgetStyle),
                widget.display,
                StockMigrationHelper.getStockPackageNames()
            )
            val stockList = fetchResponse?.stockPriceList
            val stocks3 = StockMigrationHelper.findChangedStocks(widget.display, stockList)
            if (stocks3.isNotEmpty()) {
                repo.updateStocks(widget.display)
            }
        }

        if (widget != null) {
            // The record is inserted after the fetch, so it is stored even when the fetch returns
            // nothing.
            StockWidgetRepository.getInstance(context).insertWidget(widget)
        }
        Log.i(TAG, "create widget finish")
    }

    /**
     * Fills display in list order until countLimit and sends the rest to follow. For example,
     * countLimit 4 with 6 stocks gives 4 displayed and 2 followed.
     */
    fun buildWidget(widgetMeta: WidgetMeta, watchList: List<Stock>): StockWidget {
        val widget = StockWidget(widgetMeta.appWidgetId, widgetMeta.appWidgetId)
        val limit = widgetMeta.countLimit
        for (stock in watchList) {
            if (widget.display.size < limit) {
                widget.display.add(stock)
            } else {
                widget.follow.add(stock)
            }
        }
        return widget
    }

    /**
     * A stored "[]", or a missing key that falls back to "[]", parses to an empty list. Gson can
     * also yield null, and malformed JSON throws out of this method.
     */
    fun getDefaultStocks(): List<Stock>? {
        val defaultConfig =
            PreferenceStore.prefs.getString("stock_default_stocks", "[]")
        val type: Type = object : TypeToken<List<Stock>?>() {}.type
        val defaultStocks: List<Stock>? = Gson().fromJson(defaultConfig, type)
        Log.i(TAG, "defaultConfig in DataStore: $defaultStocks")
        return defaultStocks
    }

    /**
     * 更新关注的股票并同步相关数据
     */
    fun syncStockData(context: Context, stockWidget: StockWidget, widgetMeta: WidgetMeta): Boolean {
        // followedStocks is the record's own display list, so the removals below also change
        // stockWidget.display. widgetMeta.originWidgetId is overwritten from the stored record
        // before the request is made.
        val followedStocks = stockWidget.display
        widgetMeta.originWidgetId = stockWidget.originWidgetId
        val fetchStockPriceWithDefaults =
            StockRequests.fetchStockPriceWithDefaults(
                widgetMeta,
                followedStocks,
                StockMigrationHelper.getStockPackageNames().toList()
            )
        // The event priority is applied only when there is a response. A null response then
        // returns false before anything is written.
        if (fetchStockPriceWithDefaults?.eventPriority != null) {
            AppWidgetOptionsHelper.updateEventPriority(
                context,
                stockWidget.appWidgetId,
                fetchStockPriceWithDefaults.eventPriority
            )
        }
        if (fetchStockPriceWithDefaults == null) {
            return false
        }
        // 更新缓存的 mixtureCodes 和 codeVersion
        val mixtureCodes: String = fetchStockPriceWithDefaults.mixtureCodes
        val codeVersion: Int = fetchStockPriceWithDefaults.codeVersion
        // The mixtureCodes and codeVersion from the response are cached for later reads.
        DataStoreWriter.putString("stock_mixture_codes", mixtureCodes)
        DataStoreWriter.putInt("stock_code_version", codeVersion)
        // Both maps are keyed by symbol concatenated with market. The remote key uses originSymbol
        // when present, so a stock whose code changed from B to A still matches the local entry
        // stored under B.
        val localStocks: MutableMap<String, Stock> = LinkedHashMap()
        val remoteStocks: MutableMap<String, Stock> = LinkedHashMap()
        followedStocks.forEach {
            localStocks[it.symbol + it.market] = it
        }
        // The flag is set as soon as any remote entry has a non-empty originSymbol that differs
        // from its symbol. The short-circuit skips the comparison after that.
        var originCodeNotEqualFresh = false
        fetchStockPriceWithDefaults.stockPriceList.forEach {
            if (!originCodeNotEqualFresh && !TextUtils.isEmpty(it.originSymbol) && !TextUtils.equals(
                    it.symbol,
                    it.originSymbol
                )
            ) {
                originCodeNotEqualFresh = true
            }
            remoteStocks[(if (TextUtils.isEmpty(it.originSymbol)) it.symbol else it.originSymbol) + it.market] = it
        }
        val deletedStocks = ArrayList<Stock>()
        // 需要更新组件的标记 当股票被删除或代码变更时需要更新组件
        var needUpdateWidget = false
        // A local stock with no remote match counts as deleted. A matched stock keeps its old
        // symbol in originSymbol and takes the remote symbol, so the two differ exactly when the
        // code changed.
        localStocks.forEach {
            val remoteStock = remoteStocks[it.key]
            if (remoteStock == null) {
                deletedStocks.add(it.value)
            } else {
                it.value.cpCode = remoteStock.cpCode
                // 原始证券代码
                it.value.originSymbol = it.value.symbol
                // 最新证券代码
                it.value.symbol = remoteStock.symbol
                StockMigrationHelper.copyChangedStockFields(it.value, remoteStock)
            }
        }
        // 移除已被删除的股票并更新数据库
        followedStocks.removeAll(deletedStocks)
        val generalStockRepository = StockRepository.getInstance(context)
        generalStockRepository.updateStocks(followedStocks)
        // This id is removed from needFormatWidgets further down, so only other widgets are
        // queued.
        val widgetMetaOriginWidgetId = widgetMeta.appWidgetId
        val widgetRepository = StockWidgetRepository.getInstance(context)
        val allWidgets = widgetRepository.getWidgetEntities()
        val tempAllWidgets = ArrayList<StockWidgetEntity>()
        val needFormatWidgets = ArrayList<Int>()
        // 有股票被删除时，从所有组件中移除
        if (deletedStocks.isNotEmpty()) {
            needUpdateWidget = true
            // Deleted stocks are removed from every widget entity's display and follow, and this
            // relies on StockIdentity equality.
            val ids = deletedStocks.map { StockIdentity(it.symbol, it.market) }
            generalStockRepository.deleteStocks(deletedStocks)
            allWidgets.forEach {
                // Widgets whose display or follow shrank are queued for saving; only those whose
                // display shrank are reformatted.
                val removeCount = it.display.removeAll(ids)
                if (removeCount) {
                    tempAllWidgets.add(it)
                    needFormatWidgets.add(it.appWidgetId)
                }
                if (it.follow.removeAll(ids) && !tempAllWidgets.contains(it)) {
                    tempAllWidgets.add(it)
                }
            }
        }
        if (originCodeNotEqualFresh) {
            needUpdateWidget = true
            // The old-to-new code map is built only from this widget's displayed stocks. A rename
            // is therefore spread to other widgets only for stocks shown here.
            val stockChangeMap: MutableMap<String, StockIdentity> = LinkedHashMap()
            followedStocks.forEach {
                if (!TextUtils.isEmpty(it.originSymbol) && !TextUtils.equals(
                        it.originSymbol,
                        it.symbol
                    )
                ) {
                    stockChangeMap[it.originSymbol + it.market] =
                        StockIdentity(it.symbol, it.market)
                }
            }
            allWidgets.forEach {
                var displayHasChanged: Boolean
                var followHasChanged: Boolean
                val tempDisplay = ArrayList<StockIdentity>()
                val tempFollow = ArrayList<StockIdentity>()
                displayHasChanged = false
                it.display.forEach { stockId ->
                    val stockKey = stockId.symbol + stockId.market
                    if (stockChangeMap.containsKey(stockKey)) {
                        stockChangeMap[stockKey]?.let { changedStock ->
                            tempDisplay.add(changedStock)
                        }
                        displayHasChanged = true
                    } else {
                        tempDisplay.add(stockId)
                    }
                }
                it.display = tempDisplay
                followHasChanged = false
                it.follow.forEach { stockId ->
                    val stockKey = stockId.symbol + stockId.market
                    if (stockChangeMap.containsKey(stockKey)) {
                        stockChangeMap[stockKey]?.let { changedStock ->
                            tempFollow.add(changedStock)
                        }
                        followHasChanged = true
                    } else {
                        tempFollow.add(stockId)
                    }
                }
                it.follow = tempFollow
                // && binds tighter than ||, so a display change adds the entity without the
                // contains check. Only a follow-only change is guarded by that check.
                if (displayHasChanged || followHasChanged && !tempAllWidgets.contains(it)) {
                    tempAllWidgets.add(it)
                }
                if (displayHasChanged && !needFormatWidgets.contains(it.appWidgetId)) {
                    needFormatWidgets.add(it.appWidgetId)
                }
            }
        }
        // Entities are saved only if a stock was deleted or renamed.
        if (needUpdateWidget) {
            widgetRepository.updateWidgetEntities(tempAllWidgets)
        }
        // 刷新其他受影响的组件
        needFormatWidgets.remove(widgetMetaOriginWidgetId)
        if (needFormatWidgets.isNotEmpty()) {
            // Int.MIN_VALUE as the id takes the notification path; any other id runs a
            // DragActionRunnable2 for the affected ids through TaskBase.
            if (Int.MIN_VALUE == widgetMetaOriginWidgetId) {
                StockRearNotifier.showStockNotification(
                    Int.MIN_VALUE,
                    context
                )
            } else {
                DragActionRunnable2(
                    1,
                    needFormatWidgets.toIntArray(),
                    context.applicationContext
                ).let {
                    TaskBase.execute(it)
                }
            }
        }
        // Any non-null response ends in success, whether or not anything changed.
        return true
    }

}
