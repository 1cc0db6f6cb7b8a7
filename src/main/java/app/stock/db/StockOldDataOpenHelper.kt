/*
 * Opens the older "assistant.db" at version 11 only to read legacy stock data. The create and
 * upgrade hooks do nothing and downgrades are only logged, so the schema is never changed here.
 * Both StockMigration functions first check that the table exists, then query rows of the data
 * table whose package is "stock.user". hasOldData only reports whether such rows exist.
 * migrateOldStocks decrypts the first row, parses it into Stock objects and inserts them through
 * StockRepository after disabling the default stocks.
 */
package app.stock.db

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import android.util.Log
import app.stock.StockMigrationHelper
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.miui.personalassistant.database.entity.stock.Stock
import com.miui.personalassistant.database.repository.StockRepository
import com.miui.personalassistant.utils.AesCryptUtil
import com.miui.personalassistant.utils.DatabaseUtils2
import com.miui.personalassistant.utils.DebugLog
import kotlin.io.use
import kotlin.jvm.JvmStatic

class StockOldDataOpenHelper(context: Context) :
    SQLiteOpenHelper(context, "assistant.db", null, 11) {
    override fun onCreate(db: SQLiteDatabase?) {

    }

    /**
     * This override replaces SQLiteOpenHelper's default downgrade handling, which throws, so a
     * file with a higher version can still be opened for reading.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        DebugLog.info(
            "StockOldDataOpenHelper",
            "onDowngrade database from %d to %d ",
            oldVersion,
            newVersion
        )
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    object StockMigration {
        const val DEFAULT_INDEX = 0

        @SuppressLint("Range")
        fun hasOldData(context: Context): Boolean {
            val helper = StockOldDataOpenHelper(context)
            // use closes the database when the block ends, including on the early returns.
            helper.readableDatabase.use { db ->
                    if (!DatabaseUtils2.DatabaseTableUtils.tableExists(db)) {
                        return false
                    }
                    val sql = "SELECT * FROM data WHERE package = ?"
                    var c: Cursor? = null
                    try {
                        c = db.rawQuery(
                            sql,
                            arrayOf<String>("stock.user")
                        )
                        // Returns true only when the cursor has at least one row. After an
                        // exception, control reaches the false return at the end.
                        return c != null && c.count > 0
                    } catch (e: Exception) {
                        Log.e("StockOldDataOpenHelper", "hasOldData error: ", e)
                    } finally {
                        c?.close()
                    }
                }
            return false
        }

        @SuppressLint("Range")
        @JvmStatic
        fun migrateOldStocks(context: Context) {
            val helper = StockOldDataOpenHelper(context)
            helper.readableDatabase.use { db ->
                if (!DatabaseUtils2.DatabaseTableUtils.tableExists(db)) {
                    return
                }

                val sql = "SELECT * FROM data WHERE package = ?"
                var stockJson: String?
                var c: Cursor? = null
                try {
                    c = db.rawQuery(
                        sql,
                        arrayOf<String>("stock.user")
                    )
                    // Only the first matching row is read; any further rows are ignored.
                    if (c.moveToNext()) {
                        // The decryption key is the row's timestamp in decimal followed by "ser";
                        // for example, timestamp 1000 gives "1000ser".
                        stockJson =
                            AesCryptUtil.decrypt(
                                c.getString(c.getColumnIndex("data")),
                                c.getLong(c.getColumnIndex("timestamp")).toString() + "ser"
                            )
                        Log.i(
                            "StockOldDataOpenHelper",
                            "stocks in 4.x: $stockJson"
                        )
                        // A null or empty decrypted string skips the migration without an error.
                        if (!TextUtils.isEmpty(stockJson)) {
                            val gson = Gson()
                            val stocks = gson
                                .fromJson(stockJson, JsonArray::class.java)
                                .asSequence()
                                .withIndex()
                                .map { (i, element) ->
                                    val elementJson = element.asJsonObject
                                    val stock = gson.fromJson(elementJson, Stock::class.java)
                                    // set row id which was auto-increment in previous version
                                    stock.rowId = i
                                    // The name is replaced by the "nameCN" field, or set to null
                                    // when that field is absent.
                                    stock.name = elementJson.get("nameCN")?.asString

                                    stock
                                }.toList()
                            // Default stocks are disabled only when at least one stock was parsed,
                            // so an empty array leaves them in place.
                            if (stocks.isNotEmpty()) {
                                StockMigrationHelper.disableDefaultStocks()
                                StockRepository.getInstance(context).insertStocks(stocks)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Decrypt, parse and insert failures all end up here and are only logged, so
                    // the caller never sees them.
                    Log.e("StockOldDataOpenHelper", "migrate 4 to 5 error: ", e)
                } finally {
                    c?.close()
                }
            }
        }
    }
}
