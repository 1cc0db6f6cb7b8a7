/*
 * Builds the beginner-guide card's exposure cache. Per-day maximums and day indices come from a
 * cloud config JSON kept in preferences. Counts already shown and day timestamps are then carried
 * over from stored data. That data is either an older timestamp-to-count map, which is converted,
 * stored as cache JSON and then blanked, or that cache JSON itself. Timestamps are anchored at
 * noon of the first stored day and advanced by the gaps between configured day indices.
 */
package widget.beginner

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import app.privacy.PreferenceStore
import torrolix.DataStoreWriter
import com.miui.personalassistant.service.zalneza.beginner.entity.BeginnerGuiderExposureCache
import com.miui.personalassistant.service.zalneza.beginner.entity.BeginnerGuiderExposureCloudConfig
import com.miui.personalassistant.service.zalneza.beginner.entity.DayExposureData
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog
import java.util.Calendar
import kotlin.math.min

object BeginnerGuiderExposureHelper {

    @JvmStatic
    @WorkerThread
    fun getExposureCache(): BeginnerGuiderExposureCache {
        val key = String.format("cloud_torranor_store_%s", "beginner_guide_cloud_torranor")
        val configJson: String = synchronized(key) { PreferenceStore.prefs.getString(key, "") }
        JsonHelper.GSON.fromJson(configJson, BeginnerGuiderExposureCloudConfig::class.java)
            .let {
                // A null parse result, as Gson gives for an empty string, and a config reporting
                // isEmpty both fall back to a default config.
                if (it?.isEmpty != false) {
                    AppLog.warning(
                        "SmallBeginnerGuiderWidgetHelper",
                        "getExposeCloudConfig exposeCloudConfig empty"
                    )
                    BeginnerGuiderExposureCloudConfig()
                } else {
                    AppLog.info(
                        "SmallBeginnerGuiderWidgetHelper",
                        "getExposeCloudConfig exposeCloudConfig result:$configJson"
                    )
                    it
                }
            }
            .let { config ->
                BeginnerGuiderExposureCache().also { cache ->
                    config.exposureConfigs.forEach {
                        // One DayExposureData per configured entry, in config order. Counts and
                        // timestamps are filled in by the merge step below.
                        cache.dayAlreadyExposureData.add(
                            DayExposureData().also { data ->
                                data.maxExposureCount = it.maxExposureCount
                                data.dayIndex = it.dayIndex
                            }
                        )
                    }

                    cache.maxExposureDays = config.maxExposureDays
                }
            }
            .let { newExposureCache ->
                val oldExposureRecord =
                    PreferenceStore.prefs.getString("beginner_guide_card_exposure_record", "")
                        ?: ""
                // A stored old record takes priority. Only when it is empty is the cache JSON
                // consulted, and either branch returns from getExposureCache directly.
                if (TextUtils.isEmpty(oldExposureRecord)) {
                    val oldExposureCache =
                        PreferenceStore.prefs.getString("beginner_guide_card_exposure_cache", "")
                            ?: ""
                    return getExposureCacheWithNewCache(
                        oldExposureCache,
                        newExposureCache
                    )
                }
                return getExposureCacheWithOldRecord(
                    oldExposureRecord,
                    newExposureCache
                )
            }
    }

    private fun getExposureCacheWithOldRecord(
        oldExposureRecord: String,
        newExposureCache: BeginnerGuiderExposureCache
    ): BeginnerGuiderExposureCache {
        // Sorting by timestamp key puts the days in time order, so list position i is matched to
        // configured day i.
        val sortedRecordList = Gson().fromJson<MutableMap<Long, Int>>(
            oldExposureRecord,
            ExposureRecordType().type
        )
            .toSortedMap()
            .toList()
        // An empty record returns the config-derived cache untouched, and the old record is not
        // blanked.
        if (sortedRecordList.isEmpty()) {
            AppLog.info(
                "SmallBeginnerGuiderWidgetHelper",
                "getExposureCacheWithOldRecord sortedRecordList is empty"
            )
            return newExposureCache
        }

        // The earliest record's day at 12:00 anchors all timestamps. For example, a first record
        // at 08:30 gives noon of that same day.
        val firstTimeMills = getCalendarAtNoon(sortedRecordList[0].first!!).timeInMillis
        val sortedRecordCount = sortedRecordList.size
        val exposureCacheCount = newExposureCache.dayAlreadyExposureData.size
        // Only the overlap is copied. With 5 records and 3 configured days, records 4 and 5 are
        // dropped; with 2 records, day 3 onward keeps its initial count.
        val dayCount = min(sortedRecordCount, exposureCacheCount)
        val formatTime = TimeUtils.getFormatTimeString(firstTimeMills)
        AppLog.info(
            "SmallBeginnerGuiderWidgetHelper",
            "getExposureCacheWithOldRecord newExposureCacheSize:$exposureCacheCount, " +
                    "oldSortedRecordSize:$sortedRecordCount, oldStartTimeMills:$formatTime"
        )
        for (i in 0 until dayCount) {
            newExposureCache.dayAlreadyExposureData[i].exposureCount = sortedRecordList[i].second
        }

        val calendar = getCalendarAtNoon(firstTimeMills)
        for (i in 0 until exposureCacheCount) {
            val exposureData = newExposureCache.dayAlreadyExposureData[i]
            if (i == 0) {
                exposureData.timestamp = calendar.timeInMillis
                continue
            }

            val lastExposureData = newExposureCache.dayAlreadyExposureData[i - 1]
            val dayDiff = exposureData.dayIndex - lastExposureData.dayIndex
            // Field 5 is Calendar.DATE. With day indices 1, 2, 4, the timestamps fall at noon of
            // the first day, one day later and three days later.
            calendar.add(5, dayDiff)
            exposureData.timestamp = calendar.timeInMillis
        }

        // Once this empty record is read back, getExposureCache takes the cache-JSON path and
        // reads the cache stored next.
        DataStoreWriter.putString("beginner_guide_card_exposure_record", "")
        DataStoreWriter.putString(
            "beginner_guide_card_exposure_cache",
            JsonHelper.GSON.toJson(newExposureCache)
        )
        // Set only after serialising, so the stored JSON carries the flag's earlier value.
        newExposureCache.hasExposure = true
        return newExposureCache
    }

    @JvmStatic
    fun getCalendarAtNoon(timeMills: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeMills
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the result is
        // 12:00:00.000 of the same local day.
        calendar[11] = 12
        calendar[12] = 0
        calendar[13] = 0
        calendar[14] = 0
        return calendar
    }

    private fun getExposureCacheWithNewCache(
        oldExposureCacheJson: String,
        newExposureCache: BeginnerGuiderExposureCache
    ): BeginnerGuiderExposureCache {
        JsonHelper.GSON.fromJson(oldExposureCacheJson, BeginnerGuiderExposureCache::class.java)
            .let {
                // A null result (empty string) or empty stored cache returns the config-derived
                // cache with hasExposure left unchanged.
                if (it == null || it.isEmpty) {
                    AppLog.info(
                        "SmallBeginnerGuiderWidgetHelper",
                        "getExposureCacheWithNewCache oldExposureCache is empty"
                    )
                    return newExposureCache
                }

                val newExposureCacheSize = newExposureCache.dayAlreadyExposureData.size
                val oldExposureCacheSize = it.dayAlreadyExposureData.size
                val oldStartTimeMills = it.dayAlreadyExposureData[0].timestamp
                val formatTime = TimeUtils.getFormatTimeString(oldStartTimeMills)
                AppLog.info(
                    "SmallBeginnerGuiderWidgetHelper",
                    "getExposureCacheWithNewCache newExposureCacheSize:$newExposureCacheSize, " +
                            "oldExposureCacheSize:$oldExposureCacheSize, oldStartTimeMills:$formatTime"
                )
                // Counts are copied by position, so day i of the new config inherits the stored
                // day i's count regardless of dayIndex.
                val dayCount = min(newExposureCacheSize, oldExposureCacheSize)
                for (i in 0 until dayCount) {
                    newExposureCache.dayAlreadyExposureData[i].exposureCount =
                        it.dayAlreadyExposureData[i].exposureCount
                }

                // Timestamps are rebuilt from the stored start rather than copied. A new config
                // with indices 0 and 2 therefore places the second day two days after that start.
                val calendar = getCalendarAtNoon(oldStartTimeMills)
                var dayIndex = 0
                for (j in 0 until newExposureCacheSize) {
                    val exposureData = newExposureCache.dayAlreadyExposureData[j]
                    if (j == 0) {
                        dayIndex = exposureData.dayIndex
                        exposureData.timestamp = calendar.timeInMillis
                    } else {
                        calendar.add(5, exposureData.dayIndex - dayIndex)
                        dayIndex = exposureData.dayIndex
                        exposureData.timestamp = calendar.timeInMillis
                    }
                }
                // Unlike the old-record path, the rebuilt cache is not written back here.
                newExposureCache.hasExposure = true
                return newExposureCache
            }
    }

    /**
     * Logs the cache header and then one line per day with index, timestamp, count and maximum.
     */
    @JvmStatic
    fun logExposureCache(tag: String, cache: BeginnerGuiderExposureCache) {
        AppLog.info(
            "SmallBeginnerGuiderWidgetHelper",
            "$tag exposureCache maxExposureDays:${cache.maxExposureDays}"
        )

        val dayData = cache.dayAlreadyExposureData
        for (index in dayData.indices) {
            val exposureData = dayData[index]
            AppLog.info(
                "SmallBeginnerGuiderWidgetHelper",
                "$tag exposureCache item$index: dayIndex=${exposureData.dayIndex}, " +
                        "timestamp=${TimeUtils.getFormatTimeString(exposureData.timestamp)}, " +
                        "exposureCount=${exposureData.exposureCount}, " +
                        "maxExposureCount:${exposureData.maxExposureCount}"
            )
        }
    }
}
