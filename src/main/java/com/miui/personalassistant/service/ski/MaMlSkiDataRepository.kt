/*
 * Reads the device region once and turns ski rank data into a database bean or a MatrixCursor row.
 * The companion's region values are computed on first access to the companion. copyRankToBean
 * copies one VelveNor into a SkiScoreRankDbBean. fillCursorRow lays a DataVelveNor out as one
 * cursor row, putting a default wherever a value is missing. Instances hold the network service,
 * the DAO and two concurrency primitives.
 */
package com.miui.personalassistant.service.ski

import android.database.MatrixCursor
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.repository.PADatabase
import com.miui.personalassistant.service.ski.bean.DataVelveNor
import com.miui.personalassistant.service.ski.bean.VelveNor
import com.miui.personalassistant.service.ski.bean.SkiScoreRankDbBean
import com.miui.personalassistant.service.ski.utils.SkiLocationHelper
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.RegionUtils
import network.NetworkClient
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch

class MaMlSkiDataRepository {
    companion object {

        /**
         * Computed once, on first access to the companion; a null region becomes an empty string.
         */
        val deviceRegion = RegionUtils.getRegion(PAApplication.instance) ?: ""

        /**
         * Empty when RegionUtils has no name or code tables, or when the name lookup returns null.
         */
        val deviceRegionName = (if (RegionUtils.regionNames != null && RegionUtils.regionCodes != null)
            RegionUtils.getRegionName(PAApplication.instance, RegionUtils.currentRegion) else "") ?: ""


        /**
         * Overwrites the bean's rank fields in place; the VelveNor township value goes into the
         * bean's street field.
         */
        public fun copyRankToBean(bean: SkiScoreRankDbBean,score:VelveNor){
            bean.score = score.score
            bean.rank = score.rank
            bean.rankType = score.rankType
            bean.country = score.country
            bean.province = score.province
            bean.city = score.city
            bean.district = score.district
            bean.street = score.township
        }

        /**
         * The row's values must follow the cursor's column order: code, then the current score,
         * rank, rank type and five location fields, then the same nine for max. A missing block
         * gives score 0, rank and rank type -1, and empty location strings. For example, with max
         * null the row ends in 0, -1, -1, "", "", "", "", "".
         */
        public fun fillCursorRow(skiCursor: MatrixCursor, dataVelveNor: DataVelveNor)
        {
            val code = dataVelveNor.code

            val current = dataVelveNor.current
            val currentScore = current?.score ?: 0
            val currentRank = current?.rank ?: -1
            val currentRankType = current?.rankType ?: -1

            val country = current?.country ?: ""
            val province = current?.province ?: ""
            val city = current?.city ?: ""
            val district = current?.district ?: ""
            val township = current?.township ?: ""

            val max = dataVelveNor.max
            val maxScore = max?.score ?:0

            val maxRank = max?.rank ?: -1
            val maxRankType = max?.rankType ?:-1

            val maxCountry = max?.country ?: ""
            val maxProvince = max?.province ?: ""
            val maxCity = max?.city ?: ""
            val maxDistrict = max?.district ?: ""
            val maxTownship = max?.township ?: ""

            AppLog.log(
                "MaMlSkiDataRepository",
                "insertCursor currentRankData = $current"
            )
            AppLog.log(
                "MaMlSkiDataRepository",
                "insertCursor maxRankData = $max"
            )

            skiCursor.addRow(
                arrayOf<Any>(
                    code,
                    currentScore,
                    currentRank,
                    currentRankType,
                    country,
                    province,
                    city,
                    district,
                    township,
                    maxScore,
                    maxRank,
                    maxRankType,
                    maxCountry,
                    maxProvince,
                    maxCity,
                    maxDistrict,
                    maxTownship
                )
            )
        }
    }

    private val service = NetworkClient.getInstance(PAApplication.instance).create(SkiService::class.java)
    private val phoneNumberUtil = com.google.i18n.phonenumbers.a_2()
    private val skiDao = PADatabase.getInstance(PAApplication.instance).getMaMlSkiDao()
    private val locationHelper = SkiLocationHelper()
    /**
     * It starts with a count of one, so any await blocks until a single countDown.
     */
    private val blockCountDownLatch = CountDownLatch(1)
    /**
     * Created on first use, it holds at most one DataVelveNor.
     */
    private val mRequestData by lazy { ArrayBlockingQueue<DataVelveNor>(1) }
}
