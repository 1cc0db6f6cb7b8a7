/*
 * Sorts preset categories ascending by priority parsed as an integer; null categories and null or
 * non-numeric priorities count as 0.
 */
package app.backscreen.preset

import com.miui.personalassistant.backscreen.store.model.PresetCategory

class CategoryPriorityComparator : Comparator<PresetCategory> {
    override fun compare(a: PresetCategory?, b: PresetCategory?): Int {
        val pa = a?.priority?.toIntOrNull() ?: 0
        val pb = b?.priority?.toIntOrNull() ?: 0
        return pa.compareTo(pb)
    }
}
