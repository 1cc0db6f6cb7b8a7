/*
 * Expands one horizontal-scroll card into child cards, one for each supported content item, and
 * converts each child with the transformer that CardTransformers returns for key 1. transform
 * parses the property and calls buildCardList, which uses the overridable
 * createRegularWidgetEntity to wrap each item. transform then remaps each item's implType and
 * retags the card as type 4. An empty child list or an exception returns null. isAllowed and
 * transform are final, so subclasses can change only createRegularWidgetEntity.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import card.transform.CardTransformers
import com.miui.personalassistant.picker.bean.cards.HorizontalScrollEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.CollectionUtils2
import com.miui.personalassistant.utils.JsonUtils

/**
 * Horizontal scroll card converter
 */
open class HorizontalScrollCardConverter : CardTransformer {

    final override fun isAllowed(card: Card): Boolean = false

    final override fun transform(card: Card, needDownload: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }

        // The !! on the parse result makes a null entity throw. The catch then returns null,
        // like the other failures.
        return try {
            // 1. Parse the entity from property
            val entity =
                JsonUtils.gson.fromJson(card.property, HorizontalScrollEntity::class.java)!!
            // 2. Build cardList by mapping each cardContentList item
            entity.cardList = buildCardList(entity, card, needDownload)
            // 3. Add implType mapping
            val contentList = entity.cardContentList
            // The child cards hold these same item objects, so this remapping reaches them too,
            // but only after the key-1 transformer has already processed them with the original
            // value.
            if (!contentList.isNullOrEmpty()) {
                contentList.forEach { contentEntity ->
                    contentEntity.expandContent?.apply {
                        implType = implType?.let {
                            convertImplType(
                                it.toInt(),
                                widgetImplInfo
                            )
                        }
                    }
                }
            }

            // 5. Validate cardList
            if (CollectionUtils2.isListEmpty(entity.cardList)) {
                // This branch is reached when every item was unsupported or failed conversion.
                Log.w(TAG, "onDisplayCardConvert: generateCardList is empty!")
                return null
            }

            // 6. Set final entity and card type
            card.cardContentEntity = entity
            // The card is retagged as type 4 only on success.
            card.cardType = 4

            card
        } catch (e: Exception) {
            Log.e(TAG, "onDisplayCardConvert failed", e)
            null
        }
    }

    /**
     * Build card list from cardContentList by converting each item as a regular widget card
     */
    fun buildCardList(
        entity: HorizontalScrollEntity,
        originalCard: Card,
        needDownload: Boolean
    ): ArrayList<Card> {
        // Unsupported or failed items are dropped rather than replaced, so the output keeps the
        // input order but may be shorter. For example, styles [1, 3, 5] give at most two cards,
        // because the base createRegularWidgetEntity rejects style 3.
        val newCardList = arrayListOf<Card>()
        // Map each contentItem to a converted card
        entity.cardContentList?.forEach { contentItem ->
            // sub card type is decided by the origin style
            var cardType = -1
            val originStyle = contentItem.expandContent?.originStyle
            // Styles 1, 6 and 7 map to type 9, and styles 3, 2 and 4 map to type 8. Any other
            // style, including 5 or a missing style, keeps -1. For example, style 5 passes
            // createRegularWidgetEntity, but its child card is typed -1.
            if (originStyle in listOf(1, 6, 7)) {
                cardType = 9
            } else if (originStyle in listOf(3, 2, 4)) {
                cardType = 8
            }

            val regularWidgetEntity: RegularWidgetEntity? =
                createRegularWidgetEntity(contentItem, entity.payIcon)

            if (regularWidgetEntity == null) {
                Log.i(
                    TAG,
                    "generateCardList: nonsupport entity，${contentItem.expandContent?.originStyle}"
                )
                return@forEach
            }
            val subCard = Card()
            // 设置cardContentEntity
            subCard.cardContentEntity = regularWidgetEntity
            subCard.cardType = cardType
            // Each child records the scroll card as its parentCard.
            subCard.parentCard = originalCard
            // 主动转换
            val transformer = CardTransformers.getTransformer(1)
            val convertResultCard = transformer?.transform(subCard, needDownload)
            if (convertResultCard == null) {
                Log.w(
                    TAG,
                    "generateCardList: internal card convert fail! convertResultCard == null"
                )
                return@forEach
            }
            newCardList.add(convertResultCard)
        }
        return newCardList
    }

    /**
     * Accepts only origin styles 1, 2, 6 and 5 and returns null for any other, so buildCardList
     * skips that item. An accepted item is wrapped alone in a new RegularWidgetEntity that carries
     * the parent's payIcon.
     */
    open fun createRegularWidgetEntity(
        contentItem: WidgetContentEntity,
        payIcon: String?
    ): RegularWidgetEntity? {
        val isSupportedStyle =
            contentItem.expandContent?.originStyle in listOf(1, 2, 6, 5)
        if (!isSupportedStyle) {
            return null
        }
        val entity = RegularWidgetEntity()
        // This sets buttonAdd on the shared content object itself. It is the one difference from
        // SingleWidgetCardConverter's override.
        contentItem.buttonAdd = 1
        entity.payIcon = payIcon
        val list = ArrayList<WidgetContentEntity>()
        list.add(contentItem)
        entity.cardContentList = list
        return entity
    }

    companion object {
        private const val TAG = "HorizontalScrollDisplayCardConverter"
    }

}
