/*
 * Gathers the implementation unique codes of installed widgets from three sources, drops
 * duplicates and blank codes, and stores them as Base64-compressed JSON. fetchUniqueCodes posts a
 * UniqueCodeFetcher to TaskScheduler and returns the cached string at once, so a caller gets the
 * result of an earlier build, or null if no build has finished yet. The cache field is volatile so
 * that the value the runnable writes is seen by threads that read it later.
 */
package app.filter

import com.google.gson.Gson
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.database.repository.WidgetRepository
import com.miui.personalassistant.picker.repository.params.PickerPageListParams
import com.miui.personalassistant.utils.CompressionUtils
import com.miui.personalassistant.utils.WidgetUploadUtils
import app.task2.TaskScheduler

object InstalledWidgetHelper {

    @Volatile
    private var compressedUniqueCodes: String? = null

    /**
     * The returned value is read right after posting, so it does not include the build just
     * scheduled.
     */
    fun fetchUniqueCodes(): String? {
        TaskScheduler.post(UniqueCodeFetcher())
        return compressedUniqueCodes
    }

    fun buildInstalledWidgetJson(): String {
        val uniqueCodes = ArrayList<String>()

        // If there is no application instance, the list stays empty and the method returns the
        // compressed form of an empty JSON array.
        PAApplication.instance?.let { app ->
            val repo = WidgetRepository(app)
            // Codes keep first-seen order: repository entries, then MAML infos, then installed
            // widget infos. For example, "a", "", "a", "b" gives ["a", "b"].
            repo.all?.forEach { widgetEntity ->
                widgetEntity.implUniqueCode?.let { code ->
                    if (code.isNotEmpty() && !uniqueCodes.contains(code)) {
                        uniqueCodes.add(widgetEntity.implUniqueCode)
                    }
                }
            }

            WidgetUploadUtils.getMamlInfosWithResPath(app)?.forEach { mamlInfo ->
                mamlInfo.implUniqueCode?.let { code ->
                    if (code.isNotEmpty() && !uniqueCodes.contains(code)) {
                        uniqueCodes.add(code)
                    }
                }
            }

            WidgetUploadUtils.getWidgetInfosInstalled(app)?.forEach { widgetInfo ->
                widgetInfo.implUniqueCode?.let { code ->
                    if (code.isNotEmpty() && !uniqueCodes.contains(code)) {
                        uniqueCodes.add(code)
                    }
                }
            }
        }

        val result = ArrayList<PickerPageListParams.InstalledWidgetInfo>(uniqueCodes.size)
        uniqueCodes.forEach { uniqueCode ->
            result.add(PickerPageListParams.InstalledWidgetInfo(uniqueCode))
        }

        // Each code is wrapped as an InstalledWidgetInfo before serializing, so the JSON is an
        // array of objects rather than bare strings.
        return CompressionUtils.compressToBase64(Gson().toJson(result))
    }

    private class UniqueCodeFetcher : Runnable {
        override fun run() {
            InstalledWidgetHelper.compressedUniqueCodes = InstalledWidgetHelper.buildInstalledWidgetJson()
        }
    }
}
