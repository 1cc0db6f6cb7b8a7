/*
 * Converts cards exactly as HorizontalScrollCardConverter does, except that it supplies its own
 * createRegularWidgetEntity. That override accepts the same origin styles 1, 2, 6 and 5. Unlike
 * the base version, it leaves the item's buttonAdd untouched. The wrapped item is the original
 * object, not a copy.
 */
package app.picker

import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity

/**
 * Single widget card converter, process the filter logic & build down same as
 * HorizontalScrollCardConverter
 */
class SingleWidgetCardConverter : HorizontalScrollCardConverter() {

    override fun createRegularWidgetEntity(
        contentItem: WidgetContentEntity,
        payIcon: String?
    ): RegularWidgetEntity? {
        val isSupportedStyle =
            contentItem.expandContent?.originStyle in listOf(1, 2, 6, 5)
        if (!isSupportedStyle) {
            return null
        }
        val entity = RegularWidgetEntity()
        entity.payIcon = payIcon
        val list = ArrayList<WidgetContentEntity>()
        list.add(contentItem)
        entity.cardContentList = list
        return entity
    }
}
