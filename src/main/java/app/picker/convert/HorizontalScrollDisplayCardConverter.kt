/*
 * Parses a card's JSON into a horizontal scroll entity and builds child cards from its entries.
 * Each entry is wrapped as a regular widget and run through the converter registered under key 1.
 * Entries whose style createRegularWidget rejects, or whose child conversion fails, are left out,
 * and if none survive the whole card becomes null. Each entry's implType string is also rewritten
 * through convertImplType before the card is retagged as type 4. The class is open, so subclasses
 * can change which styles createRegularWidget accepts.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.HorizontalScrollEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.JsonUtils
import app.picker.converter.CardConverter
import converter.DisplayCardConverterRegistry

open class HorizontalScrollDisplayCardConverter : CardConverter {
    companion object {
        private const val TAG = "HorizontalScrollDisplayCardConverter"
    }

    override fun canConvert(card: Card): Boolean {
        return false
    }

    override fun convert(card: Card, needCache: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }
        try {
            val gson = JsonUtils.gson
            val content = gson.fromJson(card.property, HorizontalScrollEntity::class.java)
            // Children wrap the same entry objects, so child conversion runs on the raw implType,
            // and the rewritten value is seen by them only afterwards.
            val cardList = generateCardList(content, card, needCache)
            content.cardList = cardList
            content.cardContentList?.forEach {
                // implType must hold an integer string, since anything else makes toInt throw and
                // the catch returns null.
                it.expandContent?.let { expandEntity ->
                    expandEntity.implType = expandEntity.implType?.let { implTypeStr ->
                        expandEntity.convertImplType(implTypeStr.toInt(), expandEntity.widgetImplInfo)
                    }
                }
            }
            if (CommonUtils.isListEmpty(cardList)) {
                Log.w(TAG, "onDisplayCardConvert: generateCardList is empty!")
                return null
            }
            card.cardContentEntity = content
            card.cardType = 4
        } catch (e: Exception) {
            Log.e(TAG, "onDisplayCardConvert failed", e)
            return null
        }
        return card
    }

    fun generateCardList(
        content: HorizontalScrollEntity,
        parentCard: Card,
        needCache: Boolean
    ): ArrayList<Any> {
        val cardList = ArrayList<Any>()
        for (widgetContentEntity in content.cardContentList ?: emptyList()) {
            // Styles 1, 6 and 7 give child type 9, styles 2, 3 and 4 give 8, and any other style
            // gives -1. For example, style 5 passes createRegularWidget but gets -1, while 3, 4
            // and 7 get a type but are rejected there.
            val cardType = when (widgetContentEntity.expandContent?.originStyle) {
                1, 6, 7
                    -> 9

                3, 2, 4
                    -> 8

                else -> -1
            }
            val regularWidgetEntity =
                createRegularWidget(widgetContentEntity, content.payIcon)
            if (regularWidgetEntity == null) {
                Log.i(
                    TAG,
                    "generateCardList: nonsupport entity，" + widgetContentEntity.expandContent?.originStyle
                )
                continue
            }
            // Each child points back to the scroll card through parentCard.
            val internalCard = Card().apply {
                this.cardContentEntity = regularWidgetEntity
                this.cardType = cardType
                this.parentCard = parentCard
            }
            // The registry is queried per entry. If nothing is registered under key 1, every entry
            // is skipped and convert returns null.
            val converter: CardConverter? =
                DisplayCardConverterRegistry.getConvertRegistry(1)
            val convertedCard: Card? = converter?.convert(internalCard, needCache)
            if (convertedCard == null) {
                Log.w(
                    TAG,
                    "generateCardList: internal card convert fail! convertResultCard == null"
                )
                continue
            }
            cardList.add(convertedCard)
        }
        return cardList
    }

    open fun createRegularWidget(
        widgetContentEntity: WidgetContentEntity,
        payIcon: String?,
    ): RegularWidgetEntity? {
        // Only styles 1, 2, 5 and 6 are wrapped, each in its own single-entry widget entity that
        // carries the scroll entity's payIcon.
        return when (widgetContentEntity.expandContent?.originStyle) {
            1, 2, 6, 5
                -> {
                val regularWidgetEntity = RegularWidgetEntity().apply {
                    // This sets buttonAdd on the incoming entry itself, not on the new entity, so
                    // the parsed scroll entity changes too.
                    widgetContentEntity.buttonAdd = 1
                    this.payIcon = payIcon
                    val widgetContentList = ArrayList<WidgetContentEntity>()
                    widgetContentList.add(widgetContentEntity)
                    cardContentList = widgetContentList
                }
                regularWidgetEntity
            }

            else -> null
        }
    }
}
