/*
 * Rebuilds a card whose cardContentEntity holds child cards into a DoubleColumnEntity, with the
 * first child on the left and the second on the right. It never returns null. A non-list entity,
 * an empty list or a failed cast still produces a DoubleColumnEntity with the missing sides unset
 * and a fresh BaseContentEntity as its expandContent.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.content.BaseContentEntity
import com.miui.personalassistant.picker.core.bean.Card

/**
 * 双列卡片转换器
 * cardContentEntity为List<Card>
 */
class DoubleColumnCardConverter : CardTransformer {

    override fun isAllowed(card: Card): Boolean = false

    override fun transform(card: Card, needDownload: Boolean): Card {
        // 设置leftCard rightCard 左右子卡片
        val doubleColumnEntity = DoubleColumnEntity()
        val contentList = card.cardContentEntity
        if (contentList is List<*>) {
            // If the first element is not a Card, the cast throws before the right side is read,
            // so both sides stay unset. A bad second element leaves only the right side unset.
            // Items beyond the second are ignored.
            try {
                val totalItems = contentList.size
                if (totalItems > 0) {
                    doubleColumnEntity.leftCard = contentList[0] as Card
                }
                if (totalItems > 1) {
                    doubleColumnEntity.rightCard = contentList[1] as Card
                }
            } catch (e: Exception) {
                Log.e(
                    TAG, "onDisplayCardConvert failed",
                    e
                )
            }
        }
        val expandContent = BaseContentEntity()
        doubleColumnEntity.expandContent = expandContent
        // The child list is replaced, so running this transform again would find a
        // DoubleColumnEntity instead of a list and produce an empty entity.
        card.cardContentEntity = doubleColumnEntity
        return card
    }

    companion object {
        private const val TAG = "DoubleColumnCardConverter"
    }
}
