/*
 * Builds a compressed JSON list of the unique widget codes gathered from three on-device sources.
 * getInstalledCodes works synchronously; fetchInstalledCodes runs it on TaskBase and returns what
 * the previous run cached.
 */
package app.picker.request2

import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.picker.repository.params.PickerPageListParams
import com.miui.personalassistant.utils.CompressUtil
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import app.task2.TaskBase

object InstalledWidgetCodes {

    @Volatile
    @get:JvmName("cachedInstalledCodes")
    var installedCodes: String? = null

    fun getInstalledCodes(): String {
        // A LinkedHashSet, so each code is kept once in first-seen order; with no application
        // instance an empty JSON array is compressed.
        val trackIds = mutableSetOf<String>()
        PAApplication.instance?.let {
            WidgetRepository(it).getAll()?.forEach { info ->
                if (info.implUniqueCode.isNullOrEmpty().not() && trackIds.contains(info.implUniqueCode).not()) {
                    info.implUniqueCode?.let { uniqueCode -> trackIds.add(uniqueCode) }
                }
            }
            LauncherFavoritesHelper.getMamlInfosWithResPath(it)?.forEach { info ->
                if (info.implUniqueCode?.length ?: 0 > 0 && trackIds.contains(info.implUniqueCode).not()) {
                    info.implUniqueCode?.let { uniqueCode -> trackIds.add(uniqueCode) }
                }
            }
            LauncherFavoritesHelper.getValidWidgetInfos(it)?.forEach { info ->
                if (info.implUniqueCode?.length ?: 0 > 0 && trackIds.contains(info.implUniqueCode).not()) {
                    info.implUniqueCode?.let { uniqueCode -> trackIds.add(uniqueCode) }
                }
            }
        }
        return trackIds.map {
             PickerPageListParams.InstalledWidgetInfo(it)
        }.run {
            CompressUtil.compress(Gson().toJson(this))
        }
    }

    fun fetchInstalledCodes(): String? {
        // 异步刷新，本次返回上一次缓存的结果
        TaskBase.execute {
            installedCodes = getInstalledCodes()
        }
        // Returns null until the first background run has finished.
        return installedCodes
    }
}
