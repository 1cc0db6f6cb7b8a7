/*
 * Reads the MaMl authority settings from a cloud JSON string cached in shared preferences, using
 * the defaults when nothing is stored, and copies them into plain fields. Call loadCloudConfig
 * before reading removeResultCodes, which is lateinit and unset until then.
 */
package com.miui.personalassistant.maml.authority

import android.util.Log
import com.google.gson.Gson
import com.miui.personalassistant.utils.PreferenceUtils
import miui.drm.DrmManager

class MamlAuthorityConfigManager {
    /**
     * Defaults apply when no cloud string is stored; the interval default is six hours in
     * milliseconds.
     */
    data class MamlAuthorityConfig(
        val mamlAuthorityFailStrategy: Int = 0,
        val mamlAuthorityInterval: Long = 21600000L,//六小时校验一次
        /**
         * Authority return result to delete maml
         */
        val mamlAuthorityResultForRemove: String = DrmManager.DrmResult.DRM_ERROR_ASSET_NOT_MATCH.ordinal.toString()
    )
    var failStrategy = 0
    var authorityInterval = 0L
    lateinit var removeResultCodes: IntArray
    @Synchronized
    fun loadCloudConfig() {
        val key = String.format("cloud_torranor_store_%s", "mamlAuthorityConfig")
        val cloudResult: String = synchronized(key) {
            PreferenceUtils.sharedPreferences.getString(key, "")
        }
        var authorityMamlConfig: MamlAuthorityConfig
        if (cloudResult.isNotEmpty()) {
            authorityMamlConfig = Gson().fromJson(cloudResult, MamlAuthorityConfig::class.java)
        } else {
            authorityMamlConfig = MamlAuthorityConfig()
        }
        failStrategy = authorityMamlConfig.mamlAuthorityFailStrategy
        authorityInterval = authorityMamlConfig.mamlAuthorityInterval
        // Result codes are stored as a string and parsed into an int array here.
        removeResultCodes = parseRemoveResultCodes(authorityMamlConfig.mamlAuthorityResultForRemove)
        Log.i("MamlAuthorityConfigManager", "AuthorityFailMamlConfig  $authorityMamlConfig")
    }

    private fun parseRemoveResultCodes(rawCodes: String): IntArray {
        return try {
            // "3,5" gives [3, 5], "3" gives [3], and an empty string gives the asset-not-match
            // ordinal.
            when {
                rawCodes.isEmpty() -> intArrayOf(DrmManager.DrmResult.DRM_ERROR_ASSET_NOT_MATCH.ordinal)
                rawCodes.contains(",") -> rawCodes.split(",").map { it.toInt() }.toIntArray()
                else -> intArrayOf(rawCodes.toInt())
            }
        } catch (e: Exception) {
            Log.e("MamlAuthorityConfigManager", "loadCloudRemoveConfigFail")
            intArrayOf(DrmManager.DrmResult.DRM_ERROR_ASSET_NOT_MATCH.ordinal)
        }
    }

}
