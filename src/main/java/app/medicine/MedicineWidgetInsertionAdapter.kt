package app.medicine

import androidx.room.EntityInsertionAdapter
import c1.f_2
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase_Impl
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData

internal class MedicineWidgetInsertionAdapter(
    private val dao: MedicineWidgetDaoImpl,
    database: AppDatabase_Impl
) : EntityInsertionAdapter<MedicineWidgetData>(database) {

    override fun createQuery(): String {
        // A row that conflicts on a unique key is replaced, not rejected. The placeholder order
        // must match the bind indices 1 to 4.
        return "INSERT OR REPLACE INTO `MedicineWidgetData` (`day`,`medicineTime`,`medicineItems`,`instanceId`) VALUES (?,?,?,?)"
    }

    override fun bind(statement: f_2, entity: MedicineWidgetData) {
        statement.R(1, entity.day)
        statement.R(2, entity.medicineTime)
        // medicineItems are stored as json
        val _tmp = entity.medicineItems
        // The list is stored as JSON text and must stay readable through MedicineItemListType when
        // it is read back.
        val _stringData = Gson().toJson(_tmp)
        statement.M(3, _stringData)

        // instanceId is nullable, so column 4 takes a separate path when it is absent.
        if (entity.instanceId == null) {
            statement.Z(4)
        } else {
            statement.M(4, entity.instanceId)
        }
    }
}
