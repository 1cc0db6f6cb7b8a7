/*
 * Binds one medicine widget row into Room's prepared insert statement and writes the item list as
 * JSON text.
 */
package app.medicine

import androidx.room.EntityInsertionAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData

internal class MedicineWidgetInsertionAdapter(
    private val dao: MedicineWidgetDaoImpl,
    database: AppDatabase_Impl
) : EntityInsertionAdapter<MedicineWidgetData>(database) {

    override fun createQuery(): String {
        // OR REPLACE overwrites an existing row with the same key instead of failing; the column
        // order fixes bind indices 1 to 4.
        return "INSERT OR REPLACE INTO `MedicineWidgetData` (`day`,`medicineTime`,`medicineItems`,`instanceId`) VALUES (?,?,?,?)"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: MedicineWidgetData) {
        statement.bindLong(1, entity.day)
        statement.bindLong(2, entity.medicineTime)
        // medicineItems are stored as json
        val _tmp = entity.medicineItems
        // A null list is written as the text "null", which reads back as a null list.
        val _stringData = Gson().toJson(_tmp)
        statement.bindString(3, _stringData)

        // bindString takes no null, so a missing instanceId is bound as SQL NULL.
        if (entity.instanceId == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.instanceId)
        }
    }
}
