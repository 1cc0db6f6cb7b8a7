/*
 * Reads stock entries left in an older local SQLite database and copies them into the current
 * stock repository. The helper opens that database without creating or upgrading any schema. The
 * nested object does both steps: hasOldData checks whether any row tagged "stock.user" exists, and
 * migrateOldStocks decrypts the first such row's "data" column, parses it as a JSON array of
 * stocks and inserts them. Each call opens and closes its own database handle.
 */
package stock.identity

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.utils.CryptUtils
import com.miui.personalassistant.utils.DatabaseUtils2
import com.miui.personalassistant.utils.DebugLog
import kotlin.jvm.JvmStatic
import app.stock.insert.StockHelper

/**
 * Opens the old "assistant.db" database to read stocks saved by the 4.x version.
 */
class StockOldDataOpenHelper(context: Context) : SQLiteOpenHelper(context, "assistant.db", null, 11) {

    companion object {
        const val UNSET_FLAG = 0
        private const val TAG = "StockOldDataOpenHelper"
    }

    /**
     * No schema is created here because this helper only reads tables that are already present in
     * the file.
     */
    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Overridden so that a file whose stored version is above 11 opens and logs, instead of
     * hitting the exception thrown by SQLiteOpenHelper's default downgrade handling.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        DebugLog.logInfo(TAG, "onDowngrade database from %d to %d ", oldVersion, newVersion)
    }

    object StockMigrationHelper {
        @SuppressLint("Range")
        fun hasOldData(context: Context): Boolean {
            var hasOldData = false
            // use closes the database when the block ends, including on the early return, so the
            // result stays false if the table check fails or the query throws.
            StockOldDataOpenHelper(context).readableDatabase.use { db ->
                if (!DatabaseUtils2.DatabaseTableUtils.tableExists(db)) return hasOldData
                try {
                    val cursor = db.rawQuery("SELECT * FROM data WHERE package = ?", arrayOf("stock.user"))
                    cursor.use {
                        // Any matching row counts, and its content is not inspected.
                        if (it != null && it.count > 0) {
                            hasOldData = true
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "hasOldData error: ", e)
                }
            }
            return hasOldData
        }

        @JvmStatic
        @SuppressLint("Range")
        fun migrateOldStocks(context: Context) {
            StockOldDataOpenHelper(context).readableDatabase.use { database ->
                if (!DatabaseUtils2.DatabaseTableUtils.tableExists(database)) return
                try {
                    val cursor = database.rawQuery("SELECT * FROM data WHERE package = ?", arrayOf("stock.user"))
                    cursor.use {
                        // Only the first matching row is migrated, and with no rows the method
                        // returns without changing anything.
                        if (!it.moveToNext()) {
                            return
                        }
                        val stocksInString = it.getString(it.getColumnIndex("data"))
                        // The decryption key is built from the same row's timestamp plus a fixed
                        // suffix, so data and timestamp must come from one row.
                        val stocksInString2 = it.getLong(it.getColumnIndex("timestamp")).toString() + "ser"
                        val decrypt = CryptUtils.decrypt(stocksInString, stocksInString2)
                        Log.i(TAG, "stocks in 4.x: $decrypt")
                        if (!TextUtils.isEmpty(decrypt)) {
                            val gson = Gson()
                            val jsonArray = gson.fromJson(decrypt, JsonArray::class.java)
                            // The array index becomes rowId, so the third element gets rowId 2 and
                            // array order is kept. The name is taken from "nameCN", replacing
                            // whatever Gson mapped, and is null when that key is missing.
                            val stocks = jsonArray.toList().mapIndexed { index, jsonElement: JsonElement ->
                                val stockJson = jsonElement.asJsonObject
                                val stock = gson.fromJson(stockJson, Stock::class.java)
                                stock.rowId = index
                                stock.name = stockJson.get("nameCN")?.asString
                                stock
                            }
                            // disableUseDefault runs only when at least one stock was parsed, so
                            // an empty array leaves the defaults untouched.
                            if (stocks.isNotEmpty()) {
                                StockHelper.disableUseDefault()
                                StockRepository.getInstance(context).insertStocks(stocks)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "migrate 4 to 5 error: ", e)
                }
            }
        }
    }
}
