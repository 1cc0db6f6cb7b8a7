/*
 * Checks whether a table exists by counting rows of type 'table' with that name in the SQLite
 * schema table. One overload serves the framework database and one the AndroidX support database.
 * A failed query, a failed cursor read or a count of zero all give false, and errors are logged
 * rather than thrown.
 */
package com.miui.personalassistant.utils

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase as SupportDatabase

class DatabaseUtil {
    companion object {

        private const val TAG = "DatabaseUtil"

        @JvmStatic
        fun tableExists(table: String, database: SQLiteDatabase): Boolean {
            var result = false
            val cursor: Cursor = try {
                // The table name is passed as a bound argument, so it needs no escaping here.
                database.rawQuery("SELECT count(*) FROM Sqlite_master WHERE type ='table' and name =?", arrayOf(table))
            } catch (e: Exception) {
                PALog.e(TAG, "tableExists: ", e)
                return result
            }
            try {
                // use closes the cursor even when reading from it throws.
                cursor.use {
                    if (it.moveToNext()) {
                        // count(*) returns a single row, and a value of 1 or more means the table
                        // exists.
                        result = it.getInt(0) > 0
                    }
                }
            } catch (e: Exception) {
                PALog.e(TAG, "tableExists: ", e)
                return result
            }
            return result
        }

        @JvmStatic
        fun tableExists(table: String, database: SupportDatabase): Boolean {
            var result = false
            val cursor: Cursor = try {
                // Quotes are doubled so the name stays inside the SQL string literal
                database.query("SELECT count(*) FROM Sqlite_master WHERE type ='table' and name ='${table.replace("'", "''")}'")
            } catch (e: Exception) {
                PALog.e(TAG, "tableExists: ", e)
                return result
            }
            try {
                cursor.use {
                    if (it.moveToNext()) {
                        result = it.getInt(0) > 0
                    }
                }
            } catch (e: Exception) {
                PALog.e(TAG, "tableExists: ", e)
                return result
            }
            return result
        }
    }
}
