/*
 * Replaces the stored car records with the given list through the database's car DAO and reports
 * success as a Boolean. The result is false for a null or empty list, for any inserted row id of
 * -1, or for any exception.
 */
package app.driving.carinfo

import com.miui.personalassistant.service.zalneza.travel.entity.CarData
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.utils.AppLog

object CarInfoUpdater {

    @JvmStatic
    fun updateCarInfos(list: List<CarData>?): Boolean {
        try {
            if (ListUtils.isEmpty(list)) {
                return false
            }

            val carDao = AppDatabase.getInstance().getCarDataDao()
            // Clearing first leaves the table holding exactly the new list instead of a mix of old
            // and new rows.
            carDao.deleteAll()
            val insertAll = carDao.insertAll(list!!.toMutableList<CarData?>())
            // A row id of -1 means the insert failed
            val result = if (insertAll != null && insertAll.isEmpty()) {
                true
            } else {
                !insertAll!!.contains(-1L)
            }

            return result
        } catch (e: Exception) {
            val result = false
            AppLog.info("RestrictDrivingHelper", "updateCarInfos failed,$e")
            return result
        }
    }
}
