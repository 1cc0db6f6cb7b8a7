/*
 * Places travel recommendation cards through WidgetController2 in a single run, choosing a
 * strategy from the recommendation widget already on screen. With no existing widget the cards are
 * added directly, one card alone or several as a stack. An existing stack whose items were all
 * added by recommendation receives stackList. A mixed stack is left in place and stackList is
 * added beside it, and an existing single card is passed to addToTargetCard. Building a stack
 * needs a non-null context, and a missing context is only logged.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import app.widget.HomeWidget
import android.util.Log
import widget.WidgetItem2
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import widget.WidgetController2

/**
 * cardList is read only when there is no local recommendation widget, and stackList is used in
 * every other case. column and row reach only directAddRecommendStack.
 */
class InsertRecommendCardTask(
    private val localTravelRecommendCard: HomeWidget?,
    private val cardList: List<ItemInfo>,
    private val applier: TravelRecommendCardApplier,
    private val controller: WidgetController2,
    private val context: Context?,
    private val column: Int,
    private val row: Int,
    private val stackList: ArrayList<ItemInfo>
) : Runnable {

    companion object {
        private const val TAG = "travelService_TravelRecommendCardApplier"
    }

    override fun run() {
        val cardList = this.cardList
        val localTravelRecommendCard = this.localTravelRecommendCard
        try {
            Log.i(
                TAG,
                "onInsertRecommendCards localTravelRecommendCard ${localTravelRecommendCard?.itemInfo} card list size ${cardList.size}"
            )
            val controller = this.controller
            val context = this.context
            val col = this.column
            val row = this.row
            if (localTravelRecommendCard == null) {
                // Example: with no local widget, three cards and a non-null context, one new stack
                // is built from all three at column and row. With a single card, that card is
                // added on its own and context is not needed.
                if (cardList.size == 1) {
                    TravelRecommendCardApplier.directAddRecommendCard(controller, cardList[0])
                } else if (context != null) {
                    TravelRecommendCardApplier.directAddRecommendStack(controller, context, col, row, cardList)
                } else {
                    Log.e(TAG, "should directAddRecommendStack but context is null")
                }
            } else {
                if (localTravelRecommendCard.itemInfo is StackItemInfo) {
                    val stackList = this.stackList
                    // 1027: card added by the travel recommendation
                    val isLocalStackPurityForRecommend =
                        (localTravelRecommendCard.itemInfo as StackItemInfo).stackItems.all { ((it) as ItemInfo).addWay == 1027 }
                    Log.i(
                        TAG,
                        "local travel recommend card is stack purity $isLocalStackPurityForRecommend"
                    )
                    if (isLocalStackPurityForRecommend) {
                        TravelRecommendCardApplier.addToTargetStack(controller, localTravelRecommendCard, stackList)
                    } else {
                        // The mixed stack is not touched, and stackList is added as a new card or
                        // stack by the same one-versus-many rule used above.
                        if (stackList.size == 1) {
                            TravelRecommendCardApplier.directAddRecommendCard(controller, stackList[0])
                        } else if (context != null) {
                            TravelRecommendCardApplier.directAddRecommendStack(controller, context, col, row, stackList)
                        } else {
                            Log.e(
                                TAG,
                                "local travel recommend stack is not purity and context is null"
                            )
                        }
                    }
                } else {
                    if (context != null) {
                        TravelRecommendCardApplier.addToTargetCard(controller, localTravelRecommendCard, stackList)
                    } else {
                        Log.i(
                            TAG,
                            "local travel recommend is card but context is null"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Every exception raised while placing cards is logged and swallowed here, so run
            // never throws back to whatever executes it.
            Log.e(TAG, "onInsertRecommendCards err ${e.message ?: ""}")
        }
    }
}
