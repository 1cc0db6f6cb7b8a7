/*
 * Turns raw cards into display cards in two passes. First, card types listed in splitRules have
 * their cardContentList cut into fixed-size chunks, each a separate Card, optionally framed by
 * cardTop and cardBottom side cards; other cards pass through. Second, each card goes through the
 * CardTransformer for its type, but cards the transformer allows are buffered in pendingCards and
 * merged into a type-102 card holding their converted forms. TransformStats counters are gathered
 * per call and logged once at the end.
 */
package com.miui.personalassistant.picker.core.display.transform

import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.miui.personalassistant.picker.core.bean.Card
import card.transform.CardList
import card.transform.CardTransformer
import card.transform.CardTransformers

class DefaultDisplayTransformer : DisplayTransformer() {

    /**
     * Chunk size for cardContentList and what happens to leftover items when the count is not a
     * multiple of it.
     */
    private data class SplitRule(val splitSize: Int, val remainderPolicy: RemainderPolicy)

    private enum class RemainderPolicy {
        DISCARD,
        KEEP
    }

    /**
     * Per-call counters, logged once at the end of onTransform; splitDropped is bumped alongside
     * the more specific split counters, so one dropped card can count twice.
     */
    private data class TransformStats(
        var nullRaw: Int = 0,
        var splitInvalidProperty: Int = 0,
        var splitEmptyContent: Int = 0,
        var splitDropped: Int = 0,
        var splitFailed: Int = 0,
        var noConverter: Int = 0,
        var mergeIncomplete: Int = 0,
        var mergeFailed: Int = 0,
        var nullDisplay: Int = 0
    )

    companion object {
        private const val TAG = "DefaultDisplayTransformer"

        /**
         * Card types absent from this map are never split and reach the build pass unchanged.
         */
        private val splitRules = mapOf(
            14 to SplitRule(2, RemainderPolicy.DISCARD),
            15 to SplitRule(2, RemainderPolicy.DISCARD),
            16 to SplitRule(4, RemainderPolicy.KEEP)
        )

        /**
         * Returns an empty list for any card it cannot split, so the original card vanishes from
         * output; Gson cast errors here, in createSplitCard or in the side cards land in the catch
         * below with the same result. On success the order is optional top card, chunks, optional
         * bottom card.
         */
        private fun splitCard(card: Card, rule: SplitRule, stats: TransformStats): List<Card> {
            val cards = mutableListOf<Card>()
            val (splitSize, remainderPolicy) = rule
            try {
                val propertyJson = card.property
                if (propertyJson == null || !propertyJson.isJsonObject) {
                    stats.splitInvalidProperty++
                    stats.splitDropped++
                    Log.w(TAG, "Invalid property for cardType: ${card.cardType}")
                    return emptyList()
                }
                val propJson = propertyJson.asJsonObject
                var contentList = propJson.getAsJsonArray("cardContentList")
                // This test runs before clone filtering, so a type-16 list that the filter empties
                // is caught later by the KEEP branch of applyRemainderPolicy.
                if (contentList == null || contentList.size() == 0) {
                    stats.splitEmptyContent++
                    stats.splitDropped++
                    Log.w(
                        TAG,
                        "Empty or null cardContentList for cardType: ${card.cardType}"
                    )
                    return emptyList()
                }

                // The filtered array is written back into the original card's property, so it is
                // what createSplitCard copies and what addTopAndBottomCards later reads from.
                if (card.cardType == 16) {
                    contentList = CloneWidgetFilter.filterCloneWidgets(contentList)
                    propJson.add("cardContentList", contentList)
                }

                val totalItems = contentList.size()
                val cardCount = totalItems / splitSize
                val remainder = totalItems % splitSize

                val actualCardCount = applyRemainderPolicy(
                    totalItems, splitSize, remainder, cardCount,
                    remainderPolicy, card, stats
                ) ?: return emptyList()

                for (i in 0 until actualCardCount) {
                    val isLastPartialCard =
                        remainderPolicy == RemainderPolicy.KEEP
                                && i == actualCardCount - 1 && remainder > 0
                    cards.add(createSplitCard(
                        card, propJson, contentList, i, splitSize, totalItems,
                        actualCardCount, isLastPartialCard
                    ))
                }

                addTopAndBottomCards(card, cards)
            } catch (e: Exception) {
                stats.splitFailed++
                Log.e(
                    TAG,
                    "Failed to parse JSON for card splitting: cardType=${card.cardType}, cardUuid=${card.cardUuid}",
                    e
                )
                return emptyList()
            }
            return cards
        }

        /**
         * Returns the chunk count, or null to drop the card. DISCARD needs one full chunk and
         * drops leftovers, e.g. 5 items at size 2 give 2 cards and drop index 4; KEEP adds a short
         * final chunk, e.g. 9 items at size 4 give 3 cards, the last holding only index 8.
         */
        private fun applyRemainderPolicy(
            totalItems: Int, splitSize: Int, remainder: Int,
            cardCount: Int, remainderPolicy: RemainderPolicy,
            card: Card, stats: TransformStats
        ): Int? {
            return when (remainderPolicy) {
                RemainderPolicy.DISCARD -> {
                    if (totalItems < splitSize) {
                        stats.splitDropped++
                        Log.w(
                            TAG,
                            "Discard entire card: cardType=${card.cardType}, cardUuid=${card.cardUuid}, totalItems=$totalItems < splitSize=$splitSize"
                        )
                        null
                    } else {
                        if (remainder > 0) {
                            stats.splitDropped++
                            Log.w(
                                TAG,
                                "Discard remainder items: cardType=${card.cardType}, cardUuid=${card.cardUuid}, totalItems=$totalItems, splitSize=$splitSize, " +
                                        "discardedCount=$remainder, discardedIndexRange=[${totalItems - remainder}, ${totalItems - 1}]"
                            )
                        }
                        cardCount
                    }
                }
                RemainderPolicy.KEEP -> {
                    // Only type 16 uses KEEP, so this is reached when clone filtering removed
                    // every item, since empty lists were rejected earlier.
                    if (totalItems == 0) {
                        stats.splitDropped++
                        Log.w(
                            TAG,
                            "Empty card: cardType=${card.cardType}, cardUuid=${card.cardUuid}"
                        )
                        null
                    } else {
                        if (remainder > 0) cardCount + 1 else cardCount
                    }
                }
            }
        }

        /**
         * Chunk i covers indices from i*splitSize up to i*splitSize+splitSize, or to totalItems
         * for a short last chunk. Each chunk gets a deep copy of the whole property, cardTop and
         * cardBottom included, with only cardContentList replaced; header and bottom flags mark
         * the first and last chunk, not the side cards.
         */
        private fun createSplitCard(
            card: Card, propJson: JsonObject, contentList: JsonArray,
            cardIndex: Int, splitSize: Int, totalItems: Int,
            actualCardCount: Int, isLastPartialCard: Boolean
        ): Card {
            val start = cardIndex * splitSize
            val end = if (isLastPartialCard) totalItems else start + splitSize
            val subArray = JsonArray()
            for (j in start until end) {
                subArray.add(contentList.get(j))
            }
            val subPropJson = propJson.deepCopy()
            subPropJson.add("cardContentList", subArray)
            return Card().apply {
                cardUuid = card.cardUuid
                cardType = card.cardType
                cardContentEntity =
                    card.cardContentEntity
                property = subPropJson
                isHeaderGroup = cardIndex == 0
                isBottomGroup = cardIndex == actualCardCount - 1
            }
        }

        /**
         * Called after the chunks are built, so the top card lands before the first chunk and the
         * bottom card after the last.
         */
        private fun addTopAndBottomCards(card: Card, cards: MutableList<Card>) {
            val actualCardEntityJson = card.property
            if (actualCardEntityJson != null && actualCardEntityJson.isJsonObject) {
                val jsonObject = actualCardEntityJson.asJsonObject
                createSideCard(card, jsonObject, "cardTop")?.let { cards.add(0, it) }
                createSideCard(card, jsonObject, "cardBottom")?.let { cards.add(it) }
            } else {
                Log.w(TAG, "Invalid property for cardType: ${card.cardType}")
            }
        }

        private fun createSideCard(card: Card, jsonObject: JsonObject, key: String): Card? {
            // getAsJsonObject and asInt throw on a wrongly typed entry, which aborts the whole
            // split in splitCard; a missing or non-positive viewCardType just yields no side card.
            val sideJson = jsonObject.getAsJsonObject(key) ?: return null
            val viewCardType = sideJson.get("viewCardType")?.asInt ?: 0
            if (viewCardType <= 0) {
                return null
            }
            return Card().apply {
                cardUuid = card.cardUuid
                cardType = viewCardType
                this.property = sideJson
                cardContentEntity = sideJson
            }
        }
    }

    /**
     * Buffer of allowed cards awaiting a merge; kept on the instance but cleared at the start of
     * each build pass and after each merge attempt.
     */
    val pendingCards = ArrayList<Card>()

    override fun onTransform(rawCardList: List<Card?>): CardList {
        if (rawCardList.isEmpty()) {
            return CardList()
        }

        val stats = TransformStats()

        // 1. split pass
        val splitCards = mutableListOf<Card?>()
        // Null raw entries are kept as placeholders and skipped in the build pass, but they still
        // count in the split size logged and can keep a trailing pending card from being at the
        // last index.
        for (rawCard in rawCardList) {
            if (rawCard == null) {
                stats.nullRaw++
                splitCards.add(null)
                continue
            }
            val rule = splitRules[rawCard.cardType]
            if (rule != null) {
                try {
                    val splittedList = splitCard(rawCard, rule, stats)
                    splitCards.addAll(splittedList)
                } catch (e: Exception) {
                    stats.splitFailed++
                    Log.e(
                        TAG,
                        "Failed to split card for cardType: ${rawCard.cardType}",
                        e
                    )
                    splitCards.add(rawCard)
                }
            } else {
                splitCards.add(rawCard)
            }
        }

        // 2. build pass
        val displayCards = ArrayList<Card>()
        pendingCards.clear()
        for (index in splitCards.indices) {
            var rawCard = splitCards[index] ?: continue
            var mergedCard: Card? = null
            val cardConverter = CardTransformers.getTransformer(rawCard.cardType)
            if (cardConverter == null) {
                stats.noConverter++
                Log.w(TAG, "no DisplayCardConverter found for cardType: ${rawCard.cardType}")
                continue
            }
            var rawCardConverter: CardTransformer? = cardConverter
            // A disallowed card is converted on its own and clears the buffer, so a lone allowed
            // card before it never reaches output. Allowed cards flush in pairs, or with whatever
            // is buffered at the last index: allowed A, allowed B, disallowed C, allowed D (last)
            // yields 102{A,B}, C, 102{D}.
            if (!cardConverter.isAllowed(rawCard)) {
                pendingCards.clear()
            } else {
                pendingCards.add(rawCard)
                val isLast = index == splitCards.size - 1
                if (pendingCards.size < 2 && !isLast) {
                    stats.mergeIncomplete++
                    continue
                }
                // Each pending card uses its own type's transformer; a null result abandons the
                // whole group and none of its cards are emitted.
                val mergedDisplayCards = mutableListOf<Card>()
                var mergeFailed = false
                for (pendingCard in pendingCards) {
                    val pendingConverter =
                        CardTransformers.getTransformer(pendingCard.cardType)
                    if (pendingConverter == null) {
                        stats.noConverter++
                        Log.w(
                            TAG,
                            "mergeCardsToList: no DisplayCardConverter found for cardType: ${pendingCard.cardType}"
                        )
                        continue
                    }
                    val displayCard = pendingConverter.transform(pendingCard, enabled)
                    if (displayCard == null) {
                        stats.mergeFailed++
                        Log.w(
                            TAG,
                            "convert merged card failed for cardType: ${pendingCard.cardType}: display card is null"
                        )
                        mergeFailed = true
                        break
                    }
                    mergedDisplayCards.add(displayCard)
                }
                if (!mergeFailed) {
                    if (isLast || mergedDisplayCards.size >= 2) {
                        mergedCard = Card().apply {
                            cardUuid = ""
                            cardType = 102
                            cardContentEntity = mergedDisplayCards
                        }
                    } else {
                        stats.mergeIncomplete++
                    }
                }
                pendingCards.clear()
                mergedCard ?: continue
                rawCard = mergedCard
                // The merged card then goes through the transformer registered for type 102 like
                // any other card.
                rawCardConverter = CardTransformers.getTransformer(rawCard.cardType)
            }
            // Reached both for disallowed cards with their own converter and for merged cards,
            // whose type-102 lookup may be null.
            if (rawCardConverter == null) {
                stats.noConverter++
                Log.w(TAG, "no DisplayCardConverter found for cardType: ${rawCard.cardType}")
            } else {
                val displayCard = rawCardConverter.transform(rawCard, enabled)
                if (displayCard == null) {
                    stats.nullDisplay++
                    Log.w(TAG, "null convert result for cardType: ${rawCard.cardType}")
                } else {
                    displayCards.add(displayCard)
                }
            }
        }

        Log.i(
            TAG, "onTransform summary: raw=${rawCardList.size}, split=${splitCards.size}, " +
                    "nullRaw=${stats.nullRaw}, splitInvalidProperty=${stats.splitInvalidProperty}, " +
                    "splitEmptyContent=${stats.splitEmptyContent}, splitDropped=${stats.splitDropped}, " +
                    "splitFailed=${stats.splitFailed}, noConverter=${stats.noConverter}, " +
                    "mergeIncomplete=${stats.mergeIncomplete}, mergeFailed=${stats.mergeFailed}, " +
                    "nullDisplay=${stats.nullDisplay}, display=${displayCards.size}"
        )

        return CardList(displayCards)
    }
}
