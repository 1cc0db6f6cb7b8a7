/*
 * Implements IotWidgetDao directly against Room's runtime. Insert hands row binding to
 * IotWidgetInsertAdapter inside a transaction. Query reads the 17 columns of the first matching
 * row into an IotWidgetData, and deleteByInstanceId runs a shared delete statement in a
 * transaction. Both button-data columns travel as JSON through GsonUtil.gson, written by the
 * adapter and parsed here. Each method asserts it is not inside a suspending transaction before
 * touching the database.
 */
package widget.data

import android.os.CancellationSignal
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.iot.entity.IotButtonData
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData
import com.miui.personalassistant.utils.GsonUtil
import widget.iot.Converters

class IotWidgetDao_Impl(val database: AppDatabase_Impl) : IotWidgetDao {

    val converter = Converters()
    val insertAdapter: IotWidgetInsertAdapter
    val deleteAdapter: IotWidgetDataDeleteQuery

    init {
        // The insert adapter receives this DAO and the same database, so its statement runs inside
        // the transactions opened here.
        insertAdapter = IotWidgetInsertAdapter(this, database)
        deleteAdapter = IotWidgetDataDeleteQuery(database)
    }

    override fun insert(iotWidgetData: IotWidgetData) {
        // Fails if called from inside a suspending transaction, and this check runs before any
        // work starts.
        this.database.assertNotSuspendingTransaction()
        // endTransaction in finally commits only if setTransactionSuccessful was reached, so an
        // exception from the insert rolls the write back.
        this.database.beginTransaction()
        try {
            this.insertAdapter.insert(iotWidgetData)
            this.database.setTransactionSuccessful()
        } finally {
            this.database.endTransaction()
        }
    }

    override fun query(instanceId: String): IotWidgetData? {
        // Acquires a pooled query with a single bind argument, at index 1.
        val m = RoomSQLiteQuery.acquire("SELECT * FROM IotWidgetData WHERE instanceId = ?", 1)
        if (instanceId == null) {
            m.bindNull(1)
        } else {
            m.bindString(1, instanceId)
        }
        this.database.assertNotSuspendingTransaction()
        var i: Int
        val iotWidgetData: IotWidgetData?
        val query = this.database.query(m, null as CancellationSignal?)
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from
            // the result, before any row is read.
            i = getColumnIndexOrThrow(query, "instanceId")
            val columnIndex2: Int = getColumnIndexOrThrow(query, "title")
            val columnIndex3: Int = getColumnIndexOrThrow(query, "success_title")
            val columnIndex4: Int = getColumnIndexOrThrow(query, "subTitle")
            val columnIndex5: Int = getColumnIndexOrThrow(query, "success_sub_Title")
            val columnIndex6: Int = getColumnIndexOrThrow(query, "title_color")
            val columnIndex7: Int = getColumnIndexOrThrow(query, "title_color_dark")
            val columnIndex8: Int = getColumnIndexOrThrow(query, "sub_title_color")
            val columnIndex9: Int = getColumnIndexOrThrow(query, "sub_title_color_dark")
            val columnIndex10: Int = getColumnIndexOrThrow(query, "exe_code")
            val columnIndex11: Int = getColumnIndexOrThrow(query, "card_type")
            val columnIndex12: Int = getColumnIndexOrThrow(query, "iotButtonData")
            val columnIndex13: Int = getColumnIndexOrThrow(query, "related_topic")
            val columnIndex14: Int = getColumnIndexOrThrow(query, "consumed")
            val columnIndex15: Int = getColumnIndexOrThrow(query, "deviceIcon")
            val columnIndex16: Int = getColumnIndexOrThrow(query, "deviceIconDark")
            val columnIndex17: Int = getColumnIndexOrThrow(query, "iotReverseButtonData")
            // Only the first row is read, and with no match the method returns null.
            if (query.moveToFirst()) {
                val string: String? = if (query.isNull(i)) null else query.getString(i)
                val string2: String? = if (query.isNull(columnIndex2)) null else query.getString(columnIndex2)
                val string3: String? = if (query.isNull(columnIndex3)) null else query.getString(columnIndex3)
                val string4: String? = if (query.isNull(columnIndex4)) null else query.getString(columnIndex4)
                val string5: String? =
                    if (query.isNull(columnIndex5)) null else query.getString(columnIndex5)
                val string6: String? =
                    if (query.isNull(columnIndex6)) null else query.getString(columnIndex6)
                val string7: String? =
                    if (query.isNull(columnIndex7)) null else query.getString(columnIndex7)
                val string8: String? =
                    if (query.isNull(columnIndex8)) null else query.getString(columnIndex8)
                val string9: String? = if (query.isNull(columnIndex9)) null else query.getString(columnIndex9)
                val i2 = query.getInt(columnIndex10)
                val string10: String? = if (query.isNull(columnIndex11)) null else query.getString(columnIndex11)
                // Button data columns hold JSON written by the insert adapter
                val gson: Gson = GsonUtil.gson
                // Parses the JSON text written at insert time back into IotButtonData. The
                // reverse-button column is parsed the same way inside the constructor call below.
                val convertToIotButtonData: IotButtonData = gson.fromJson(if (query.isNull(columnIndex12)) null else query.getString(columnIndex12), IotButtonData::class.java)
                val string11: String? = if (query.isNull(columnIndex13)) null else query.getString(columnIndex13)
                // The insert adapter stores consumed as 1 or 0, and any non-zero value reads as
                // true.
                val z = query.getInt(columnIndex14) != 0
                val string12: String? = if (query.isNull(columnIndex15)) null else query.getString(columnIndex15)
                val string13: String? = if (query.isNull(columnIndex16)) null else query.getString(columnIndex16)
                // Arguments follow the column order of the insert statement, positions 1 to 17.
                iotWidgetData = IotWidgetData(string, string2, string3, string4, string5, string6, string7, string8, string9, i2, string10, convertToIotButtonData, string11, z, string12, string13, gson.fromJson(if (query.isNull(columnIndex17)) null else query.getString(columnIndex17), IotButtonData::class.java))
            } else {
                iotWidgetData = null
            }
            // The return sits inside try, so the cursor is closed on the found and not-found
            // paths, and also when parsing throws.
            return iotWidgetData
        } finally {
            query.close()
            m.l()
        }
    }

    override fun deleteByInstanceId(instanceId: String) {
        this.database.assertNotSuspendingTransaction()
        // The statement comes from the shared delete query. It is released in finally after the
        // transaction ends, even if the delete throws.
        val statement = deleteAdapter.acquire()
        if (instanceId == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, instanceId)
        }
        database.beginTransaction()
        try {
            // Deleting zero rows for an unknown instanceId is not an error, and the transaction
            // still commits.
            statement.executeUpdateDelete()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
            deleteAdapter.release(statement)
        }
    }
}
