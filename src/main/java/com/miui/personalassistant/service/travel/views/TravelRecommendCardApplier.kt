/*
 * Inserts and removes travel recommendation cards (add way 1027) on the assistant overlay's widget
 * grid, gated by the latest widget count limit result. The CountLimitStrategy callback stores a
 * LimitResult, and the touch interceptor tracks whether a gesture is in progress.
 * insertRecommendCards combines both with scroll and overlay state before posting an insert onto
 * the content view. shouldAddCardAfterCheck drops cards already on the grid, trims the rest to the
 * remaining quotas, and picks an existing travel stack or card as the target. Companion helpers
 * place cards into a stack, turn a single card into a stack, or insert a new card or stack at 0,0,
 * while tryDeleteTravelRecommendCard removes them on the main thread.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.WorkerThread
import widget.WidgetItem2
import app.widget.HomeWidget
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.activity.guard.TouchInterceptor
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import layout.ScrollStateHelper
import app.widget.limit.CountLimitCallback
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import app.widget.limit.WidgetCounts
import widget.WidgetController2

class TravelRecommendCardApplier :
    TouchInterceptor,
    CountLimitCallback {

    /**
     * May be null; init and every method check it before use, so without an overlay nothing is
     * registered, inserted or checked.
     */
    val  overlayWindow = AssistantOverlayWindow.getOverlayWindow()
    /**
     * Resolved once on first access; Kotlin's lazy also caches a null result, so every later read
     * sees the same controller or the same null.
     */
    private val  widgetController by lazy { RecommendWidgetProvider(this).invoke() as WidgetController2? }

    /**
     * Null until the first onCountLimitComplete. While it is null, shouldAddCardAfterCheck returns
     * an empty list and isCanPerformCardAction returns false, so no insert can happen.
     */
    private val countLimitResult = AtomicReference<LimitResult?>()
    /**
     * Set by onIntercept on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL;
     * isCanPerformCardAction refuses inserts while it is true.
     */
    private var isTouching = false
    /**
     * True only while tryDeleteTravelRecommendCard's removeStack or removeWidget call runs on the
     * main thread. The hierarchy listener reads it to tell those removals apart from any other
     * removal.
     */
    private var isPerformingDelete = false

    init {
        // The interceptor only records touch state and never consumes events, so registering it
        // does not change how the overlay handles touches.
        overlayWindow?.addTouchInterceptor(this)
        CountLimitStrategy.addCallback(this)
        overlayWindow?.contentView?.findViewById<ViewGroup>(R.id.cell_layout)
            ?.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View?, child: View?) {

                }

                // Any travel card removed from the cell layout outside
                // tryDeleteTravelRecommendCard sets the canLoadAbroadServiceRecommendList key to
                // false; removals made by this class leave it untouched.
                override fun onChildViewRemoved(parent: View?, child: View?) {
                    // 1027 is the add way of travel recommend cards
                    if (child is WidgetItem2 && child.itemInfo?.addWay == 1027) {
                        Log.i(TAG, "cell layout remove travel recommend card isPerformingDelete $isPerformingDelete")
                        if (!isPerformingDelete) {
                            TravelMMKVHelper.getInstance().put(false, "canLoadAbroadServiceRecommendList", false)
                        }
                    }
                }
            })
    }

    @WorkerThread
    fun insertRecommendCards(
        fromWhere: Int,
        cardList: ArrayList<ItemInfo>
    ) {

        // Works on a copy because shouldAddCardAfterCheck removes already-present cards from the
        // list it is given; the caller's cardList stays unchanged.
        val srcCardList = ArrayList<ItemInfo>()
        srcCardList.addAll(cardList)

        val widgetControllerNullable = widgetController
        val contentViewNullable = overlayWindow?.contentView
        if (widgetControllerNullable != null && contentViewNullable != null) {
            CountLimitStrategy.addCallback(this)


            // The target is an existing travel stack or standalone travel card, or null if neither
            // is on the grid.
            val (targetWidgetCardNullable, shouldAddList) = shouldAddCardAfterCheck(widgetControllerNullable, srcCardList)

            if (shouldAddList.isEmpty()) {
                Log.i(TAG, "onInsertRecommendCards should perform add card list is empty")
                return
            }

            val canPerformCardAction = isCanPerformCardAction()
            // Safe to index: shouldAddList is non-empty here and is drawn from srcCardList, so
            // element 0 exists. That element need not be one of the cards chosen in shouldAddList.
            val changedX: Int = srcCardList[0].spanX
            val changedY: Int = srcCardList[0].spanY

            Log.i(TAG, "onInsertRecommendCards should add card ${shouldAddList.size} span $changedX * $changedY isCanPerformCardAction $canPerformCardAction")

            if (canPerformCardAction) {
                // Both posts run in order on the UI thread's queue, so the grid stays untouchable
                // from here until InsertRecommendCardTask has finished.
                widgetControllerNullable.setTouchable(false)
                // The task receives the quota-trimmed shouldAddList and also srcCardList, which
                // has duplicates removed but is not trimmed to the quotas.
                contentViewNullable.post(InsertRecommendCardTask(targetWidgetCardNullable, shouldAddList, this, widgetControllerNullable, widgetControllerNullable.context, changedX, changedY, srcCardList))
                // Touch comes back once the insert posted above has run.
                contentViewNullable.post { widgetControllerNullable.setTouchable(true) }
            } else {
                Log.i(TAG, "onInsertRecommendCards can not perform add")
                // A fromWhere of 1 selects the OutCn key; any other value selects the InCn key.
                if (fromWhere == 1) {
                    TravelMMKVHelper.getInstance().put("","lastReqRecommentCardOutCn", false)
                } else {
                    TravelMMKVHelper.getInstance().put("","lastReqRecommentCardInCn", false)
                }
            }
        } else {
            Log.e(
                TAG, "onInsertRecommendCards widgetController is null ".plus(widgetControllerNullable == null)
                    .plus(" or contentView is null ").plus(contentViewNullable == null)
            )
        }
    }

    /**
     * 插入时，1.检查询是否符合当前卡片限制策略；2.判断是否有旅行推荐卡片及其ADD WAY
     **/
    private fun shouldAddCardAfterCheck(widgetController: WidgetController2, cardList: ArrayList<ItemInfo>): Pair<HomeWidget?, List<ItemInfo>> {
        // Each quota is the limit minus the local count, for example a limit of 20 with 17 local
        // gives 3. A negative quota behaves like zero, because the loops below test <= 0 and > 0.
        var totalLimit = 0
        var mamlLimit = 0
        var ipLimit = 0
        var nipLimit = 0

        val scrInfoList = ArrayList<ItemInfo>()
        val shouldAddList = ArrayList<ItemInfo>()
        var targetStack: HomeWidget? = null
        var targetCard: HomeWidget? = null
        val countLimitResult = countLimitResult.get()
        // Both early returns give an empty list, which makes insertRecommendCards stop before any
        // touch or UI change.
        if (countLimitResult == null) {
            Log.i(TAG, "shouldAddCardAfterCheck limitResult is null")
            return Pair(targetCard, shouldAddList)
        }
        if (countLimitResult.isOverLimit()) {
            Log.i(TAG, "shouldAddCardAfterCheck forbidden to add")
            return Pair(targetCard, shouldAddList)
        }
        val allUnit = countLimitResult.allUnit
        totalLimit = allUnit.limitWidgetCount - allUnit.localWidgetCount
        val maMlUnit = countLimitResult.maMlUnit
        mamlLimit = maMlUnit.limitWidgetCount - maMlUnit.localWidgetCount
        val ipUnit = countLimitResult.ipUnit
        ipLimit = ipUnit.limitWidgetCount - ipUnit.localWidgetCount
        val nipUnit = countLimitResult.nipUnit
        nipLimit = nipUnit.limitWidgetCount - nipUnit.localWidgetCount
        Log.i(TAG, "shouldAddCardAfterCheck limit count total $totalLimit maml $mamlLimit$ipLimit$nipLimit")
        val allWidgets = widgetController.container.getAllWidgets()

        // When several travel stacks or standalone travel cards exist, the last one found in
        // getAllWidgets order becomes the target.
        for (widget in allWidgets) {
            var widgetItemInfo = widget.itemInfo ?: continue
            if (widgetItemInfo.addWay == 1027) {
                if (widgetItemInfo is StackItemInfo) {
                    Log.i(TAG, "find local travel recommend stack")
                    targetStack = widget
                } else if (widget is WidgetCardView) {
                    val widgetCardView = widget
                    // A travel card inside a stack (stackId not -1) is not a target card; only
                    // standalone ones count.
                    if (widgetCardView.itemInfo.stackId == -1) {
                        Log.i(TAG, "find local travel recommend card")
                        targetCard = widget
                    }
                }
            }

            // Each code already on the grid, top-level or inside a stack, removes the first
            // requested card with that code. A top-level match skips the stack scan for that
            // widget.
            var implUniqueCode = widgetItemInfo.implUniqueCode ?: ""
            if (implUniqueCode.isNotEmpty() && containsUniqueCode(implUniqueCode, cardList)) {
                Log.i(TAG, "remove server recommend card ${removeItemByUniqueCode(implUniqueCode, cardList)}")
            } else if (widgetItemInfo is StackItemInfo) {
                // The unmodifiable wrapper prevents writes through this view while it is iterated.
                for (subItemInfo in Collections.unmodifiableList(widgetItemInfo.stackItems)) {
                    val subImplUniqueCode = subItemInfo.implUniqueCode

                    if (!subImplUniqueCode.isNullOrEmpty() && containsUniqueCode(subImplUniqueCode, cardList)) {
                        Log.i(TAG, "remove server recommend card ${removeItemByUniqueCode(subImplUniqueCode, cardList)}")
                    }
                }
            }
        }

        // Cards are taken in list order until the total quota runs out. Example: total 2, maml 1,
        // ip 1 with [MaMl, MaMl, internal AppWidget] takes the first MaMl (total 1, maml 0), skips
        // the second, then takes the AppWidget (total 0). Other ItemInfo types are never taken.
        for (childItemInfo in cardList) {
            if (totalLimit <= 0) {
                break
            }

            if (childItemInfo is MaMlItemInfo && mamlLimit > 0) {
                totalLimit--
                mamlLimit--
                scrInfoList.add(childItemInfo)
            } else if (childItemInfo is AppWidgetItemInfo) {
                // The provider kind decides which quota is charged: internal providers use
                // ipLimit, all others use nipLimit.
                if (AppWidgetUtils.isInternalProvider(AssistantOverlayWindow.getOverlayWindow(), childItemInfo.providerInfo)) {
                    if (ipLimit > 0) {
                        totalLimit--
                        ipLimit--
                        scrInfoList.add(childItemInfo)
                    }
                } else if (nipLimit > 0) {
                    totalLimit--
                    nipLimit--
                    scrInfoList.add(childItemInfo)
                }
            }
        }

        // An existing travel stack takes priority over a standalone travel card as the insert
        // target.
        if (targetStack != null) {
            targetCard = targetStack
        }

        return Pair(targetCard, scrInfoList)
    }


    fun tryDeleteTravelRecommendCard() {
        val widgetController = widgetController
        if (widgetController == null) {
            Log.e(TAG, "tryDeleteTravelRecommendCard widget controller is null")
            return
        }
        val allWidgets = widgetController.container.getAllWidgets()
        // Returns before starting the coroutine, so nothing is launched when the grid is empty.
        if (allWidgets == null || allWidgets.isEmpty()) {
            Log.i(TAG, "tryDeleteTravelRecommendCard have no widget")
            return
        }

        // The scan runs on TravelCoroutineContext, while the actual view removal is dispatched to
        // Dispatchers.Main.
        GlobalScope.launch(TravelCoroutineContext.coroutineContext) {
            var needDeleteCard: HomeWidget? = null
            var stackCard: HomeWidget? = null

            // The last matching stack and the last matching non-stack card win. Only one of them
            // is removed, and a stack takes precedence.
            var iterator = allWidgets.iterator()
            while (iterator.hasNext()) {
                val cardChild = iterator.next()
                if (cardChild.itemInfo.addWay != 1027) {
                    continue
                }
                // item type 4 is a stack
                if (cardChild.itemInfo.itemType == 4) {
                    stackCard = cardChild
                } else {
                    needDeleteCard = cardChild
                }
            }

            if (stackCard != null) {
                // Assumes the travel stack is a WidgetCardView whose host view is a StackHostView;
                // otherwise these casts throw.
                val stackItemInfo = stackCard.itemInfo as StackItemInfo
                val stackHostView: StackHostView = (stackCard as WidgetCardView).hostView as StackHostView

                // The stack is removed only if every item in it has add way 1027; one item with
                // any other add way keeps the whole stack.
                var canRemoveStack = true
                val readonlyStackItems = Collections.unmodifiableList(stackItemInfo.stackItems)
                for (item in readonlyStackItems) {
                    Log.i(TAG, "tryDeleteTravelRecommendCard card int stack add way ${item.addWay}")
                    if (item.addWay != 1027) {
                        canRemoveStack = false
                    }
                }

                if (canRemoveStack) {
                    launch(Dispatchers.Main) {
                        // The flag wraps the remove call so the hierarchy listener, invoked during
                        // removal, does not clear the recommend-list flag.
                        isPerformingDelete = true
                        widgetController.removeStack(stackHostView)
                        isPerformingDelete = false
                        Log.i(TAG, "tryDeleteTravelRecommendCard remove stack")
                    }
                } else {
                    Log.i(TAG, "tryDeleteTravelRecommendCard can not remove stack because have other add way card")
                }
            } else if (needDeleteCard != null) {
                 launch(Dispatchers.Main) {
                     isPerformingDelete = true
                     widgetController.removeWidget(needDeleteCard as View, false)
                     isPerformingDelete = false
                     Log.i(TAG, "tryDeleteTravelRecommendCard remove widget")
                 }
            } else {
                Log.i(TAG, "tryDeleteTravelRecommendCard do not have travel recommend card")
            }
        }

    }

    /**
     * Checks run in this order and the first failure returns false: no limit result, overlay
     * hidden or missing, scroll state 1 or 2, touch in progress, and no controller or context.
     */
    private fun isCanPerformCardAction(): Boolean {
        if (countLimitResult.get() == null) {
            Log.i(TAG,"isCanPerformCardAction abort, have no limit result")
            return false
        }
        if (overlayWindow == null || !overlayWindow.showing) {
            Log.i(TAG,"isCanPerformCardAction abort, already outside assistant")
            return false
        }
        val scrollState = ScrollStateHelper.getInstance().state
        if (scrollState == 2 || scrollState == 1) {
            Log.i(TAG,"isCanPerformCardAction abort, HorizontalScrolling is going on")
            return false
        }
        if (isTouching) {
            Log.i(TAG,"isCanPerformCardAction abort, touch is going on")
            return false
        }
        val widgetController = widgetController
        if (widgetController == null) {
            Log.i(TAG,"isCanPerformCardAction abort, WidgetContainer is in state -1")
            return false
        }
        if (widgetController.context == null) {
            Log.i(TAG,"isCanPerformCardAction abort widget controller context is null")
            return false
        }
        return true
    }

    override fun onCountLimitComplete(
        limitResult: LimitResult?,
        response: CountLimitResponse?,
        widgetCounts: WidgetCounts?
    ) {
        Log.i(TAG, "onCountLimitComplete")
        // Replaces any previous result, including with null, which disables inserts until a
        // non-null result arrives.
        this.countLimitResult.set(limitResult)
    }

    override fun onIntercept(ev: MotionEvent?): Boolean {
        // A null event throws at the !! operator.
        when (ev!!.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouching = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isTouching = false
            }
        }
        // Always returns false so the event continues to the overlay unchanged.
        return false
    }

    companion object {

        private const val TAG = "travelService_TravelRecommendCardApplier"

        /**
         * Removes only the first item with a matching code and returns it, or returns null when
         * the code is empty or no item matches.
         */
        fun removeItemByUniqueCode(implUniqueCode: String?, cardList: ArrayList<ItemInfo>): ItemInfo? {
            if (implUniqueCode.isNullOrEmpty()) {
                return null
            }
            var needRemove: ItemInfo? = null
            for (sourceItem in cardList) {
                if (sourceItem.implUniqueCode == implUniqueCode) {
                    needRemove = sourceItem
                    break
                }
            }
            if (needRemove != null) {
                cardList.remove(needRemove)
            }
            return needRemove
        }

        /**
         * Returns false for a null or empty code even if the list holds items with empty codes.
         */
        fun containsUniqueCode(implUniqueCode: String?, cardList: ArrayList<ItemInfo>): Boolean {
            if (implUniqueCode.isNullOrEmpty()) {
                return false
            }
            for (sourceItem in cardList) {
                if (sourceItem.implUniqueCode == implUniqueCode) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns host views only for cards whose code is not already held by a travel card
         * anywhere, including inside stacks. Cards with no host view are skipped. A card with a
         * null code never matches the set, so it is always kept.
         */
        fun collectNotAddedWidgets(widgetController: WidgetController2, cardList: List<ItemInfo>): ArrayList<HomeWidget> {
            // 从当前已添加的卡片中获取这些请求过来的卡片供应类型，避免重复添加
            val allWidgetsWithStackCards = widgetController.getAllWidgetsWithStackCards()

            val currImplSet = HashSet<String>()
            for (widgetItem2 in allWidgetsWithStackCards) {
                if (widgetItem2.itemInfo.addWay == 1027) {
                    val implUniqueCode = widgetItem2.itemInfo.implUniqueCode
                    if (!implUniqueCode.isNullOrEmpty()) {
                        currImplSet.add(widgetItem2.itemInfo.implUniqueCode)
                    }
                }
            }
            Log.i(TAG, "curr added widget impl set $currImplSet")

            val shouldAddList = ArrayList<HomeWidget>()
            cardList.forEach { child ->
                val childHostView = widgetController.getHostView2(child, true)
                if (childHostView != null && !currImplSet.contains(child.implUniqueCode)) {
                    shouldAddList.add(childHostView)
                }
            }
            return shouldAddList
        }

        fun addToTargetStack(widgetController: WidgetController2, targetStack: HomeWidget?, cardList: ArrayList<ItemInfo>) {
            var stackHostView: StackHostView? = null

            if (targetStack is WidgetCardView) {
                stackHostView = targetStack.hostView as? StackHostView
            }

            if (stackHostView == null) {
                Log.e(TAG, "addToTargetStack get stackHostView is null")
                return
            }

            val shouldAddList = collectNotAddedWidgets(widgetController, cardList)

            if (shouldAddList.isEmpty()) {
                Log.i(TAG, "addToTargetStack child card list is empty")
                return
            }

            Log.i(TAG, "addToTargetStack child card count ${shouldAddList.size}")

            // After reversing, the last card in cardList is added to the stack first.
            Collections.reverse(shouldAddList)

            // add to target stack, add way RECOMMEND_TRAVEL_CARD
            shouldAddList.forEach { widgetItem2 ->
                if (widgetItem2 is View) {
                    // Each card is wrapped before adding and tagged with add way 1027.
                    stackHostView.addCard(StackHostView.tryWrapInnerCard(widgetItem2, widgetItem2.itemInfo), 1027, true)
                }
            }
        }

        /**
         * Turns the standalone target card into a travel stack that holds the new cards followed
         * by the card's previous content.
         */
        fun addToTargetCard(widgetController: WidgetController2, targetWidgetCard: HomeWidget?, cardList: ArrayList<ItemInfo>) {
            val shouldAddList = collectNotAddedWidgets(widgetController, cardList)
            if (shouldAddList.isEmpty()) {
                Log.e(TAG, "addToTargetCard cardList is empty")
                return
            }
            if (targetWidgetCard is WidgetCardView) {
                val stackDelegate = widgetController.stackDelegate
                if (shouldAddList.isEmpty()) {
                    Log.i("StackWidgetDelegate", "operationCardToStack cardList is empty")
                } else {
                    // turn the target card into a stack holding the new cards and the old content
                    val itemInfo = targetWidgetCard.itemInfo
                    itemInfo.cellPositionChanged = true
                    // The card's first child is its current content. It is detached so it can
                    // become the last child of the new stack.
                    val childAt = targetWidgetCard.getChildAt(0)
                    targetWidgetCard.removeView(childAt)
                    // The new stack takes the target card's cell position and span, so it occupies
                    // the same place on the grid.
                    val stackItemInfo = StackItemInfo(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY)
                    stackItemInfo.addWay = 1027
                    stackItemInfo.stackSource = 997
                    itemInfo.stackSource = 997
                    // The card's tag and setup both switch to the stack info, so the card is now
                    // treated as a stack rather than its old item.
                    targetWidgetCard.tag = stackItemInfo
                    targetWidgetCard.setup(targetWidgetCard.layoutParams, stackItemInfo)
                    targetWidgetCard.setPadding(0, 0, 0, 0)
                    val stackChildren = ArrayList<View>()
                    shouldAddList.forEach { widgetItem2 ->
                        stackChildren.add(widgetItem2 as View)
                    }
                    stackChildren.add(childAt)
                    val stackHostView = stackDelegate.acquireStackView(stackItemInfo, stackChildren)
                    targetWidgetCard.addView(stackHostView, 0, stackHostView.layoutParams)
                    targetWidgetCard.announceForAccessibility("${itemInfo.title}${stackDelegate.context.getString(R.string.pa_accessibility_stack_enter)}")
                    // Registered by widgetId in stackViews, then the next delegate in the chain is
                    // told about the card added with add way 1027.
                    stackDelegate.stackViews.put(stackHostView.widgetId, stackHostView)
                    stackDelegate.nextDelegate?.addCardToStack(targetWidgetCard, null, null, 1027)
                }
                Log.i(TAG, "addToTargetCard operationCardToStack target card ${targetWidgetCard.itemInfo}")
            } else {
                Log.e(TAG, "addToTargetCard targetWidgetCard is not WidgetCardView")
            }
        }

        /**
         * Mutates the given itemInfo in place, setting cellX and cellY to 0 before insertion; the
         * caller's object keeps the new position.
         */
        fun directAddRecommendCard(widgetController: WidgetController2, itemInfo: ItemInfo) {
            //如果增加的是单卡，添加到0,0位置上
            itemInfo.cellX = 0
            itemInfo.cellY = 0
            widgetController.insertWidget(null, itemInfo, 1)
            Log.i(TAG, "directAddRecommendCard itemInfo $itemInfo")
        }

        /**
         * Builds a new travel stack at cell 0,0 with the given span. Returns early if every
         * requested card is already on the grid or has no host view.
         */
        fun directAddRecommendStack(widgetController: WidgetController2, context: Context, changedX: Int, changedY: Int, cardList: List<ItemInfo>) {
            val shouldAddList = collectNotAddedWidgets(widgetController, cardList)

            if (shouldAddList.isEmpty()) {
                Log.i(TAG, "directAddRecommendStack child view list is empty")
                return
            }

            val itemInfo = StackItemInfo(0, 0, changedX, changedY)
            itemInfo.addWay = 1027
            itemInfo.shouldWrap = true

            val stackChildren = ArrayList<View>()

            shouldAddList.forEach { widgetItem2 ->
                if (widgetItem2 is View) {
                    val wrapCard = StackHostView.tryWrapInnerCard(widgetItem2, widgetItem2.itemInfo)
                    stackChildren.add(wrapCard)
                    // Each child is linked to the new stack's id and appended to its stackItems,
                    // so the stack info lists exactly the wrapped children.
                    widgetItem2.itemInfo.stackId = itemInfo.stackId
                    widgetItem2.itemInfo?.let { itemInfo.stackItems.add(it) }
                }
            }

            val stackHostView = StackHostView(
                context,
                itemInfo,
                stackChildren
            )
            Log.i(TAG, "directAddRecommendStack perform insert stack itemInfo ${stackHostView.itemInfo}")
            // Inserts the stack with the same final argument as directAddRecommendCard.
            widgetController.insertWidget(stackHostView, stackHostView.itemInfo, 1)
        }
    }
}
