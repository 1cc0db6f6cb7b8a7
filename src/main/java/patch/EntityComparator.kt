package patch

import com.miui.personalassistant.database.entity.WidgetInfoEntity

/**
 * Orders stored widgets of one product by their place on the home page, top row first, then left
 * to right: when lite merges duplicate cards, the first, top-left one is the one kept.
 */
class EntityComparator : Comparator<WidgetInfoEntity> {
    override fun compare(a: WidgetInfoEntity, b: WidgetInfoEntity): Int =
        if (a.cellY != b.cellY) a.cellY.compareTo(b.cellY) else a.cellX.compareTo(b.cellX)
}
