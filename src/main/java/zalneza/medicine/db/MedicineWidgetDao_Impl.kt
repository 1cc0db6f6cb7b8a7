/*
 * Implements MedicineWidgetDao with blocking calls on AppDatabase_Impl. insert runs the insertion
 * adapter inside a transaction. getByTimeAndDay binds both values into a pooled statement and
 * rebuilds each row, parsing the medicineItems JSON text back into a list with Gson and
 * MedicineItemListToken. The adapter is created in init from this DAO and the same database, so
 * both methods use one database.
 */
package zalneza.medicine.db

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData

class MedicineWidgetDao_Impl(__db: AppDatabase_Impl) : MedicineWidgetDao {
    val __db: AppDatabase_Impl
    val __insertionAdapterOfMedicineWidgetData: MedicineWidgetInsertAdapter
    val typeConverters: MedicineTypeConverters = MedicineTypeConverters()
    override fun insert(data: MedicineWidgetData) {
        // Room rejects this blocking call when it is made inside a suspending transaction.
        __db.assertNotSuspendingTransaction()
        // setTransactionSuccessful commits only if insert returns. If insert throws,
        // endTransaction runs without it and the insert is rolled back.
        __db.beginTransaction()
        try {
            __insertionAdapterOfMedicineWidgetData.insert(data)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    override fun getByTimeAndDay(time: Long, day: Long): ArrayList<MedicineWidgetData> {
        val _statement: RoomSQLiteQuery =
            RoomSQLiteQuery.acquire("SELECT * FROM MedicineWidgetData WHERE medicineTime = ? AND day = ?", 2)
        var _argIndex = 1
        _statement.bindLong(_argIndex, time)
        _argIndex = 2
        _statement.bindLong(_argIndex, day)
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = __db.query(_statement, null)
        try {
            // Column indexes are looked up once, before the loop. A missing column throws instead
            // of being read as a wrong column.
            val _cursorIndexOfDay: Int = getColumnIndexOrThrow(_cursor, "day")
            val _cursorIndexOfMedicineTime: Int = getColumnIndexOrThrow(_cursor, "medicineTime")
            val _cursorIndexOfMedicineItems: Int = getColumnIndexOrThrow(_cursor, "medicineItems")
            val _cursorIndexOfInstanceId: Int = getColumnIndexOrThrow(_cursor, "instanceId")
            // Sized to the row count, so adding rows does not grow the list.
            val _result = ArrayList<MedicineWidgetData>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: MedicineWidgetData
                val _tmpDay: Long = _cursor.getLong(_cursorIndexOfDay)
                val _tmpMedicineTime: Long = _cursor.getLong(_cursorIndexOfMedicineTime)
                val _tmp: String?
                _tmp = if (_cursor.isNull(_cursorIndexOfMedicineItems)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfMedicineItems)
                }
                // The item list is stored as a JSON string
                val _type = MedicineItemListToken().type
                // Example: the text "[]" gives an empty list.
                val _tmpMedicineItems: List<MedicineItem> = Gson().fromJson(_tmp, _type)
                val _tmpInstanceId: String?
                _tmpInstanceId = if (_cursor.isNull(_cursorIndexOfInstanceId)) {
                    null
                } else {
                    _cursor.getString(_cursorIndexOfInstanceId)
                }
                // A null instanceId column throws NullPointerException here, so the whole read
                // fails.
                _item = MedicineWidgetData(_tmpDay, _tmpMedicineTime, _tmpMedicineItems, _tmpInstanceId!!)
                _result.add(_item)
            }
            return _result
        } finally {
            // This runs even when reading throws, so the cursor is closed and the statement goes
            // back to Room's pool.
            _cursor.close()
            _statement.release()
        }
    }

    init {
        this.__db = __db
        // The adapter is built after __db is set and shares the same database.
        __insertionAdapterOfMedicineWidgetData = MedicineWidgetInsertAdapter(this, __db)
    }
}
