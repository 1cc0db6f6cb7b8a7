/*
 * Builds the per-day exposure cache for the beginner guide from a cloud config stored in
 * preferences, then carries earlier exposure counts into it. The config fixes which days exist
 * (dayIndex) and each day's cap; earlier counts come either from a legacy timestamp-to-count
 * record or from a previously stored cache. Only the legacy path writes back to storage: it clears
 * that record and saves the migrated cache. Both paths anchor every day's timestamp to local noon
 * through getNoonCalendar. logExposureCache only prints a cache.
 */
package beginner.cache

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.beginner.entity.BeginnerGuiderExposureCache
import com.miui.personalassistant.service.zalneza.beginner.entity.BeginnerGuiderExposureCloudConfig
import com.miui.personalassistant.service.zalneza.beginner.entity.DayExposureData
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.express.util.TimeUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter
import java.util.Calendar
import java.util.TreeMap

object BeginnerGuiderExposureHelper {

    @JvmStatic
    @WorkerThread
    fun getExposureCache(): BeginnerGuiderExposureCache {
        val key = String.format("cloud_torranor_store_%s", "beginner_guide_cloud_torranor")
        var exposeCloudConfigJSONStr = ""
        synchronized(key) {
            exposeCloudConfigJSONStr = PreferenceUtils.preferences.getString("${key}", "")
        }
        val exposeCloudConfig = JsonUtils.GSON.fromJson(exposeCloudConfigJSONStr, BeginnerGuiderExposureCloudConfig::class.java)
        val realExposeCloudConfig: BeginnerGuiderExposureCloudConfig
        // A null parse result (for example from the empty default string) and a config whose
        // isEmpty is true are treated the same way, so a default config is used from here on.
        if (exposeCloudConfig?.isEmpty != false) {
            AppLog.warning("SmallBeginnerGuiderWidgetHelper", "getExposeCloudConfig exposeCloudConfig empty")
            realExposeCloudConfig = BeginnerGuiderExposureCloudConfig()
        } else {
            AppLog.info("SmallBeginnerGuiderWidgetHelper", "getExposeCloudConfig exposeCloudConfig result:${exposeCloudConfigJSONStr}")
            realExposeCloudConfig = exposeCloudConfig
        }

        // Each config entry becomes one day with its dayIndex and maxExposureCount; exposureCount
        // and timestamp are filled in further down, and only when earlier data exists.
        val newExposureCache = BeginnerGuiderExposureCache()
        realExposeCloudConfig.exposureConfigs.forEach {
            val item = DayExposureData()
            item.maxExposureCount = it.maxExposureCount
            item.dayIndex = it.dayIndex

            newExposureCache.dayAlreadyExposureData.add(item)
        }
        newExposureCache.maxExposureDays = realExposeCloudConfig.maxExposureDays

        // Whether this record is empty picks the path: empty means read the stored cache below,
        // non-empty means migrate the record.
        val oldExposureCacheSort =
            PreferenceUtils.preferences.getString("beginner_guide_card_exposure_record", "") ?: ""
        // Without a legacy record, carry the counts over from the previously stored cache
        if (TextUtils.isEmpty(oldExposureCacheSort)) {
            val oldExposureCacheJSONStr =
                PreferenceUtils.preferences.getString("beginner_guide_card_exposure_cache", "") ?: ""
            val oldExposureCache =
                JsonUtils.GSON.fromJson(oldExposureCacheJSONStr, BeginnerGuiderExposureCache::class.java)

            // With no usable stored cache, the fresh cache is returned as built: no counts, no
            // timestamps, hasExposure left at its default and nothing written.
            if (oldExposureCache?.isEmpty != false) {
                AppLog.info("SmallBeginnerGuiderWidgetHelper", "getExposureCacheWithNewCache oldExposureCache is empty")
            } else {
                val newExposureCacheSize = newExposureCache.dayAlreadyExposureData.size

                val oldExposureCacheSize = oldExposureCache.dayAlreadyExposureData.size
                val startTimeMills = oldExposureCache.dayAlreadyExposureData[0].timestamp
                val startDateFormat = TimeUtils.getFormatTimeString(startTimeMills)

                AppLog.info(
                    "SmallBeginnerGuiderWidgetHelper",
                    "getExposureCacheWithNewCache newExposureCacheSize:${newExposureCacheSize}, oldExposureCacheSize:${oldExposureCacheSize}, oldStartTimeMills:${startDateFormat}"
                )

                // Counts are matched by list position, not by dayIndex. With 5 stored days and 3
                // configured days, only the first 3 counts are copied; extra configured days keep
                // their default count.
                val commonSize = Math.min(newExposureCacheSize, oldExposureCacheSize)
                for (i in 0 until commonSize) {
                    val item = oldExposureCache.dayAlreadyExposureData[i]
                    val newItem = newExposureCache.dayAlreadyExposureData[i]
                    newItem.exposureCount = item.exposureCount
                }

                // Timestamps are rebuilt from noon of the first stored day, stepping by dayIndex
                // gaps. For a first stored day at 09:30 on the 5th and dayIndex values 0, 1, 3,
                // the days get noon on the 5th, 6th and 8th.
                val needUpdateCalendar = getNoonCalendar(startTimeMills)
                var lastDayIndex = 0
                newExposureCache.dayAlreadyExposureData.forEachIndexed { index, item ->
                    if (index == 0) {
                        item.timestamp = needUpdateCalendar.timeInMillis
                        lastDayIndex = item.dayIndex
                    } else {
                        // The gap follows the config order as given: a repeated dayIndex gives 0
                        // and reuses the previous date, and a smaller one moves the date back.
                        val diffDay = item.dayIndex - lastDayIndex
                        needUpdateCalendar.add(Calendar.DAY_OF_MONTH, diffDay)
                        item.timestamp = needUpdateCalendar.timeInMillis
                        lastDayIndex = item.dayIndex
                    }
                }
                // This merged cache is returned without being saved.
                newExposureCache.hasExposure = true
            }
            return newExposureCache
        }

        // Migrate the legacy timestamp-to-count record into the new cache and persist it
        val sortList = TreeMap(
            Gson().fromJson<Map<Long, Int>>(oldExposureCacheSort, ExposureRecordTypeToken().type)
        ).toList()
        // An empty legacy record returns the fresh cache and leaves the record in storage.
        if (sortList.isEmpty()) {
            AppLog.info("SmallBeginnerGuiderWidgetHelper", "getExposureCacheWithOldRecord sortedRecordList is empty")
            return newExposureCache
        }
        // The TreeMap orders entries by ascending timestamp, so the first pair is the earliest
        // recorded exposure and the start of day one.
        var startTimeMills = sortList[0].first
        val startCalendar = getNoonCalendar(startTimeMills)
        startTimeMills = startCalendar.timeInMillis
        val oldExposureCacheSize = sortList.size

        val newExposureCacheSize = newExposureCache.dayAlreadyExposureData.size
        val commonSize = Math.min(oldExposureCacheSize, newExposureCacheSize)

        val startDateFormat = TimeUtils.getFormatTimeString(startTimeMills)
        AppLog.info(
            "SmallBeginnerGuiderWidgetHelper",
            "getExposureCacheWithOldRecord newExposureCacheSize:${newExposureCacheSize}, oldSortedRecordSize:${oldExposureCacheSize}, oldStartTimeMills:${startDateFormat}"
        )

        // The legacy counts are assigned in timestamp order to the configured days by position;
        // beyond the first entry, their own timestamps are not used.
        for (i in 0 until commonSize) {
            val itemNewCache = newExposureCache.dayAlreadyExposureData[i]
            val itemOldCache = sortList[i]
            itemNewCache.exposureCount = itemOldCache.second
        }

        // startTimeMills is already at noon, so this calendar starts on that same instant and
        // steps forward by dayIndex gaps exactly as in the branch above.
        val needUpdateCalendar = getNoonCalendar(startTimeMills)
        var lastDayIndex = 0
        newExposureCache.dayAlreadyExposureData.forEachIndexed { index, item ->
            if (index == 0) {
                item.timestamp = needUpdateCalendar.timeInMillis
                lastDayIndex = item.dayIndex
            } else {
                val diffDay = item.dayIndex - lastDayIndex
                needUpdateCalendar.add(Calendar.DAY_OF_MONTH, diffDay)
                item.timestamp = needUpdateCalendar.timeInMillis
                lastDayIndex = item.dayIndex
            }
        }
        // Clearing the legacy record and storing the migrated cache under the key the other branch
        // reads lets later calls take that branch instead of migrating again.
        DataStoreWriter.putString("beginner_guide_card_exposure_record", "")
        DataStoreWriter.putString("beginner_guide_card_exposure_cache", JsonUtils.GSON.toJson(newExposureCache))
        newExposureCache.hasExposure = true
        return newExposureCache
    }

    @JvmStatic
    fun getNoonCalendar(timestamp: Long): Calendar {
        return Calendar.getInstance().apply {
            this.timeInMillis = timestamp
            this.set(Calendar.HOUR_OF_DAY, 12)
            this.set(Calendar.MINUTE, 0)
            this.set(Calendar.SECOND, 0)
            this.set(Calendar.MILLISECOND, 0)
        }
    }

    @JvmStatic
    fun logExposureCache(tag: String, cache: BeginnerGuiderExposureCache) {
        AppLog.info("SmallBeginnerGuiderWidgetHelper", "$tag exposureCache maxExposureDays:${cache.maxExposureDays}")

        val data = cache.dayAlreadyExposureData
        val size = data.size

        for (i in 0 until size) {
            val item = data[i]
            AppLog.info(
                "SmallBeginnerGuiderWidgetHelper",
                "$tag exposureCache item${i}: dayIndex=${item.dayIndex}, timestamp=${TimeUtils.getFormatTimeString(item.timestamp)}, exposureCount=${item.exposureCount}, maxExposureCount:${item.maxExposureCount}"
            )
        }
    }
}
