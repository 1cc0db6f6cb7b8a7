/*
 * Turns a flat list of raw cards into display cards by packing runs of consecutive cards that
 * share a grid id into combined grid cards. onTransform walks the list once. It converts each card
 * with the transformer registered for its type and places the result into a GridCardArray,
 * choosing the placement arguments from the card's type and style. When the grid id changes or the
 * list ends, convertToGridCard either emits one grid card, if the array holds exactly four cards,
 * or moves the array's cards to an abandoned list. Counters feed a single summary log at the end.
 */
package com.miui.personalassistant.picker.core.display.transform

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.GridEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.DebugLog
import card.transform.CardList
import card.transform.CardTransformers
import gridcard.GridCardArray

class GridDisplayTransformer : DisplayTransformer() {

    /**
     * An empty input returns an empty CardList before any grid array is built. Only grid cards
     * built by convertToGridCard reach the result, so a converted card never appears in it on its
     * own.
     */
    override fun onTransform(rawCardList: List<Card?>): CardList {
        if (rawCardList.isEmpty()) {
            return CardList()
        }

        // Keyed by the raw card, so a card already converted earlier in this call reuses its
        // display card instead of running the converter again. The map lives only for one call.
        val cardToDisplay = LinkedHashMap<Card, Card>()

        val displayCardList = ArrayList<Card>()
        // Holds the cards arrays of groups that were dropped, either after a failed placement or
        // because a group did not reach four cards. Only its size is read, in the summary log.
        val abandonedRaw = ArrayList<Array<Array<Card?>>?>()
        // The table maps the array's usedArea to the card type of the combined grid card. An
        // anchor of -1 marks that no group is open.
        val gridCardArray = GridCardArray().apply {
            anchor = -1
            cardMap = LinkedHashMap<Any, Any>().apply {
                put(220, 11)
                put(210, 12)
                put(120, 13)
                put(140, 14)
                put(180, 15)
                put(114, 16)
                put(116, 17)
                put(110, 18)
            }
            reset()
        }

        val length = rawCardList.size
        // Counts null entries, which the summary logs as nullRaw.
        var raw = 0
        var invalidGrid = 0
        var noConverter = 0
        var nullDisplay = 0
        var putFailed = 0

        var i = 0
        while (i < length) {
            val card = rawCardList[i]
            if (card == null) {
                raw++
                i++
                continue
            }

            val cardType = card.cardType
            val gridId = card.gridId
            // Cards with a negative grid id are skipped and do not touch the open group.
            if (gridId < 0) {
                invalidGrid++
                val debugEnabled = DebugLog.debugEnabled
                Log.w(TAG, "invalid gridId. cardType: $cardType\uff0c gridId: $gridId")
                i++
                continue
            }

            var displayCard = cardToDisplay[card]
            if (displayCard == null) {
                val displayCardConverter = CardTransformers.getTransformer(cardType)
                if (displayCardConverter == null) {
                    noConverter++
                    val debugEnabled = DebugLog.debugEnabled
                    Log.w(TAG, "no displayCardConverter found, cardType: $cardType")
                    i++
                    continue
                }

                displayCard = displayCardConverter.transform(card, this.enabled)
                if (displayCard == null) {
                    nullDisplay++
                    val debugEnabled = DebugLog.debugEnabled
                    Log.w(TAG, "displayCard is null, cardType: $cardType")
                    i++
                    continue
                }
                cardToDisplay[card] = displayCard
            }

            // The first usable card after a reset opens a group under its own grid id.
            if (gridCardArray.anchor == -1) {
                gridCardArray.anchor = card.gridId
            }
            if (gridId == gridCardArray.anchor) {
                val cardStyle: Boolean
                // The display card's type and style choose the arguments to findAndInsert. Type 2,
                // or type 8 or 9 with style 102, gives (2, 1). Type 9 with style 101 gives (1, 2).
                // Type 9 with style 100, or type 5, gives (1, 1). Type 8 with style 103 gives (2,
                // 2). Any other combination counts as a failed placement.
                cardStyle = if (displayCard.cardType == 2 || ((displayCard.cardType == 8 || displayCard.cardType == 9) && displayCard.style == 102)) {
                    gridCardArray.findAndInsert(2, 1, displayCard)
                } else if (displayCard.cardType == 9 && displayCard.style == 101) {
                    gridCardArray.findAndInsert(1, 2, displayCard)
                } else if (displayCard.cardType == 9 && displayCard.style == 100 || displayCard.cardType == 5) {
                    gridCardArray.findAndInsert(1, 1, displayCard)
                } else if (displayCard.cardType == 8 && displayCard.style == 103) {
                    gridCardArray.findAndInsert(2, 2, displayCard)
                } else {
                    false
                }
                // On a failed placement the cards placed so far go to the abandoned list and the
                // array is reset. The current card is not placed again, and i still advances past
                // it.
                if (!cardStyle) {
                    val debugEnabled = DebugLog.debugEnabled
                    Log.w(TAG, "abandoned: put failed. index: $i, gridId: $gridId")
                    abandonedRaw.add(gridCardArray.cards)
                    gridCardArray.reset()
                    putFailed++
                }
                // The last entry closes its own group here, because no later card with a different
                // grid id will trigger the flush in the else branch.
                if (i == length - 1) {
                    // 到头了
                    convertToGridCard(gridCardArray, displayCardList, abandonedRaw, cardType, i)
                    gridCardArray.reset()
                }
            } else {
                // A card with a different grid id first closes the group collected so far.
                convertToGridCard(gridCardArray, displayCardList, abandonedRaw, cardType, i)
                gridCardArray.reset()
                // 索引不前进，当前卡片放入重置后的数组重新处理
                continue
            }
            i++
        }
        // A group still open here was not closed because the last entry was skipped.
        if (gridCardArray.anchor != -1) {
            // Logs with the last raw entry's type, or -1 when that entry is null.
            convertToGridCard(gridCardArray, displayCardList, abandonedRaw, rawCardList[length - 1]?.cardType ?: -1, length - 1)
            gridCardArray.reset()
        }
        val debugEnabled = DebugLog.debugEnabled
        Log.i(
            TAG,
            "onTransform summary: " +
                    "raw=$length, " +
                    "nullRaw=$raw, " +
                    "invalidGrid=$invalidGrid, " +
                    "noConverter=$noConverter, " +
                    "nullDisplay=$nullDisplay, " +
                    "putFailed=$putFailed, " +
                    "abandoned=${abandonedRaw.count()}, " +
                    "display=${displayCardList.count()}")
        return CardList(displayCardList)
    }

    private fun convertToGridCard(
        gridCardArray: GridCardArray,
        contentList: ArrayList<Card>,
        abandonedRaw: ArrayList<Array<Array<Card?>>?>,
        cardType: Int,
        index: Int
    ) {
        // Only an array holding exactly four cards becomes a grid card. Any other count, including
        // zero, sends its cards to the abandoned list instead.
        if (gridCardArray.count == 4) {
            // 有四个值，组成数组
            var matattaType =
                gridCardArray.cardMap[gridCardArray.usedArea] as Int? ?: -1
            var displayCard: Card? = null
            if (matattaType == -1) {
                val debugEnabled = DebugLog.debugEnabled
                Log.i("GridCardConverter", "convertToGridCard failed: mattsType == -1")
            } else {
                var dataArray = gridCardArray.cards
                if (dataArray.isNullOrEmpty()) {
                    val debugEnabled = DebugLog.debugEnabled
                    Log.i("GridCardConverter", "convertToGridCard failed: dataArray is empty")
                } else {
                    displayCard = Card()
                    displayCard.cardType = matattaType
                    // The new card carries the whole two-dimensional cards array as its GridEntity
                    // content.
                    displayCard.cardContentEntity = GridEntity(dataArray as Array<Array<Card>>)
                }
            }

            if (displayCard != null) {
                contentList.add(displayCard)
            } else {
                // cardType and index are used only in this message.
                val debugEnabled = DebugLog.debugEnabled
                Log.e(
                    TAG,
                    "convertToGridCard failed: displayCard is null. " +
                            " card_type: $cardType, index: $index"
                )
            }
        } else {
            val debugEnabled = DebugLog.debugEnabled
            Log.w(TAG, "abandon: not filled. length = ${gridCardArray.count}")
            abandonedRaw.add(gridCardArray.cards)
        }
    }

    companion object {
        private const val TAG = "GridDisplayTransformer"
    }
}
