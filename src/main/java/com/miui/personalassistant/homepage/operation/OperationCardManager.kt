/*
 * Decides whether to insert fetched operation cards into the assistant page, and performs the
 * insert. onEnter runs quick gates and then registers with CountLimitStrategy.
 * onCountLimitComplete checks the widget limit and calls insert, which fetches through
 * BackgroundLoader and passes the result to handleFetchedCards. Fetching merges every fetcher's
 * cards and drops duplicates, cards already on the assistant or on the launcher as native widgets,
 * and cards in the saved history. handleFetchedCards rechecks page, scroll, touch and container
 * state, trims to the free slots, saves history, and inserts each card into a matching group or on
 * its own, using mInserting, mInPA and mTouching as shared state.
 */
package com.miui.personalassistant.homepage.operation

import android.content.ComponentName
import android.content.ContentProviderClient
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.base.report.entity.ItemUploadInfo
import com.miui.personalassistant.base.report.entity.MamlUploadInfo
import com.miui.personalassistant.base.report.entity.WidgetUploadInfo
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.IoUtils
import com.miui.personalassistant.utils.LauncherFavoritesHelper
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.stock.insert.StockInsertingCardFetcher
import app.widget.limit.CountLimitCallback
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import app.widget.limit.WidgetCounts
import widget.WidgetController2
import widget.host.ActivityLifecycle
import app.activity.guard.TouchInterceptor
import layout.ScrollStateHelper
import prefs.DataStoreWriter
import app.widget.HomeWidget
import java.io.Closeable
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * Implements ActivityLifecycle for page enter and leave, CountLimitCallback to receive the limit
 * check that onEnter starts, and TouchInterceptor to follow whether a finger is down. Only
 * onEnter, onLeave, onCountLimitComplete and onIntercept carry logic; onStart, onResume, onPause,
 * onStop and onDestroy are empty.
 */
class OperationCardManager(
    private val mContext: Context,
    private val mWidgetController: WidgetController2,
    private val mWidgetContainer: WidgetContainer
) : ActivityLifecycle, CountLimitCallback, TouchInterceptor {
    /**
     * Fetchers are queried in list order and their results are joined. When two cards share an
     * implUniqueCode, the duplicate guard keeps the one from the fetcher added first. The count
     * guard also keeps earlier cards before later ones.
     */
    private val mFetchers: MutableList<InsertingCardFetcher> = ArrayList()
    /**
     * True from the moment onCountLimitComplete starts an insert until handleFetchedCards aborts
     * or resetTouchable runs. While it is set, further limit callbacks do not start another
     * insert.
     */
    private var mInserting = false
    /**
     * Set by onEnter and cleared by onLeave. handleFetchedCards checks it so that cards which
     * arrive after the user left are not inserted.
     */
    private var mInPA = false
    /**
     * Handler on the main looper. Single inserts and the final resetTouchable are posted here in
     * order, so the reset runs only after every posted insert.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 是否正在手势操作
     */
    private var mTouching = false

    init {
        addFetchers()
    }

    private fun addFetchers() {
        mFetchers.add(RemoteInsertingCardFetcher())
        mFetchers.add(StockInsertingCardFetcher())
    }

    /**
     * Removes, in place, fetched cards whose implUniqueCode matches any widget from
     * getAllWidgetsWithStackCards or any native launcher widget from queryMiuiWidgetUploadInfos.
     * Matches are collected first and removed once with removeAll, which drops every element equal
     * to a collected card; the removed cards are reported under tracking code 08. TextUtils.equals
     * treats two nulls as equal, so a card without a code is removed whenever some widget also has
     * none.
     */
    private fun filterAddedWidgets(list: MutableList<InsertingCard>) {
        val beforeCount = list.size
        val guardedImplUniqueCodes: MutableList<InsertingCard> = ArrayList()
        val allWidgetsWithStackCards: Collection<HomeWidget> =
            mWidgetController.getAllWidgetsWithStackCards()
        for (widgetItem in allWidgetsWithStackCards) {
            val itemInfo: ItemInfo = widgetItem.getItemInfo()
            for (insertingCard in list) {
                if (TextUtils.equals(insertingCard.implUniqueCode, itemInfo.implUniqueCode)) {
                    guardedImplUniqueCodes.add(insertingCard)
                }
            }
        }

        // 如果在MIUI原生添加的卡片
        val uploadInfos = queryMiuiWidgetUploadInfos(mContext)
        for (uploadInfo in uploadInfos) {
            for (insertingCard in list) {
                if (TextUtils.equals(insertingCard.implUniqueCode, uploadInfo.implUniqueCode)) {
                    guardedImplUniqueCodes.add(insertingCard)
                }
            }
        }
        if (CommonUtils.isListNotEmpty(guardedImplUniqueCodes)) {
            list.removeAll(guardedImplUniqueCodes)
            OperationTracker.track("08", guardedImplUniqueCodes)
        }
        Log.i(
            TAG, "operation existing guard: "
                    + "before=" + beforeCount
                    + ", filtered=" + (beforeCount - list.size)
                    + ", remaining=" + list.size
        )
    }

    /**
     * Queries the launcher favorites provider for rows of itemType 19 or 4. Each row whose
     * itemFlags has bit 0x20 set becomes an upload info: itemType 4 gives a WidgetUploadInfo, any
     * other a MamlUploadInfo. A missing client, a null cursor or any exception yields an empty
     * list, and filterAddedWidgets then compares against assistant widgets alone.
     */
    private fun queryMiuiWidgetUploadInfos(context: Context): List<ItemUploadInfo> {
        // Holder that the finally block reads to release whatever client was acquired, including
        // none.
        val client = Ref.ObjectRef<ContentProviderClient>()
        var cursor: Cursor? = null
        return try {
            // An unstable client keeps this process from being tied to the provider process's
            // lifetime. It still has to be released, which the finally block does.
            client.element = context.contentResolver.acquireUnstableContentProviderClient(
                LauncherFavoritesHelper.FAVORITES_URI
            )
            if (client.element == null) {
                Log.d("LauncherFavoritesHelper", "getAllMIUIWidgets: client is null")
                return listOf()
            }
            cursor = client.element?.query(
                LauncherFavoritesHelper.FAVORITES_URI,
                arrayOf(
                    "itemType",
                    "appWidgetId",
                    "originWidgetId",
                    "product_id",
                    "itemFlags",
                    "spanX",
                    "spanY",
                    "intent",
                    "appWidgetProvider"
                ),
                "itemType IN (?,?)",
                arrayOf(
                    "19",
                    "4"
                ),
                null
            )
            if (cursor == null) {
                Log.d("LauncherFavoritesHelper", "getAllMIUIWidgets: cursor is null")
                return listOf()
            }
            Log.i(
                "LauncherFavoritesHelper",
                "getAllMIUIWidgets: cursor's count: " + cursor.count
            )
            val infos = ArrayList<ItemUploadInfo>(cursor.count)
            val pm = mContext.packageManager
            while (cursor.moveToNext()) {
                val itemFlags = cursor.getInt(cursor.getColumnIndex("itemFlags"))
                // 判断是否是MIUI原生
                if ((itemFlags and 0x00000020) == 0x00000020) {
                    val uploadInfo =
                        if (cursor.getInt(cursor.getColumnIndex("itemType")) == 4) {
                            WidgetUploadInfo()
                        } else {
                            MamlUploadInfo()
                        }
                    uploadInfo.isMiuiWidget = true
                    uploadInfo.widgetId = cursor.getInt(cursor.getColumnIndex("appWidgetId"))
                    uploadInfo.originWidgetId = cursor.getInt(cursor.getColumnIndex("originWidgetId"))
                    // originWidgetId 未赋值时使用 widgetId
                    if (uploadInfo.originWidgetId <= 0) {
                        uploadInfo.originWidgetId = uploadInfo.widgetId
                    }
                    // Version, status, picker code and add type come only from the parsed intent;
                    // without an intent they stay unset.
                    val intent = LauncherFavoritesHelper.parseIntent(cursor)
                    if (intent != null) {
                        uploadInfo.appVersion = (intent.getIntExtra("ver", 0))
                        uploadInfo.status = (intent.getIntExtra("status", 0))
                        uploadInfo.implUniqueCode = intent.getStringExtra("pickerID")
                        uploadInfo.addType = LauncherFavoritesHelper.getAddType(intent)
                    }
                    val appWidgetProvider = cursor.getString(cursor.getColumnIndex("appWidgetProvider"))
                    // A provider string of the form package/class splits into exactly two parts.
                    // Any other shape leaves package, provider name and widget name unset.
                    val processedCNFromNormalizedCN = appWidgetProvider?.split("/")
                    if (processedCNFromNormalizedCN?.size == 2) {
                        (uploadInfo as WidgetUploadInfo).appPackage = (processedCNFromNormalizedCN[0])
                        uploadInfo.widgetProviderName = (processedCNFromNormalizedCN[1])
                        if (uploadInfo.status == 1) {
                            // getReceiverInfo throws if the provider is not installed. Only this
                            // row's widget name is then left unset.
                            try {
                                val activityInfo = pm.getReceiverInfo(
                                    ComponentName(
                                        (uploadInfo.appPackage!!),
                                        (uploadInfo.widgetProviderName!!)
                                    ),
                                    PackageManager.GET_META_DATA
                                )
                                uploadInfo.widgetName = (activityInfo.loadLabel(pm).toString())
                            } catch (e: PackageManager.NameNotFoundException) {
                                Log.w("LauncherFavoritesHelper", "provider not found: $e")
                            }
                        }
                    }
                    // Example: a non-empty product_id with spanX 2 and spanY 4 gives mamlSize 2x4.
                    // A null or empty product_id leaves the MAML fields unset.
                    val productId = cursor.getString(cursor.getColumnIndex("product_id"))
                    if (!TextUtils.isEmpty(productId)) {
                        (uploadInfo as MamlUploadInfo).productId = (productId)
                        uploadInfo.mamlSize =
                            (cursor.getInt(cursor.getColumnIndex("spanX")).toString() + "x" +
                                    cursor.getInt(cursor.getColumnIndex("spanY")))
                    }
                    infos.add(uploadInfo)
                }
            }
            infos
        } catch (e: Exception) {
            Log.e(
                "LauncherFavoritesHelper",
                "" + e
            )
            listOf()
        } finally {
            // The cursor and the client are closed even when the loop threw. The client release is
            // wrapped in a Closeable so that IoUtils.close handles it the same way as the cursor.
            IoUtils.close(cursor)
            IoUtils.close(Closeable {
                LauncherFavoritesHelper.closeClientSafely(
                    client.element
                )
            })
        }
    }

    /**
     * Starts the fetch. fetchInsertingCards fills insertingCards with every deduplicated card
     * before the existing-widget and history guards, and handleFetchedCards later saves that list
     * as history. The list it returns holds only the cards still to insert.
     */
    private fun insert(
        currentCount: Int,
        maxCount: Int
    ) {
        val insertingCards: MutableList<InsertingCard> = ArrayList()
        BackgroundLoader.load {
            this.fetchInsertingCards(insertingCards) // 获取数据
        }.onResult(
            { insertingCardList: MutableList<InsertingCard>? ->
                this.handleFetchedCards(
                    insertingCards,
                    currentCount,
                    maxCount,
                    insertingCardList
                )
            }, null
        )
    }

    /**
     * Returns null when all fetchers yield nothing or any step throws, which makes
     * handleFetchedCards drop the attempt without saving history. Otherwise it returns the cards
     * left after the duplicate, existing-widget and history filters, which may be empty.
     */
    private fun fetchInsertingCards(insertingCards: MutableList<InsertingCard>): MutableList<InsertingCard>? {
        try {
            val insertingCardList: MutableList<InsertingCard> = ArrayList()
            for (fetcher in mFetchers) {
                insertingCardList.addAll(fetcher.fetch(mContext))
            }
            if (CommonUtils.isListEmpty(insertingCardList)) {
                Log.i(TAG, "empty insertingCards")
                return null
            }
            filterDuplicateCards(insertingCardList)
            // Copied here, before the other guards, so the saved history holds every distinct
            // fetched card, including ones already added or seen before.
            insertingCards.addAll(insertingCardList)
            filterAddedWidgets(insertingCardList)

            // 从缓存中获取数据并判断
            val historyJson = PreferenceUtils.preferences.getString("last_operation_content")
            if (TextUtils.isEmpty(historyJson)) {
                return insertingCardList
            } else {
                val gson = Gson()
                val type: Type =
                    object : TypeToken<List<InsertingCard?>?>() { // TypeToken是通过getType()来模拟List
                    }.type
                // removeAll matches by InsertingCard equality, so only cards equal to a stored one
                // are dropped. Code 09 reports every stored card, whether or not it matched.
                val historyCards = gson.fromJson<List<InsertingCard>>(historyJson, type)
                OperationTracker.track("09", historyCards)
                val currentCount = insertingCardList.size
                insertingCardList.removeAll(historyCards)
                Log.i(
                    TAG, "operation history guard: "
                            + "before=" + currentCount
                            + ", filtered=" + (currentCount - insertingCardList.size)
                            + ", remaining=" + insertingCardList.size
                )
                return insertingCardList
            }
        } catch (e: Exception) {
            Log.e(TAG, "request error", e)
            return null
        }
    }

    /**
     * Runs from a Runnable posted on the main handler. The result of insertWidget is only logged,
     * so a failed single insert is neither retried nor tracked here.
     */
    private fun insertSingleCard(insertingCard: InsertingCard) {
        val inserted = mWidgetController.insertWidget(null, insertingCard.itemInfo, 1)
        Log.i(
            TAG,
            ("operation insert dispatch result: mode=single"
                    + ", implUniqueCode=" + insertingCard.implUniqueCode
                    + ", activityCode=" + insertingCard.activityCode
                    + ", " + describeOperationItem(insertingCard.itemInfo)
                    + ", dispatched=" + inserted)
        )
    }

    /**
     * Undoes the setTouchable(false) from handleFetchedCards and clears mInserting so that the
     * next limit callback may insert again.
     */
    private fun resetTouchable() {
        mWidgetContainer.setTouchable(true)
        mInserting = false
    }

    /**
     * insertingCards is the full list to save as history, and insertingCardList holds the cards to
     * insert. History is saved only for an empty result, an empty result after the count guard, or
     * a pass that goes on to insert. The null, off-page, scrolling, touching and busy-container
     * aborts leave it untouched, so those cards can be offered again. Every abort clears
     * mInserting.
     */
    private fun handleFetchedCards(
        insertingCards: MutableList<InsertingCard>,
        currentCount: Int,
        maxCount: Int,
        insertingCardList: MutableList<InsertingCard>?
    ) {
        if (insertingCardList == null) {
            Log.i(TAG, "insert abort, null insertingCards")
            mInserting = false
            return
        }

        // A return inside this inline run block leaves handleFetchedCards itself, so each abort
        // also skips the insert loop below.
        run {
            if (insertingCardList.isEmpty()) {
                Log.i(TAG, "insert abort, empty insertingCards")
                updateSettings(insertingCards)
                mInserting = false
                return
            }
            if (!mInPA) {
                mInserting = false
                Log.i(TAG, "insert abort, already outside assistant")
                OperationTracker.track("10", insertingCardList)
                return
            }
            // A settling or dragging pager counts as a gesture in progress and is tracked as code
            // 11, like the touch and container-state aborts.
            val currentScrollState = ScrollStateHelper.getInstance().state
            if (currentScrollState == ViewPager.SCROLL_STATE_SETTLING ||
                currentScrollState == ViewPager.SCROLL_STATE_DRAGGING
            ) {
                mInserting = false
                Log.i(TAG, "insert abort, HorizontalScrolling is going on")
                OperationTracker.track("11", insertingCardList)
                return
            }
            if (mTouching) {
                mInserting = false
                Log.i(TAG, "insert abort, touch is going on")
                OperationTracker.track("11", insertingCardList)
                return
            }
            // Any container state other than -1 aborts here, while onEnter only checks for state
            // 1.
            if (mWidgetContainer.getState() != -1) {
                mInserting = false
                Log.i(
                    TAG,
                    "insert abort, WidgetContainer is in state " + mWidgetContainer.getState()
                )
                OperationTracker.track("11", insertingCardList)
                return
            }
            // Trims the list to the free slots. If none remain, history is still saved so that the
            // same cards are filtered out on the next attempt.
            limitOperationCards(insertingCardList, currentCount, maxCount)
            if (insertingCardList.isEmpty()) {
                Log.i(TAG, "insert abort, empty insertingCards after count guard")
                updateSettings(insertingCards)
                mInserting = false
                return
            }

            // Saved before any insert, so the request time and history are recorded even if an
            // insert later fails.
            updateSettings(insertingCards)

            // 禁止响应操作事件
            mWidgetContainer.setTouchable(false)
        }

        for (insertingCard in insertingCardList) {
            insertingCard.itemInfo.operationTime = System.currentTimeMillis()
            val inGroupInfo = insertingCard.inGroupInfo
            var insertAsSingle = true
            // A grouped card tries its group first. It falls back to a single insert when no
            // matching group card exists or when progressStackInsert refuses a full stack.
            if (inGroupInfo != null && true == inGroupInfo.isGroup) {
                val groupCard = findGroupCard(inGroupInfo)
                // Stack inserts run right here in this call, while single inserts are posted and
                // run later on the main handler.
                if (groupCard != null) {
                    val inserted =
                        progressStackInsert(groupCard, insertingCard, inGroupInfo.orderInGroup)
                    insertAsSingle = !inserted
                    if (inserted) {
                        Log.i(
                            TAG,
                            ("operation insert dispatch result: mode=stack"
                                    + ", implUniqueCode=" + insertingCard.implUniqueCode
                                    + ", activityCode=" + insertingCard.activityCode
                                    + ", itemType=" + insertingCard.itemInfo.itemType
                                    + ", status=" + insertingCard.itemInfo.status
                                    + ", handled=true")
                        )
                    }
                }
            }

            if (insertAsSingle) {
                // Replaces the 1024 that progressStackInsert set when it refused the card.
                insertingCard.itemInfo.addWay = 1025
                mHandler.post(
                    Runnable {
                        insertSingleCard(insertingCard)
                    }
                )
            }
        }
        // 排在所有插入任务之后执行，插入完成后再恢复触摸响应
        val runnable = Runnable { resetTouchable() }
        mHandler.post(runnable)
    }

    /**
     * Returns the first container widget that matches the group's implCodeInGroup and has an
     * addSource in implAddSourceList. For a widget of type 9 the test runs on its stack children,
     * and the stack card itself is returned. A null or empty code or source list returns null at
     * once.
     */
    private fun findGroupCard(inGroupInfo: InGroupInfo): WidgetCardView? {
        val implCodeInGroup = inGroupInfo.implCodeInGroup
        val implAddSourceList = inGroupInfo.implAddSourceList
        // 判空处理
        if (implCodeInGroup == null || implCodeInGroup.isEmpty()) {
            Log.i(WIDGET_CONTROLLER_TAG, "queryCardByUniqueCode implUniqueCode is null or isEmpty")
            return null
        }
        if (implAddSourceList == null || implAddSourceList.isEmpty()) {
            Log.i(WIDGET_CONTROLLER_TAG, "queryCardByUniqueCode implAddSource is null or isEmpty")
            return null
        }
        // 遍历判断
        for (widgetCard in mWidgetController.container.allWidgets) {
            val itemInfo = widgetCard.itemInfo
            val implUniqueCode = itemInfo.implUniqueCode
            val addSource = itemInfo.addSource
            val view = widgetCard as WidgetCardView
            if (view.widgetType == 9) {
                val unmodifiableList =
                    Collections.unmodifiableList((itemInfo as StackItemInfo).stackItems)
                for (child in unmodifiableList) {
                    val childCode = child as ItemInfo
                    if (implCodeInGroup == childCode.implUniqueCode &&
                        implAddSourceList.contains(childCode.addSource)
                    ) {
                        Log.i(WIDGET_CONTROLLER_TAG, "The found itemInfo is in stack")
                        return widgetCard as WidgetCardView
                    }
                }
            } else {
                // 根据不同的卡片类来判断
                if (implCodeInGroup == implUniqueCode &&
                    implAddSourceList.contains(addSource)
                ) {
                    Log.i(WIDGET_CONTROLLER_TAG, "The found itemInfo is not in stack")
                    return widgetCard as WidgetCardView
                }
            }
        }
        Log.i(WIDGET_CONTROLLER_TAG, "not find itemInfo in PA")
        // 没有找到对应的卡片则返回空
        return null
    }

    /**
     * Keeps only as many leading cards as there are free slots, max(0, maxCount - currentCount).
     * Example: current 27, max 30 and five pending give allowed = min(5, 3) = 3, so indices 3 and
     * 4 are cleared. Current 32 gives max(0, -2) = 0 and clears them all.
     */
    private fun limitOperationCards(
        insertingCards: MutableList<InsertingCard>,
        currentCount: Int,
        maxCount: Int
    ) {
        val beforeCount = insertingCards.size
        val allowedCount = min(beforeCount, max(0, maxCount - currentCount))
        if (allowedCount < beforeCount) {
            // Clearing the subList removes that range from the backing list in place.
            insertingCards.subList(allowedCount, beforeCount).clear()
        }
        Log.i(
            TAG, "operation count guard: current=" + currentCount
                    + ", max=" + maxCount
                    + ", pending=" + beforeCount
                    + ", allowed=" + allowedCount
                    + ", filtered=" + (beforeCount - allowedCount)
        )
    }

    /**
     * Returns true when the card was handed to the widget controller. addWay becomes 1024 first,
     * even when the stack is full and false is returned. A type 9 target with fewer than 10 items
     * gets dropOnWidget at order, and one with 10 or more refuses. Any other target gets
     * dragOverWidget with the new card's host view at order.
     */
    private fun progressStackInsert(
        stackCard: WidgetCardView,
        insertingCard: InsertingCard,
        order: Int
    ): Boolean {
        val layoutItem: View?
        insertingCard.itemInfo.addWay = 1024
        if (stackCard.widgetType == 9) {
            val stackItemInfo = stackCard.itemInfo as StackItemInfo
            if (stackItemInfo.stackItems.size < 10) {
                layoutItem = mWidgetController.getHostView2(insertingCard.itemInfo, true) as View
                mWidgetController.dropOnWidget(stackCard, null, layoutItem, order)
            } else {
                Log.i(TAG, "progressStackInsert: itemInfo not able add")
                return false
            }
        } else {
            layoutItem = mWidgetController.getHostView2(insertingCard.itemInfo, true) as View
            mWidgetController.dragOverWidget(stackCard, null, layoutItem, order)
        }
        return true
    }

    /**
     * Stores the current time under the key that onEnter reads for its request interval, and the
     * JSON of all fetched cards under the key that fetchInsertingCards reads as history. Each call
     * replaces the previous history instead of adding to it.
     */
    private fun updateSettings(insertingCards: List<InsertingCard>) {
        DataStoreWriter.putLong("operation_request_time", System.currentTimeMillis())
        DataStoreWriter.putString("last_operation_content", Gson().toJson(insertingCards))
    }

    override
    /**
     * Entry point once the count-limit check started in onEnter reports back. Example:
     * localWidgetCount 20 and limitWidgetCount 50 give a hard max of min(30, 50) = 30 and call
     * insert(20, 30); a count of 30 or more stops here. A null or over-limit result is tracked as
     * 05, and an assistant with no widgets as 06.
     */
    fun onCountLimitComplete(limitResult: LimitResult?, response: CountLimitResponse?, counts: WidgetCounts?) {
        if (limitResult == null || limitResult.isOverLimit()) {
            Log.i(
                TAG,
                "onCountLimitComplete " + if (limitResult == null) "" else "isForbiddenToAdd"
            )
            OperationTracker.track("05")
            return
        }

        val currentCount = limitResult.allUnit.localWidgetCount
        val maxCount = limitResult.allUnit.limitWidgetCount
        if (maxCount <= 0) {
            Log.w(TAG, "insert abort, widget count limit unavailable: configuredMax=$maxCount")
            return
        }
        val operationHardMax = min(OPERATION_WIDGET_TOTAL_HARD_LIMIT, maxCount)
        if (currentCount >= operationHardMax) {
            Log.i(
                TAG,
                "insert abort, operation widget count reached hard limit: "
                        + currentCount + ", max=" + operationHardMax
            )
            return
        }
        if (CommonUtils.isListEmpty(mWidgetController.container.allWidgets)) {
            Log.i(TAG, "insert abort, no card added")
            OperationTracker.track("06")
            return
        }

        // mInserting is tested and set only on this path. A second callback that arrives while an
        // insert is pending returns here.
        if (mInserting) {
            Log.i(TAG, "insert is going")
            return
        }
        mInserting = true
        insert(currentCount, operationHardMax)
    }

    /**
     * mInPA is set before any gate, so a foldable device or an aborted entry still counts as being
     * on the page for handleFetchedCards.
     */
    override fun onEnter(pageContent: Boolean) {
        mInPA = true
        // 折叠屏设备不做处理
        if (DeviceUtils.isFoldable) {
            return
        }

        // 判断运营的功能设置
        if (!PreferenceUtils.preferences.getBoolean("operation_card_on", true)) {
            Log.i(TAG, "Operation card is off")
            OperationTracker.track("02")
            return
        }
        // 手指处于拖拽态
        if (mWidgetContainer.getState() == 1) {
            Log.i(TAG, "operation abort, Drag is going on")
            OperationTracker.track("03")
            return
        }
        // Example: with the default 30 minutes (1,800,000 ms), a last request 10 minutes ago gives
        // a delta of 600,000 and skips. No stored time (0) or a stored time in the future passes
        // this gate.
        val lastRequestTime = PreferenceUtils.preferences.getLong("operation_request_time", 0L)
        val requestDelta = System.currentTimeMillis() - lastRequestTime
        if (requestDelta > 0 && requestDelta < sTimeInterval) {
            Log.i(TAG, "request interval too short")
            OperationTracker.track("04")
            return
        }
        // The insert decision continues in onCountLimitComplete once CountLimitStrategy reports
        // back.
        CountLimitStrategy.addCallback(this)
    }

    override fun onLeave() {
        mInPA = false
    }

    override fun onStart() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    fun onFirstEnter() {
        OperationTracker.track("01")
    }

    /**
     * Only DOWN and UP change mTouching; other actions leave it as it is. Returns false, so events
     * are never consumed here.
     */
    override fun onIntercept(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> mTouching = true
            MotionEvent.ACTION_UP -> mTouching = false
            else -> {}
        }
        return false
    }

    companion object {
        private const val TAG = "Operation.Manager"

        /** Makes the cards touchable again, as the task posted after all insert tasks does. */
        @JvmStatic
        fun runDeferred(manager: OperationCardManager) {
            manager.resetTouchable()
        }
        private const val WIDGET_CONTROLLER_TAG = "WidgetController"

        /** The duplicate test as a Java predicate (FilterPredicate type 0) calls it. */
        @JvmStatic
        fun containsCard(existingKeys: HashSet<String>, insertingCard: InsertingCard): Boolean =
            isDuplicateCard(existingKeys, insertingCard)

        /**
         * 下载文件大小限制为 10M
         */
        const val MAML_SIZE_LIMIT = 10240L
        private const val TIME_INTERVAL = 30 * 60 * 1000L
        /**
         * Upper bound on the total widget count for operation inserts, applied on top of the
         * configured limit.
         */
        private const val OPERATION_WIDGET_TOTAL_HARD_LIMIT = 30

        /**
         * Read once when the companion initialises, from the stored interval or else TIME_INTERVAL
         * (30 minutes). As a public mutable field it can be replaced at runtime.
         */
        @JvmField
        var sTimeInterval: Long = PreferenceUtils.preferences.getLong("operation_request_interval", TIME_INTERVAL)

        /**
         * Returns true only for a non-empty code that is already in existingKeys. Otherwise a
         * non-empty code is added, so later cards with it count as duplicates. Example: codes A,
         * B, A, empty, empty keep A, B and both empty ones.
         */
        private fun isDuplicateCard(existingKeys: MutableSet<String>, insertingCard: InsertingCard): Boolean {
            return !TextUtils.isEmpty(insertingCard.implUniqueCode) &&
                !existingKeys.add(insertingCard.implUniqueCode)
        }

        private fun filterDuplicateCards(insertingCards: MutableList<InsertingCard>) {
            val beforeCount = insertingCards.size
            val existingKeys = HashSet<String>()
            insertingCards.removeIf { insertingCard ->
                isDuplicateCard(existingKeys, insertingCard)
            }
            Log.i(
                TAG, "operation duplicate guard: "
                        + "fetched=" + beforeCount
                        + ", filtered=" + (beforeCount - insertingCards.size)
                        + ", remaining=" + insertingCards.size
            )
        }

        /**
         * Builds the log text for insertSingleCard. For MAML items it logs whether a download URL
         * is present and a short hash of it, not the URL itself.
         */
        private fun describeOperationItem(itemInfo: ItemInfo): String {
            val builder = StringBuilder()
            builder.append("implUniqueCode=").append(itemInfo.implUniqueCode)
            builder.append(", itemType=").append(itemInfo.itemType)
            builder.append(", status=").append(itemInfo.status)
            builder.append(", addWay=").append(itemInfo.addWay)
            builder.append(", span=").append(itemInfo.spanX).append('x').append(itemInfo.spanY)
            if (itemInfo is MaMlItemInfo) {
                builder.append(", productId=").append(itemInfo.productId)
                builder.append(", version=").append(itemInfo.versionCode)
                builder.append(", resPathPresent=").append(!TextUtils.isEmpty(itemInfo.resPath))
                builder.append(", downloadUrlPresent=").append(!TextUtils.isEmpty(itemInfo.maMlDownloadUrl))
                builder.append(", downloadUrlHash=").append(shortHash(itemInfo.maMlDownloadUrl))
                builder.append(", mtzSizeKb=").append(itemInfo.mtzSizeInKb)
            }
            return builder.toString()
        }

        /**
         * Returns the hex form of String.hashCode, or the word empty for null or empty input; a
         * hash of 255, for example, prints as ff.
         */
        private fun shortHash(value: String?): String {
            return if (TextUtils.isEmpty(value)) {
                "empty"
            } else {
                Integer.toHexString(value.hashCode())
            }
        }
    }
}
