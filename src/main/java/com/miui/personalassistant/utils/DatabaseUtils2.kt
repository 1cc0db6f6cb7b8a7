/*
 * Tests whether a table exists by counting its rows in sqlite_master. One version takes Room's
 * SupportSQLiteDatabase and a table name; the nested one takes a framework SQLiteDatabase and
 * checks the fixed name data. Both return false on any exception.
 */
package com.miui.personalassistant.utils

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase

object DatabaseUtils2 {
    @JvmField
    val DEFAULT_FLAG: Int = 0

    @SuppressLint("Recycle")
    @JvmStatic
    fun tableExists(db: SupportSQLiteDatabase, tableName: String): Boolean {
        var result = false
        try {
            // The name is passed as a bound argument rather than spliced into the SQL. A count
            // above 0 means the table exists, and use closes the cursor on every return path.
            db.query("SELECT count(*) FROM Sqlite_master WHERE type ='table' and name =?", arrayOf<Any?>(tableName))
                .use { cursor ->
                    if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                        result = true
                    }
                    return result
                }
        } catch (ex: Exception) {
            // A failed query, for example on a closed database, is reported as the table not
            // existing.
            Log.e("q", "tableExists: ", ex)
            return result
        }
    }

    /**
     * Same check for a framework SQLiteDatabase, with the table name fixed to data in the SQL
     * text.
     */
    object DatabaseTableUtils {
        @SuppressLint("Recycle")
        @JvmStatic
        fun tableExists(db: SQLiteDatabase): Boolean {
            var result = false
            try {
                db.rawQuery("SELECT count(*) FROM Sqlite_master WHERE type ='table' and name ='data'", null)
                    .use { cursor ->
                        if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                            result = true
                        }
                        return result
                    }
            } catch (ex: Exception) {
                Log.e("q", "tableExists: ", ex)
                return result
            }
        }
    }
}
