/*
 * Turns widget rows into StockWidget objects and back. Each row stores its follow and display
 * lists as JSON lists of symbol-plus-market identities. On read, do2bo matches those identities
 * against the stocks loaded from StockRepository, and any stored stock found in neither list is
 * appended to follow. On write, bo2do reduces each Stock back to its identity. The entity methods
 * skip stock lookup and work on the raw identity lists.
 */
package com.miui.personalassistant.database.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.database.dao.stock.StockWidgetDao
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockIdentity
import com.miui.personalassistant.database.entity.stock.StockWidget
import com.miui.personalassistant.database.entity.stock.StockWidgetDO
import com.miui.personalassistant.database.entity.stock.StockWidgetEntity

class StockWidgetRepository(context: Context) :
    BaseRepository<StockWidgetDao>(context) {
    companion object {
        private val TAG = "StockWidgetRepository"

        @Volatile
        private var instance: StockWidgetRepository? = null
        private val lock = Any()

        @JvmStatic
        fun getInstance(context: Context): StockWidgetRepository {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = StockWidgetRepository(context)
                    }
                }
            }
            return instance!!
        }
    }

    private val gson = Gson()

    /**
     * Example: follow [A], display [B] and stocks [A, B, C] give follow [A, C] and display [B];
     * the order of the stocks list decides the order in which unlisted stocks are appended.
     */
    private fun do2bo(swdo: StockWidgetDO, stocks: List<Stock>): StockWidget {
        val identityListType = object : TypeToken<List<StockIdentity>>() {}.type
        val existFollowIdentities =
            gson.fromJson<List<StockIdentity>>(swdo.follow, identityListType).toMutableList()
        val existDisplayIdentities =
            gson.fromJson<List<StockIdentity>>(swdo.display, identityListType)
        stocks.map { StockIdentity(it.symbol, it.market) }.forEach {
            if (it !in existDisplayIdentities && it !in existFollowIdentities) {
                existFollowIdentities.add(it)
            }
        }
        return StockWidget().apply {
            this.appWidgetId = swdo.appWidgetId
            this.originWidgetId = swdo.originWidgetId
            // If sorting fails, the row and the stocks are logged and the widget is still
            // returned, with its lists left as they were before the failing assignment.
            try {
                this.follow = sortStocksByIdentities(stocks, existFollowIdentities).toMutableList()
                this.display = sortStocksByIdentities(stocks, existDisplayIdentities!!).toMutableList()
            } catch (e: Exception) {
                Log.e(TAG, "stockWidgetDO " + swdo)
                Log.e(TAG, "stocks: " + stocks)
                Log.e(TAG, "do2bo: ", e)
            }
        }
    }

    // Keeps the order of the identities; identities without a matching stock are skipped
    private fun sortStocksByIdentities(stocks: List<Stock>, identities: List<StockIdentity>) =
        identities.mapNotNull {
            // When two stocks share symbol and market, the first one in the list is used.
            stocks.firstOrNull { s -> s.symbol == it.symbol && s.market == it.market }
        }

    private fun bo2do(widget: StockWidget): StockWidgetDO {
        return StockWidgetDO().apply {
            this.appWidgetId = widget.appWidgetId
            this.follow =
                gson.toJson(widget.follow.map { StockIdentity(it.symbol, it.market) })
            this.display =
                gson.toJson(widget.display.map { StockIdentity(it.symbol, it.market) })
            this.originWidgetId = widget.originWidgetId
            // A non-positive originWidgetId is replaced by appWidgetId; for example 0 with
            // appWidgetId 42 stores 42.
            if (widget.originWidgetId <= 0) {
                this.originWidgetId = widget.appWidgetId
            }
        }
    }

    fun deleteWidgetByAppWidgetId(appWidgetId: Int) {
        mDao.deleteOneByAppWidgetId(appWidgetId)
    }

    fun deleteWidgetsByAppWidgetIds(appWidgetIds: List<Int>) {
        mDao.deleteManyByAppWidgetIds(appWidgetIds)
    }

    /**
     * This reads stocks in the DAO's default order, while getWidgets uses id order, so newly
     * appended follow entries can come out in a different order.
     */
    fun getWidgetByAppWidgetId(context: Context, appWidgetId: Int): StockWidget? {
        return mDao.getOneById(appWidgetId)?.let {
            do2bo(it, StockRepository.getInstance(context).getStocks())
        }
    }

    /**
     * Returns the stored identities as they are, including any that no longer match a stock.
     */
    fun getWidgetEntities(): List<StockWidgetEntity> {
        return mDao.getMany().map {
            val identityListType = object : TypeToken<List<StockIdentity>>() {}.type
            val gson = Gson()
            val display = gson.fromJson<List<StockIdentity>>(it.display, identityListType)
                .toMutableList()
            val follow = gson.fromJson<List<StockIdentity>>(it.follow, identityListType)
                .toMutableList()
            // These reassignments change only the fetched row objects; nothing here writes them
            // back.
            it.follow = gson.toJson(follow)
            it.display = gson.toJson(display)
            StockWidgetEntity(it.appWidgetId, it.originWidgetId, display, follow)
        }
    }

    fun getWidgets(context: Context): List<StockWidget> {
        val widgetDOs = mDao.getMany()
        // The stocks are loaded once and shared by every widget's mapping.
        val stocks = StockRepository.getInstance(context).getStocksOrderById()
        return widgetDOs.map { do2bo(it, stocks) }.toMutableList()
    }

    /**
     * Errors from mapping or from the DAO are logged, not thrown.
     */
    fun insertWidget(stockWidget: StockWidget) {
        try {
            val widgetDO = bo2do(stockWidget)
            mDao.insertOne(widgetDO)
            Log.i(TAG, "insertStockWidget successful: $widgetDO")
        } catch (e: Exception) {
            Log.e(TAG, "insertStockWidget error: $e")
        }
    }

    fun updateWidget(stockWidget: StockWidget) {
        try {
            val widgetDO = bo2do(stockWidget)
            mDao.updateOne(widgetDO)
            Log.i(TAG, "updateStockWidget successful: $widgetDO")
        } catch (e: Exception) {
            Log.e(TAG, "updateStockWidget error: $e")
        }
    }

    /**
     * Identities are written directly, without bo2do's originWidgetId fallback; exceptions reach
     * the caller.
     */
    fun updateWidgetEntities(entities: List<StockWidgetEntity>) {
        val gson = Gson()
        mDao.updateMany(entities.map {
            StockWidgetDO().apply {
                appWidgetId = it.appWidgetId
                originWidgetId = it.originWidgetId
                display = gson.toJson(it.display)
                follow = gson.toJson(it.follow)
            }
        })
    }

    fun updateWidgets(stockWidgets: List<StockWidget>) {
        try {
            // All widgets are mapped before the DAO call, so a mapping error means updateMany is
            // never reached.
            val stockWidgetDOs = stockWidgets.map { bo2do(it) }
            mDao.updateMany(stockWidgetDOs)
            Log.i(TAG, "updateStockWidgets successful: $stockWidgetDOs")
        } catch (e: Exception) {
            Log.e(TAG, "updateStockWidgets error: $e")
        }
    }

    override fun getDao(db: PADatabase): StockWidgetDao {
        return db.stockWidgetDao()
    }
}
