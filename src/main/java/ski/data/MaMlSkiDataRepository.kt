/*
 * Builds the data access points for ski score ranks: constructing a repository obtains a network
 * service from AccountClientFactory and a DAO from PADatabase, both typed as nullable, plus a
 * StringConcat instance. The companion object works without an instance. It reads two device
 * identifiers once, when the companion is first initialised, and keeps them for the life of the
 * process. It also offers two helpers: copyRankToDb copies one rank into a database bean, and
 * insertRankCursor flattens a current/max rank pair into one MatrixCursor row in the order of
 * COLUMNS.
 */
package ski.data

import android.database.MatrixCursor
import android.location.Location
import app.network.retrofit.AccountClientFactory
import app.privacy.PreferenceStore
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.dao.ski.MaMlSkiDao
import com.miui.personalassistant.database.repository.PADatabase
import com.miui.personalassistant.service.ski.bean.DataVelveNor
import com.miui.personalassistant.service.ski.bean.VelveNor
import com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean
import com.miui.personalassistant.travelservice.IndexedSupplier
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceIdUtils
import gamerank.StatInitializer
import gamerank.StringConcat
import java.util.concurrent.CountDownLatch

class MaMlSkiDataRepository {

    val service: BubbleClickListener?
    val rankCalculator: StringConcat
    val dao: MaMlSkiDao?

    init {
        // The property is nullable, so every caller must handle a missing service before using it.
        service =
            AccountClientFactory.getInstance(PAApplication.instance)
                .getService(BubbleClickListener::class.java)
        rankCalculator = StringConcat()
        // Also nullable; code that reaches the database through this repository has to check it
        // first.
        dao = PADatabase.getInstance(PAApplication.instance).maMlSkiDao
        PreferenceStore.prefs.getLong("last_query_location_info_time", 0L)
        PreferenceStore.prefs.getParcelable("last_location_info", Location::class.java, null)
        lazy(StatInitializer())
        CountDownLatch(1)
        lazy(IndexedSupplier(2))
    }

    companion object {
        val oaid: String
        val vaid: String

        /**
         * Overwrites the eight rank and location fields of the bean in place; the source's
         * township is stored as the bean's street, matching the street column names.
         */
        fun copyRankToDb(bean: SkiScoreRankDbBean, rank: VelveNor) {
            bean.score = rank.score
            bean.rank = rank.rank
            bean.rankType = rank.rankType
            bean.country = rank.country
            bean.province = rank.province
            bean.city = rank.city
            bean.district = rank.district
            bean.street = rank.township
        }

        /**
         * Produces exactly 17 values, one per entry of COLUMNS and in the same order, so changing
         * either list means changing both. MatrixCursor.addRow throws if the value count differs
         * from the cursor's column count.
         */
        fun insertRankCursor(cursor: MatrixCursor, rank: DataVelveNor) {
            var currentScore: Int
            var currentRank: Int
            var currentRankType: Int
            var maxScore: Int
            var maxRank: Int
            var maxRankType: Int
            // The code is copied through unchanged, even when both rank entries are null.
            val code: Int = rank.code
            val currentRankData: VelveNor? = rank.current
            val velveNor: VelveNor? = rank.max
            // A missing rank becomes score 0, rank -1 and type -1, with empty location strings.
            // Example: current null and max score 120, rank 3 give the row [code, 0, -1, -1, "",
            // "", "", "", "", 120, 3, …].
            if (currentRankData != null) {
                currentScore = currentRankData.score
                currentRank = currentRankData.rank
                currentRankType = currentRankData.rankType
            } else {
                currentScore = 0
                currentRank = -1
                currentRankType = -1
            }
            val currentCountry = currentRankData?.country ?: ""
            val currentProvince = currentRankData?.province ?: ""
            val currentCity = currentRankData?.city ?: ""
            val currentDistrict = currentRankData?.district ?: ""
            val currentRankDataTownship = currentRankData?.township ?: ""
            if (velveNor != null) {
                maxScore = velveNor.score
                maxRank = velveNor.rank
                maxRankType = velveNor.rankType
            } else {
                maxScore = 0
                maxRank = -1
                maxRankType = -1
            }
            val maxCountry = velveNor?.country ?: ""
            val maxProvince = velveNor?.province ?: ""
            val maxCity = velveNor?.city ?: ""
            val maxDistrict = velveNor?.district ?: ""
            val maxRankDataTownship = velveNor?.township ?: ""
            // Logs the whole objects through their toString, including null.
            DebugLog.debugLog("MaMlSkiDataRepository", "insertCursor currentRankData = $currentRankData")
            DebugLog.debugLog("MaMlSkiDataRepository", "insertCursor maxRankData = $velveNor")
            cursor.addRow(
                arrayOf<Any?>(
                    code, currentScore, currentRank, currentRankType,
                    currentCountry, currentProvince, currentCity, currentDistrict,
                    currentRankDataTownship, maxScore, maxRank, maxRankType,
                    maxCountry, maxProvince, maxCity, maxDistrict,
                    maxRankDataTownship
                )
            )
        }

        // Device identifiers, empty when unavailable
        init {
            oaid = DeviceIdUtils.getOaid(PAApplication.instance) ?: ""
            val context = PAApplication.instance
            // VAID is requested only when both provider fields are set; otherwise it stays empty
            // without calling the provider.
            val id = if (DeviceIdUtils.idProviderClass != null && DeviceIdUtils.idProviderInstance != null) {
                DeviceIdUtils.invokeIdMethod(context, DeviceIdUtils.getVaidMethod)
            } else {
                ""
            }
            // A null result from invokeIdMethod is also turned into an empty string.
            vaid = id ?: ""
        }
    }
}
