/*
 * Keeps stocks as JSON strings in rows that hold an id and a symbol, reached through the DAO that
 * BaseRepository provides. Reads parse each row's JSON back into a Stock and copy the row id onto
 * rowId, so later deletes and updates can find the same row. Writes serialize the whole Stock and
 * reuse its rowId as the row id. One shared instance is handed out through getInstance.
 */
package com.miui.personalassistant.database.repository

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.database.dao.stock.StockDao
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.entity.stock.StockDO
import com.miui.personalassistant.database.entity.stock.StockDOPartial

class StockRepository private constructor(context: Context) :
    BaseRepository<StockDao>(context) {
    companion object {
        private val TAG = "StockRepository"

        @Volatile
        private var instance: StockRepository? = null
        private val lock = Any()

        /**
         * Double-checked locking: the volatile field allows a lock-free read once the instance is
         * set, and the second check under the lock keeps two racing callers from building two
         * repositories.
         */
        @JvmStatic
        fun getInstance(context: Context): StockRepository {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = StockRepository(context)
                    }
                }
            }
            return instance!!
        }
    }

    private val gson = Gson()

    fun getStocks(): List<Stock> {
        // Every row read needs a non-null id here, because the !! throws on a row without one.
        return mDao.getMany().map {
            gson.fromJson(it.stock, Stock::class.java).apply { this.rowId = it.id!! }
        }
    }

    /**
     * Same mapping as getStocks; only the DAO query and so the list order differ.
     */
    fun getStocksOrderById(): List<Stock> {
        return mDao.getManyOrderById().map {
            gson.fromJson(it.stock, Stock::class.java).apply { this.rowId = it.id!! }
        }
    }

    fun deleteStock(stock: Stock) {
        // A stock with no rowId is deleted by id 0.
        mDao.deleteOneById(stock.rowId ?: 0)
    }

    fun deleteStocks(stocks: List<Stock>) {
        // Stocks without a rowId are skipped instead of passed on.
        mDao.deleteManyByIds(stocks.mapNotNull { it.rowId })
    }

    /**
     * Errors are logged and swallowed, so callers cannot tell whether the row was written.
     */
    fun insertStock(stock: Stock) {
        try {
            mDao.insertOne(StockDO(symbol = stock.symbol).apply {
                this.stock = gson.toJson(stock)
                this.id = stock.rowId
            })
            Log.i(TAG, "insertStock finish")
        } catch (e: Exception) {
            Log.e(TAG, "insertStock $e")
        }
    }

    fun insertStocks(stocks: List<Stock>) {
        try {
            mDao.insertMany(stocks.map {
                // Gson refuses NaN by default, so a NaN newPrice is cleared to null on the
                // caller's own Stock object before serializing.
                if (it.newPrice?.isNaN() == true) {
                    it.newPrice = null
                }
                StockDO(symbol = it.symbol).apply {
                    stock = gson.toJson(it)
                    id = it.rowId
                }
            })
            Log.i(TAG, "insertStocks finish")
        } catch (e: Exception) {
            Log.e(TAG, "insertStocks $e")
        }
    }

    /**
     * Only rowId, JSON and symbol are passed as a partial row; unlike the inserts, exceptions
     * reach the caller.
     */
    fun updateStocks(stocks: List<Stock>) {
        val gson = Gson()
        mDao.updateMany(stocks.map {
            StockDOPartial(it.rowId, gson.toJson(it), it.symbol)
        })
    }

    override fun getDao(db: PADatabase): StockDao {
        return db.stockDao()
    }
}
