/*
 * Fills Room's INSERT OR REPLACE statement for the four MedicineWidgetData columns. The insert of
 * MedicineWidgetDao_Impl runs it inside its transaction.
 */
package zalneza.medicine.db

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData

class MedicineWidgetInsertAdapter(val dao: MedicineWidgetDao_Impl, mDatabase: AppDatabase_Impl) :
    EntityInsertionAdapter<MedicineWidgetData>(mDatabase) {
    override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `MedicineWidgetData` (`day`,`medicineTime`,`medicineItems`,`instanceId`) VALUES (?,?,?,?)"
    }

    override fun bind(statement: SupportSQLiteStatement, data: MedicineWidgetData) {
        // Positions 1 to 4 must follow the column order in createQuery.
        statement.bindLong(1, data.day)
        statement.bindLong(2, data.medicineTime)
        // The item list is stored as a JSON string
        val tmp = Gson().toJson(data.medicineItems)
        statement.bindString(3, tmp)
        // A null instanceId is bound as SQL NULL instead of being passed to bindString.
        if (data.instanceId == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, data.instanceId)
        }
    }
}
