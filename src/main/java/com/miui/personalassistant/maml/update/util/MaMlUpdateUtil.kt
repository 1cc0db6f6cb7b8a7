/*
 * Keeps the once-a-day bookkeeping for MaMl updates and converts data for the update request. The
 * last update time is read from PreferenceStore's shared preferences and written through
 * DataStoreWriter under the same key. isUpdatedToday compares that time with the current calendar
 * day. The other helpers derive a cache directory from a package path and map MaMlUpdateInfo
 * entries into request UpdateInfo objects, dropping invalid ones.
 */
package com.miui.personalassistant.maml.update.util

import app.privacy.PreferenceStore
import torrolix.DataStoreWriter

import android.text.TextUtils

import com.miui.personalassistant.maml.update.entity.MaMlUpdateInfo
import com.miui.personalassistant.maml.update.request.MaMlUpdateParams

import java.util.Calendar
import java.util.Date


internal object MaMlUpdateUtil {

    fun isUpdatedToday(): Boolean {
        val lastUpdateTime = getLastUpdateTime()
        // A missing value reads as -1, and any time of zero or less counts as never updated.
        if (lastUpdateTime <= 0) return false
        return isToday(lastUpdateTime)
    }

    private fun getLastUpdateTime(): Long {
        return PreferenceStore.sharedPreferences.getLong("maml_update_last_update_time", -1)
    }

    fun updateLastUpdateTimeToNow() {
        setLastUpdateTime(System.currentTimeMillis())
    }

    /**
     * Both times are placed in the default time zone via Calendar.getInstance, and only year,
     * month and day of month are compared. So 23:59 and 00:01 on the next day count as different
     * days.
     */
    private fun isToday(timeMillis: Long): Boolean {
        val date = Date(timeMillis)
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val minute: Int = calendar.get(Calendar.MINUTE)
        val second: Int = calendar.get(Calendar.SECOND)

        val nowTimeMillis = System.currentTimeMillis()
        val todayDate = Date(nowTimeMillis)
        val todayCalendar = Calendar.getInstance()
        todayCalendar.setTime(todayDate)
        val todayYear: Int = todayCalendar.get(Calendar.YEAR)
        val todayMonth: Int = todayCalendar.get(Calendar.MONTH)
        val todayDay: Int = todayCalendar.get(Calendar.DAY_OF_MONTH)
        val todayHour: Int = todayCalendar.get(Calendar.HOUR_OF_DAY)
        val todayMinute: Int = todayCalendar.get(Calendar.MINUTE)
        val todaySecond: Int = todayCalendar.get(Calendar.SECOND)
        return year != -1 && year == todayYear && month != -1 && month == todayMonth && day != -1 && day == todayDay
    }

    private fun setLastUpdateTime(time: Long) {
        DataStoreWriter.putLong("maml_update_last_update_time", time)
    }

    /**
     * Returns the part of pkgPath before its last "/". Null is returned for a null or
     * empty path, or when that index is 0 or less.
     */
    fun getMaMlCacheDir(pkgPath: String?): String? {
        if (!TextUtils.isEmpty(pkgPath)) {
            pkgPath!!
            val cutIndex = pkgPath.lastIndexOf("/")
            // For /a/b/pkg.zip the result is /a/b, while pkg.zip (index -1) and /pkg.zip (index 0)
            // both give null.
            if (cutIndex > 0) {
                return pkgPath.substring(0, cutIndex)
            }
        }
        return null
    }

    private fun createUpdateInfoByMaMlUpdateInfo(updateInfo: MaMlUpdateInfo?): MaMlUpdateParams.UpdateInfo? {
        // Entries with an empty product id or a negative version are rejected, while version 0 is
        // accepted.
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.productId) || updateInfo.mamlVersion < 0) {
            return null
        }
        return MaMlUpdateParams.UpdateInfo(
            updateInfo.productId,
            updateInfo.mamlVersion
        )
    }

    fun toUpdateInfoList(srcList: List<MaMlUpdateInfo>?): List<MaMlUpdateParams.UpdateInfo>? {
        // Null or empty input gives null, while a non-empty list whose entries are all invalid
        // gives an empty list.
        if (srcList.isNullOrEmpty()) return null
        val result = arrayListOf<MaMlUpdateParams.UpdateInfo>()
        srcList.run {
            forEach {
                createUpdateInfoByMaMlUpdateInfo(it).let { updateInfo ->
                    if (updateInfo == null) return@forEach
                    result.add(updateInfo)
                }
            }
        }
        return result
    }
}
