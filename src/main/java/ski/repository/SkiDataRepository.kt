/*
 * Turns ski score data into two other forms: a single MatrixCursor row and a SkiScoreRankDbBean.
 * insertCursorRow flattens a DataVelveNor's current and max rank objects into one row whose
 * positions follow VelveNorColumns.COLUMNS. copyRankToBean copies one VelveNor onto a bean. The
 * device identifiers in the companion are read once, when the companion is first loaded, and any
 * null result is stored as an empty string.
 */
package ski.repository

import android.database.MatrixCursor
import android.location.Location
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.dao.ski.MaMlSkiDao
import com.miui.personalassistant.database.repository.PADatabase
import com.miui.personalassistant.service.ski.bean.DataVelveNor
import com.miui.personalassistant.service.ski.bean.VelveNor
import com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.PreferenceUtils
import java.util.concurrent.CountDownLatch

/**
 * Desc: 滑雪综合卡片数据仓库
 *
 */
class SkiDataRepository {
    /**
     * Looked up each time a repository is constructed, from the database instance obtained with
     * the application context.
     */
    @JvmField
    val skiDao: MaMlSkiDao = PADatabase.getInstance(PAApplication.instance).maMlSkiDao

    init {
        PreferenceUtils.getLong("last_query_location_info_time", 0L)
        PreferenceUtils.getParcelable("last_location_info", Location::class.java, null)
        CountDownLatch(1)
    }

    companion object {
        /**
         * Tag for the debug lines logged by insertCursorRow.
         */
        const val TAG = "MaMlSkiDataRepository"

        /** The uniqueId of the record that keeps the best score on this device. */
        const val MAX_RANK_ID_PREFIX = "ski_max_rank"
        const val MAX_RANK_ID_SUFFIX = "_local"

        /**
         * A null device id is stored as "", so Java readers of this static field never get null.
         */
        @JvmField
        val deviceId: String = DeviceIds.getDeviceId(PAApplication.instance) ?: ""

        // 仅在 ID 提供者可用时查询
        @JvmField
        val extraDeviceId: String =
            (if (DeviceIds.providerClass != null && DeviceIds.provider != null) {
                // The outer elvis also maps a null result of this call to "", so extraDeviceId is
                // never null.
                DeviceIds.invokeIdMethod(PAApplication.instance, DeviceIds.extraIdMethod)
            } else {
                ""
            }) ?: ""

        /**
         * Values must follow the order of VelveNorColumns.COLUMNS, because MatrixCursor matches
         * them by position and addRow throws if the count differs from the cursor's columns. A
         * missing current or max gives score 0, rank and rank type -1, and empty location strings.
         */
        @JvmStatic
        fun insertCursorRow(cursor: MatrixCursor, skiData: DataVelveNor) {
            // run exposes code, current and max unqualified, so each column value reads straight
            // from the receiver.
            skiData.run {
                // The code goes into the first column.
                val location = code
                // Example: current with score 120 and rank 3 gives a row that starts [code, 120,
                // 3, ...].
                val curScore = current?.score ?: 0
                val curRank = current?.rank ?: -1
                val curRankType = current?.rankType ?: -1
                val curCountry = current?.country.orEmpty()
                val curProvince = current?.province.orEmpty()
                val curCity = current?.city.orEmpty()
                val curDistrict = current?.district.orEmpty()
                // The township value is written to the street column.
                val curStreet = current?.township.orEmpty()
                // The max side repeats the eight current values in the same order, taking
                // positions 9 to 16.
                val maxScore = max?.score ?: 0
                val maxRank = max?.rank ?: -1
                val maxRankType = max?.rankType ?: -1
                val maxCountry = max?.country.orEmpty()
                val maxProvince = max?.province.orEmpty()
                val maxCity = max?.city.orEmpty()
                val maxDistrict = max?.district.orEmpty()
                val maxStreet = max?.township.orEmpty()
                // String concatenation prints a missing current as "null".
                AppLogger.logDebug(TAG, "insertCursor currentRankData = " + current)
                AppLogger.logDebug(TAG, "insertCursor maxRankData = " + max)
                // This gives 17 values: the code, 8 current and 8 max, one for each of the 17
                // names in COLUMNS.
                cursor.addRow(
                    arrayOf(
                        location,
                        curScore,
                        curRank,
                        curRankType,
                        curCountry,
                        curProvince,
                        curCity,
                        curDistrict,
                        curStreet,
                        maxScore,
                        maxRank,
                        maxRankType,
                        maxCountry,
                        maxProvince,
                        maxCity,
                        maxDistrict,
                        maxStreet
                    )
                )

            }
        }

        /**
         * Overwrites all eight fields of the bean with the rank's values as they are, including
         * nulls. Unlike insertCursorRow, it applies no defaults.
         */
        @JvmStatic
        fun copyRankToBean(bean: SkiScoreRankDbBean, rank: VelveNor) {
            rank.run {
                bean.score = score
                // Inside run, a bare rank would mean the parameter itself, because parameters take
                // precedence over receiver members, so this.rank is needed to read the field.
                bean.rank = this.rank
                bean.rankType = rankType
                bean.country = country
                bean.province = province
                bean.city = city
                bean.district = district
                // The township value goes to the bean's street field, as it goes to the street
                // column in the cursor.
                bean.street = township
            }
        }
    }

}
