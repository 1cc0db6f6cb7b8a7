/*
 * Backs the stock page. It loads the widget named by widgetMeta.appWidgetId into currentWidget,
 * searches, adds, pins and deletes followed stocks, and hands results to the view through
 * postToView with a KIND_ code. Lists of all widgets are cached by getWidgets, saved through the
 * widget repository and redrawn by StockWidgetUpdater. loadData must run before the methods that
 * dereference currentWidget, and a search with results must fill orderedStocks before addStock.
 */
package com.miui.personalassistant.service.stock.page

import com.miui.personalassistant.service.stock.StockWidgetHelper
import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import backscreen.stock.StockRearNotifier
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.database.repository.StockWidgetRepository
import com.miui.personalassistant.picker.business.list.PickerTaskRunnable
import com.miui.personalassistant.service.entity.WidgetMeta
import com.miui.personalassistant.service.stock.StockWidgetUpdater
import com.miui.personalassistant.service.stock.entity.SearchStock
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.ToastUtils
import app.task2.TaskScheduler
import app.stock.request.StockRequests
import app.stock.StockMigrationHelper

class StockViewModel(app: Application) : BasicViewModel(app) {
    /**
     * Payload of KIND_UPDATE_PRICE: the position given to addStock, and whether the stock went
     * into a display list during the loop over all widgets.
     */
    data class AddItem(val position: Int, val addToDisplay: Boolean)
    data class PinItem(val pin: Boolean, val item: Stock)

    companion object {
        private const val KIND_STOCK_LIST = 1
        private const val KIND_DISPLAY_COUNT = 4
        private const val KIND_UPDATE_PRICE = 8
        private const val KIND_SEARCH_STOCK = 9
        private const val KIND_DESTROY = 99
        private const val TAG = "StockViewModel"
    }

    /**
     * Its appWidgetId picks the widget to load, refresh and place new stocks in. Its countLimit
     * caps that widget's display list, and it goes with each stock request.
     */
    val widgetMeta = WidgetMeta(0, 0, 0)
    /**
     * Holds the followed stocks, ordered by id and loaded on the first search with results;
     * addStock appends to it and refuses a 31st entry.
     */
    var orderedStocks: MutableList<Stock>? = null
    var dirty = false
    /**
     * Cache filled by getWidgets; saveCurrentWidget resets it to null.
     */
    private var widgets: List<StockWidget>? = null
    /**
     * Set by loadData; null when no widget has that id or the read threw.
     */
    var currentWidget: StockWidget? = null
    /**
     * Holds the latest query; searchStocks drops results for any other string.
     */
    var currentQuery: String = ""
    /** The screen side the widget sits on (extra miuiWidgetScreenSide), set by StockIndexActivity. */
    var screenSide = 0
    /** Whether the page was opened from the widget's edit page; the done click reports it. Nothing sets it yet. */
    var fromEditPage = false
    /** Whether the page was opened from the empty widget (fromEmpty), set by StockIndexActivity. */
    var loaded = false

    /**
     * Creates or updates the rear-screen stock widget (its fixed meta: no ids, style 2, three stocks),
     * then loads it into the page (the rear page's lists are filled only here).
     */
    fun createOrUpdateWidget() {
        StockWidgetHelper.updateOrCreateWidget(mContext!!, WidgetMeta(Int.MIN_VALUE, Int.MIN_VALUE, 2, 3))
        loadData()
    }
    override fun onDestroy() {
        postToView(KIND_DESTROY, null)
    }

    /**
     * The added flag and orderedStocks change at once on the calling thread, so a repeat tap or a
     * later search sees the stock as followed before the posted database work runs.
     */
    fun addStock(position: Int, targetStock: SearchStock) {
        if (targetStock.added) {
            return
        }
        // With 30 stocks followed the add is refused and a toast shows the limit.
        if (orderedStocks!!.size >= 30) {
            ToastUtils.showToast(mContext!!, mContext!!.getString(R.string.pa_stock_follow_limit_alert, 30))
            return
        }
        StockMigrationHelper.disableDefaultStocks()
        targetStock.added = true
        val target = targetStock.stock
        // The cp code comes from the stock_mixture_codes preference, with "9" when it is unset.
        target.cpCode = PreferenceUtils.prefs.getString("stock_mixture_codes", "9")
        orderedStocks!!.add(target)
        TaskScheduler.post(PickerTaskRunnable(this, 1))
        TaskScheduler.post { addStockToWidget(target, position) }
    }

    /**
     * The request runs before the query check. If the user typed "ab" and then "abc" meanwhile,
     * the "ab" results arrive with currentQuery "abc" and are discarded.
     */
    fun searchStocks(query: String) {
        val results = StockRequests.searchStocks(query, widgetMeta)
        // Drop results of a query that is no longer the current one
        if (currentQuery != query) {
            return
        }
        // Null or empty results post a null payload instead of a list.
        if (!results.isNullOrEmpty()) {
            if (orderedStocks == null) {
                orderedStocks = StockRepository.getInstance(mContext!!).getStocksOrderById().toMutableList()
            }
            val followed = orderedStocks!!
            val searchStocks = results.map { stock ->
                val item = SearchStock(stock, false)
                // A result counts as followed only when both symbol and market match, so the same
                // symbol on another market stays addable.
                if (followed.firstOrNull { it.symbol == stock.symbol && it.market == stock.market } != null) {
                    item.added = true
                }
                item
            }
            postToView(KIND_SEARCH_STOCK, searchStocks)
            return
        }
        postToView(KIND_SEARCH_STOCK, null)
    }

    /**
     * Pinning moves the stock from follow to display in the cached widget whose id equals
     * currentWidget's; unpinning moves it back. With no current widget or no match, only an error
     * is logged before the save.
     */
    fun updatePin(pin: Boolean, stock: Stock) {
        val allWidgets = getWidgets()
        val current = currentWidget
        if (current != null) {
            val widget = allWidgets.firstOrNull { it.appWidgetId == current.appWidgetId }?.apply {
                if (pin) {
                    display.add(stock)
                    follow.remove(stock)
                } else {
                    display.remove(stock)
                    follow.add(stock)
                }
            }
            if (widget == null) {
                Log.e(TAG, "widget is null")
            }
        } else {
            Log.e(TAG, "widget is null")
        }
        StockWidgetRepository.getInstance(mContext!!).updateWidget(currentWidget!!)
    }

    /**
     * Fetches a price for the one stock, inserts it, then puts it in every cached widget. The
     * page's widget takes it at the front of display while that list is below countLimit; every
     * other widget takes it at the front of follow. With countLimit 3 and two stocks shown, it
     * becomes the first shown stock and addToDisplay is true.
     */
    fun addStockToWidget(stock: Stock, position: Int) {
        val widgetRepository = StockWidgetRepository.getInstance(mContext!!)
        val stocks = listOf(stock)
        val requestStocks = listOf(stock)
        val packages = StockMigrationHelper.getStockPackageNames()
        val response = StockRequests.fetchStockPriceWithDefaults(widgetMeta, requestStocks, packages)
        StockMigrationHelper.findChangedStocks(stocks, response?.stockPriceList)
        val allWidgets = getWidgets()
        StockRepository.getInstance(mContext!!).insertStock(stock)
        // The stock is read back by equality to copy the row id the database gave it; without a
        // match nothing else changes.
        val inserted = StockRepository.getInstance(mContext!!).getStocks().firstOrNull { it == stock }
        if (inserted == null) {
            Log.w(TAG, "database error, this stock not insert database yet")
            return
        }
        stock.rowId = inserted.rowId
        var addToDisplay = false
        for (widget in allWidgets) {
            if (widget.appWidgetId == widgetMeta.appWidgetId && widget.display.size < widgetMeta.countLimit) {
                widget.display.add(0, stock)
                addToDisplay = true
                continue
            }
            widget.follow.add(0, stock)
        }
        widgetRepository.updateWidgets(allWidgets)
        // currentWidget, whose lists the page shows, gets the same placement. The widget is
        // redrawn only when the stock enters its display.
        if (currentWidget!!.display.size < widgetMeta.countLimit) {
            TaskScheduler.post(StockWidgetUpdater(mContext!!.applicationContext, intArrayOf(widgetMeta.appWidgetId)))
            currentWidget!!.display.add(0, stock)
        } else {
            currentWidget!!.follow.add(0, stock)
        }
        postToView(KIND_UPDATE_PRICE, AddItem(position, addToDisplay))
        notifyWidgetChanged(currentWidget?.appWidgetId)
    }

    /**
     * Reads the page's widget and fills missing names of its followed stocks from price data. It
     * then posts KIND_STOCK_LIST with currentWidget, which may be null.
     */
    fun loadData() {
        val widget = try {
            StockWidgetRepository.getInstance(mContext!!).getWidgetByAppWidgetId(mContext!!, widgetMeta.appWidgetId)
        } catch (e: Exception) {
            Log.e(TAG, "loadData error: ", e)
            null
        }
        currentWidget = widget
        if (widget != null) {
            // Followed stocks saved without a name get it from the price data
            val unnamed = widget.follow.filter { TextUtils.isEmpty(it.name) }
            if (unnamed.isNotEmpty()) {
                val packages = StockMigrationHelper.getStockPackageNames()
                // A null response, or a stock missing from it, leaves that name empty; all unnamed
                // stocks are still written back.
                val prices = StockRequests.fetchStockPriceWithDefaults(widgetMeta, unnamed, packages)?.stockPriceList
                for (stock in unnamed) {
                    val price = prices?.firstOrNull { it.symbol == stock.symbol && it.market == stock.market }
                    if (price != null) {
                        stock.name = price.name
                    }
                }
                StockRepository.getInstance(mContext!!).updateStocks(unnamed)
            }
        }
        postToView(KIND_STOCK_LIST, currentWidget)
    }

    /**
     * Redraws the page's widget without saving, and notifies the rear screen when it is the rear
     * widget.
     */
    fun refreshCurrentWidget() {
        TaskScheduler.post(StockWidgetUpdater(mContext!!.applicationContext, intArrayOf(widgetMeta.appWidgetId)))
        notifyWidgetChanged(currentWidget?.appWidgetId)
    }

    /**
     * Stores currentWidget's edited lists, then redraws its widget and notifies the rear screen
     * when needed.
     */
    fun saveCurrentWidget() {
        StockWidgetRepository.getInstance(mContext!!).updateWidget(currentWidget!!)
        // The cached lists predate the saved order; a later delete or add reads them afresh.
        widgets = null
        TaskScheduler.post(StockWidgetUpdater(mContext!!.applicationContext, intArrayOf(widgetMeta.appWidgetId)))
        notifyWidgetChanged(currentWidget?.appWidgetId)
    }

    fun refreshAllWidgets() {
        val widgetIds = getWidgets().map { it.appWidgetId }.toIntArray()
        TaskScheduler.post(StockWidgetUpdater(mContext!!.applicationContext, widgetIds))
    }

    /**
     * Removes the stock from the follow and display lists of every cached widget, deletes it and
     * saves all widgets. Only widgets whose display list held it are redrawn.
     */
    fun deleteStock(stock: Stock) {
        val stockRepository = StockRepository.getInstance(mContext!!)
        val widgetRepository = StockWidgetRepository.getInstance(mContext!!)
        val allWidgets = getWidgets()
        val changedWidgets = ArrayList<StockWidget>()
        for (widget in allWidgets) {
            widget.follow.remove(stock)
            if (widget.display.remove(stock)) {
                changedWidgets.add(widget)
            }
        }
        val current = currentWidget
        // On a page other than the rear widget, or with none loaded, the rear screen is told only
        // if its widget displays the same symbol. On the rear widget's own page it is always told.
        val notifyRear = if (current == null || current.appWidgetId != Int.MIN_VALUE) {
            val symbol = stock.symbol
            val rearWidget = StockWidgetRepository.getInstance(mContext!!).getWidgetByAppWidgetId(mContext!!, Int.MIN_VALUE)
            rearWidget != null && rearWidget.display.map { it.symbol }.contains(symbol)
        } else {
            true
        }
        stockRepository.deleteStock(stock)
        widgetRepository.updateWidgets(allWidgets)
        val changedIds = changedWidgets.map { it.appWidgetId }
        postToView(KIND_DISPLAY_COUNT, currentWidget!!.display.size)
        if (notifyRear) {
            Log.i(TAG, "rear screen delete same stock or main screen delete same stock ${stock.name}, should notify back screen")
            StockRearNotifier.sendRearStockNotification(Int.MIN_VALUE, mContext!!)
        }
        if (changedIds.isNotEmpty()) {
            TaskScheduler.post(StockWidgetUpdater(mContext!!.applicationContext, changedIds.toIntArray()))
        }
    }

    /**
     * Loads all widgets once and then returns the same list, so callers' edits stay in the cache
     * until saved or cleared.
     */
    @WorkerThread
    fun getWidgets(): List<StockWidget> {
        if (widgets == null) {
            widgets = StockWidgetRepository.getInstance(mContext!!).getWidgets(mContext!!)
        }
        return widgets!!
    }

    /**
     * Only the rear widget's id triggers a notification; null or any other id does nothing.
     */
    fun notifyWidgetChanged(widgetId: Int?) {
        // Int.MIN_VALUE is the app widget id of the rear-screen widget
        if (widgetId == Int.MIN_VALUE) {
            StockRearNotifier.sendRearStockNotification(Int.MIN_VALUE, mContext!!)
        }
    }
}
