/*
 * Implements the medicine widget DAO over the app database. A read runs a bound SELECT and maps
 * each cursor row, decoding the medicine item list from JSON. A write goes through a shared
 * insertion adapter inside a transaction.
 */
package app.medicine

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData
import java.lang.reflect.Type

internal class MedicineWidgetDaoImpl(private val database: AppDatabase_Impl) :
    MedicineWidgetDao {
    private val converters = MedicineConverters()
    /**
     * Built once per DAO, so the adapter's prepared INSERT OR REPLACE statement is reused across
     * inserts.
     */
    private val  insertionAdapter: MedicineWidgetInsertionAdapter = MedicineWidgetInsertionAdapter(this, database)
    override fun getByMedicineTimeAndDay(
        medicineTime: Long,
        day: Long
    ): ArrayList<MedicineWidgetData> {
        val _sql = "SELECT * FROM MedicineWidgetData WHERE medicineTime = ? AND day = ?"
        // Pooled query with two bind slots; it must be released after use, which the finally block
        // does.
        val _statement = RoomSQLiteQuery.acquire(_sql, 2)
        // Indices are 1-based and follow the order of the ? placeholders.
        _statement.bindLong(1, medicineTime)
        _statement.bindLong(2, day)
        // Room check that this blocking call is not made from inside a suspending transaction.
        database.assertNotSuspendingTransaction()
        val _cursor = database.query(_statement, null)
        try {
            // Column positions are looked up once before the loop; a missing column throws instead
            // of reading the wrong data.
            val _cursorIndexOfDay = getColumnIndexOrThrow(_cursor, "day")
            val _cursorIndexOfMedicineTime = getColumnIndexOrThrow(_cursor, "medicineTime")
            val _cursorIndexOfMedicineItems = getColumnIndexOrThrow(_cursor, "medicineItems")
            val _cursorIndexOfInstanceId = getColumnIndexOrThrow(_cursor, "instanceId")
            val _result = ArrayList<MedicineWidgetData>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: MedicineWidgetData
                val _tmpDay: Long
                _tmpDay = _cursor.getLong(_cursorIndexOfDay)
                val _tmpMedicineTime: Long
                _tmpMedicineTime = _cursor.getLong(_cursorIndexOfMedicineTime)
                val _tmpMedicineItems: MutableList<MedicineItem>
                val _tmp: String?
                if (_cursor.isNull(_cursorIndexOfMedicineItems)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMedicineItems)
                }
                // medicineItems are stored as json
                val _type: Type = MedicineItemListType().type
                // A NULL column passes a null string, for which Gson returns null rather than an
                // empty list; stored text "null" gives the same result.
                _tmpMedicineItems = Gson().fromJson(_tmp, _type)
                val _tmpInstanceId: String?
                if (_cursor.isNull(_cursorIndexOfInstanceId)) {
                    _tmpInstanceId = null
                } else {
                    _tmpInstanceId = _cursor.getString(_cursorIndexOfInstanceId)
                }
                _item = MedicineWidgetData(_tmpDay, _tmpMedicineTime, _tmpMedicineItems, _tmpInstanceId)
                _result.add(_item)
            }
            return _result
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the statement goes back to
            // the pool.
            _cursor.close()
            _statement.release()
        }
    }

    override fun insert(medicineWidgetData: MedicineWidgetData) {
        database.assertNotSuspendingTransaction()
        // Without setTransactionSuccessful, endTransaction rolls the insert back, so a failed bind
        // or insert leaves nothing written.
        database.beginTransaction()
        try {
            insertionAdapter.insert(medicineWidgetData)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}
