/*
 * Orders preset categories by ascending numeric priority, where a missing or non-numeric priority
 * counts as 0; elements of another type throw on the cast.
 */
package app.backscreen.preset

import com.miui.personalassistant.backscreen.store.model.PresetCategory
import java.util.Comparator

class PresetCategoryComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val p1 = (o1 as PresetCategory).priority?.toIntOrNull() ?: 0
        val p2 = (o2 as PresetCategory).priority?.toIntOrNull() ?: 0
        return p1.compareTo(p2)
    }
}
