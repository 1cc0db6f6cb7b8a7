/*
 * Reads and rewrites encrypted per-package rows in the data table of an existing assistant.db,
 * opened at schema version 11. Each public call builds its own helper, opens the database and
 * closes it in a finally block, so no connection outlives a call. Values are encrypted with
 * CryptUtils under a key built from the package name and the row's timestamp column. The timestamp
 * written by updateData must therefore stay paired with its data for queryData to decrypt it.
 */
package com.miui.personalassistant.database.oldassistant

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.utils.CryptUtils
import com.miui.personalassistant.utils.DatabaseUtils2
import com.miui.personalassistant.utils.DebugLog
import java.io.IOException

/**
 * onCreate and onUpgrade do nothing, so this helper never builds or migrates tables, and the
 * queries rely on a table already present in the file.
 */
class AssistantOldHelper(context: Context) : SQLiteOpenHelper(context, "assistant.db", null, 11) {

    companion object {

        private const val TAG = "AssistantOldHelper"

        // The key is the timestamp followed by the last three characters of the package name.
        fun getCryptKey(packageName: String, timestamp: Long): String {
            // For package "com.example.app" and timestamp 1700 the key is "1700app"; a package
            // name shorter than three characters makes substring throw.
            val subStringOfPackageName = packageName.substring(packageName.length - 3)
            return timestamp.toString() + subStringOfPackageName
        }

        fun queryData(context: Context, packageName: String): String? {
            val helper = AssistantOldHelper(context)
            val db = helper.readableDatabase
            try {
                // When the table check fails or the package name is empty, null comes back without
                // a query, and the outer finally still closes db.
                if (!DatabaseUtils2.DatabaseTableUtils.tableExists(db) || TextUtils.isEmpty(packageName)) {
                    return null
                }
                var cursor: Cursor
                try {
                    val selectCardsSql = "SELECT * FROM data WHERE package = ?"
                    cursor = db.rawQuery(selectCardsSql, arrayOf(packageName))
                } catch (e: Exception) {
                    Log.e(TAG, "queryData package($packageName) ", e)
                    return null
                }
                var decryptData: String? = null
                try {
                    // Only the first matching row is read.
                    if (cursor.moveToNext()) {
                        val data = cursor.getString(cursor.getColumnIndex("data"))
                        val timestamp: Long = cursor.getLong(cursor.getColumnIndex("timestamp"))
                        // Decryption uses the timestamp read from this same row, which is the one
                        // updateData encrypted with.
                        decryptData = CryptUtils.decrypt(data, getCryptKey(packageName, timestamp))
                        DebugLog.logDebug(TAG, "queryData package($packageName) = $decryptData")
                    }
                } catch (e: Exception) {
                    // Read or decrypt failures are logged and reported as null, the same as when
                    // no row matches.
                    Log.e(TAG, "queryData package($packageName) ", e)
                    return null
                } finally {
                    cursor.close()
                }
                return decryptData
            } finally {
                db.close()
            }
        }

        @Throws(IOException::class)
        fun updateData(context: Context, packageName: String, uniqueId: String, groupId: String, timestamp: Long, data: String): Int {
            val helper = AssistantOldHelper(context)
            val db: SQLiteDatabase = helper.readableDatabase
            try {
                if (!DatabaseUtils2.DatabaseTableUtils.tableExists(db) || TextUtils.isEmpty(packageName)) {
                    return -1
                }
                // Returns the count of rows db.update changed, or -1 on an encryption or update
                // error; nothing is inserted, so an unknown package and unique_id pair gives 0.
                return try {
                    // The key uses the new timestamp, which is stored with the data below so
                    // queryData can rebuild it.
                    val encryptData = CryptUtils.encrypt(data, getCryptKey(packageName, timestamp))
                    val where = "package = ? and unique_id = ?"
                    val values = ContentValues()
                    values.put("package", packageName)
                    values.put("unique_id", uniqueId)
                    values.put("group_id", groupId)
                    values.put("timestamp", timestamp)
                    values.put("data", encryptData)
                    db.update("data", values, where, arrayOf(packageName, uniqueId))
                } catch (e: Exception) {
                    Log.e(TAG, "updateData package($packageName) ", e)
                    -1
                }
            } finally {
                db.close()
            }
        }

    }

    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Overriding onDowngrade keeps SQLiteOpenHelper from throwing its default exception when the
     * file's version is above 11; the database then opens unchanged.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        DebugLog.logInfo(TAG, "onDowngrade database from %d to %d ", oldVersion, newVersion)
    }

}
