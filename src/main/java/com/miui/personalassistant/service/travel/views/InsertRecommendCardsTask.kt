/*
 * Runnable that places travel recommendation cards on the widget host, either as one card, as a
 * new stack, or merged into the local card or stack already there. run picks the branch from
 * localCard, its item type and the list sizes, then hands the insertion to the applier along with
 * widgetController. context, widgetId and cardSize matter only when a new stack is built.
 * Exceptions from any step are caught and logged, not rethrown.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.Log
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import app.widget.HomeWidget
import widget.WidgetController2

/**
 * cards is read only when there is no local card; every branch with a local card uses stackCards
 * instead.
 */
class InsertRecommendCardsTask(val localCard: HomeWidget?,
                               val cards: MutableList<ItemInfo>,
                               val applier: TravelRecommendCardApplier,
                               val widgetController: WidgetController2,
                               val context: Context?,
                               val widgetId: Int,
                               val cardSize: Int,
                               val stackCards: ArrayList<ItemInfo>): Runnable {

    override fun run() {
        try {
            Log.i(
                TAG,
                "onInsertRecommendCards localTravelRecommendCard ${localCard?.itemInfo} card list size ${cards.size}"
            )
            if (localCard == null) {
                // Exactly one card is added directly; zero or several cards, an empty list
                // included, take the stack path.
                if (cards.size == 1) {
                    applier.directAddRecommendCard(widgetController, cards[0])
                } else {
                    // 更新为Stack
                    if (context != null) {
                        applier.directAddRecommendStack(widgetController, context, widgetId, cardSize, cards)
                    } else {
                        Log.e(TAG, "should directAddRecommendStack but context is null")
                    }
                }
                return
            }

            // A local stack counts as pure when every item carries the server add way; a stack
            // with no items stays pure.
            if (localCard.itemInfo is StackItemInfo) {
                // 本地是Stack, 检查Stack中的loaded card是否全是travel recommend card
                var isPurity = true
                (localCard.itemInfo as StackItemInfo).items.forEach {
                    if (it.addWay != ADD_WAY_FROM_SERVER) {
                        isPurity = false
                        // This label only skips to the next item, so the scan goes on, but
                        // isPurity never turns back to true.
                        return@forEach
                    }
                }
                Log.i(TAG, "local travel recommend card is stack purity $isPurity")
                // A pure stack gets the new cards appended; otherwise they are added as a single
                // card or a fresh stack, as in the no-local-card case.
                if (isPurity) {
                    // 本地Stack为纯旅游卡路由建议卡片
                    applier.addToTargetStack(widgetController, localCard, stackCards)
                } else {
                    // 本地Stack不是纯旅游路由建议卡片，更新为Stack
                    if (stackCards.size == 1) {
                        applier.directAddRecommendCard(widgetController, stackCards[0])
                    } else {
                        // 更新为Stack
                        if (context != null) {
                            applier.directAddRecommendStack(widgetController, context, widgetId, cardSize, stackCards)
                        } else {
                            Log.e(TAG, "local travel recommend stack is not purity and context is null")
                        }
                    }
                }
            } else {
                // 本地是Card, 直接添加进去
                if (context != null) {
                    applier.addToTargetCard(widgetController, localCard, stackCards)
                } else {
                    Log.i(TAG, "local travel recommend is card but context is null")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "onInsertRecommendCards err ${e.message ?: ""}")
        }
    }

    companion object {
        private const val TAG = "travelService_TravelRecommendCardApplier"

        // 服务端下发的旅游路由建议卡片的addWay
        private const val ADD_WAY_FROM_SERVER = 1027
    }
}
