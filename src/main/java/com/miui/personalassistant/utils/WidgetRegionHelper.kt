/*
 * Tracks in memory which widget ids belong to the RTK region and reports which of three regions a
 * widget id is in. save and delete maintain the set. read first asks the database whether the
 * widget is stored in PA at all, then checks the set.
 */
package com.miui.personalassistant.utils

import android.util.ArraySet
import com.miui.personalassistant.PAApplication
import java.util.Collections

object WidgetRegionHelper {
    const val REGION_RTK = 0
    const val REGION_COMPONENT = 1
    const val REGION_HOME = 2

    /**
     * Holds only ids saved with REGION_RTK. It is kept in memory only, so it is empty after a
     * process restart.
     */
    private val set: ArraySet<Int> = ArraySet(2)


    @JvmStatic
    fun save(appWidgetId: Int, region: Int) {
        if (region == REGION_RTK) {
            set.add(appWidgetId)
        } else {
            // Any other region removes the id, so saving a widget again as a component clears an
            // earlier RTK mark.
            delete(intArrayOf(appWidgetId))
        }
    }

    @JvmStatic
    fun delete(appWidgetIds: IntArray) {
        // Wraps the ids in a collection sized to the input; an empty array removes nothing.
        val list: Collection<Int> = when (appWidgetIds.size) {
            0 -> emptySet()
            1 -> Collections.singleton(appWidgetIds[0])
            else -> appWidgetIds.toCollection(LinkedHashSet(appWidgetIds.size))
        }
        set.removeAll(list)
    }

    @JvmStatic
    fun read(appWidgetId: Int): Int = when {
        // Example: an id missing from the widget table gives REGION_HOME even if it was saved as
        // RTK.
        !WidgetUtils.isWidgetInPA(PAApplication.instance, appWidgetId) -> REGION_HOME
        !set.contains(appWidgetId) -> REGION_COMPONENT
        else -> REGION_RTK
    }
}
