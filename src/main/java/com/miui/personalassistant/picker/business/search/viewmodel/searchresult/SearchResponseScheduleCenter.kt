/*
 * Collects the latest search response record for each request type (service direct, app, suit,
 * widget) and merges them into two card lists, one for normal screens and one for large screens.
 * Responses arrive through updateResponseRecord, which replaces a record on a fresh load or
 * refreshes its buffer list on paging. Once every request of a round has reported,
 * composeActualResponseOnAllRequestsFinished rebuilds both lists from those records and then
 * notifies the request center. Header, divider and filter cards are cached and reused, so the same
 * instances appear in both lists and are changed in place. On paging, mAppendStart and
 * mAppendCount record where the new data cards begin and how many were added.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import com.miui.personalassistant.picker.bean.cards.DividerEntity
import com.miui.personalassistant.picker.bean.cards.MoreEntity
import com.miui.personalassistant.picker.bean.cards.SearchFilterEntity
import com.miui.personalassistant.picker.bean.cards.SearchHeaderEntity
import com.miui.personalassistant.picker.business.search.util.SearchInputLogger
import com.miui.personalassistant.picker.core.bean.Card

/**
 * Response codes used by the records and by mActualResponseCode; calculateActualResponseCode ranks
 * SUCCESS above EMPTY and falls back to ERROR.
 */
const val RESPONSE_CODE_SUCCESS = 1

const val RESPONSE_CODE_EMPTY = 2

const val RESPONSE_CODE_ERROR = 3

class SearchResponseScheduleCenter(val requestCenter: SearchRequestCenter) {

    private val TAG: String = "SearchResponseScheduleCenter"

    /**
     * Latest record for each request type: replaced on load, updated in place on paging, and read
     * through getRecord when the lists are composed.
     */
    internal var mServiceDirectResponseRecord: SearchResponseRecord? = null

    /**
     * Pass-through content from the latest service-direct (-1) response; mPassThroughContent below
     * holds the one from the widget (3) response.
     */
    var mServiceDirectPassThroughContent: String = ""

    internal var mAppResponseRecord: SearchResponseRecord? = null

    internal var mSuitResponseRecord: SearchResponseRecord? = null

    /**
     * Max ids copied from the latest app (1) and suit (2) responses, on load and on paging alike;
     * clear() leaves them unchanged.
     */
    var mAppMaxId: Long = 0

    var mSuitMaxId: Long = 0

    internal var mWidgetResponseRecord: SearchResponseRecord? = null

    var mPassThroughContent: String = ""

    /**
     * Overall code of the last composed round, derived from the codes of the loaded or paged
     * types.
     */
    var mActualResponseCode = 0

    /**
     * Set from each processed record's hasNextPage in ascending type order, so when several types
     * are involved the last one wins.
     */
    var mActualHasNext = false

    /**
     * Kept until clearCachedCards runs, which happens on every load but not on paging.
     */
    private var mCachedSearchFilterCard: Card? = null

    /**
     * One header card and one divider card per request type, so a single instance is shared by
     * both screen lists and reused across paging rounds.
     */
    private val mCachedSearchHeaderCards: MutableMap<Int, Card> = mutableMapOf()

    private val mCachedSearchDividerCards: MutableMap<Int, Card> = mutableMapOf()

    // 请求类型：-1 服务直达，1 应用，2 套装，3 小部件
    private val mAllRequestTypes: List<Int> =
        listOf(-1, 1, 2, 3)

    /**
     * Handed out by getDisplayList. Cards for types -1, 1 and 2 go into both lists, widget cards
     * only into the normal-screen list, and the filter card only into the large-screen list.
     */
    private val mActualDisplayListInNormalScreen: MutableList<Card> = mutableListOf()

    private val mActualDisplayListInLargeScreen: MutableList<Card> = mutableListOf()

    /**
     * Data cards appended in the last round: the buffer sizes of successful types on load, or of
     * every paged type on paging.
     */
    var mAppendCount: Int = 0

    /**
     * Number of data cards before the newly appended ones; reset to zero on load.
     */
    var mAppendStart: Int = 0


    /**
     * The type-specific max id or pass-through content is always stored first; the record itself
     * is then either replaced (load) or updated (paging).
     */
    internal fun updateResponseRecord(
        requestType: Int,
        responseRecord: SearchResponseRecord,
        isPaging: Boolean
    ) {
        updateExclusiveParametersForRequests(requestType, responseRecord)
        if (isPaging) {
            updateRecordOnPaging(requestType, responseRecord)
        } else {
            updateRecordOnLoad(requestType, responseRecord)
        }
    }

    /**
     * Resets records, code, append range, cached cards and both lists; mAppMaxId, mSuitMaxId,
     * mPassThroughContent and mActualHasNext keep their values.
     */
    fun clear() {
        mServiceDirectResponseRecord = null
        mServiceDirectPassThroughContent = ""
        mAppResponseRecord = null
        mSuitResponseRecord = null
        mWidgetResponseRecord = null
        mActualResponseCode = 0
        mAppendStart = 0
        mAppendCount = 0
        clearCachedCards()
        clearAllActualDisplayList()
    }

    /**
     * 清空小屏和大屏的实际列表
     */
    fun clearAllActualDisplayList() {
        mActualDisplayListInNormalScreen.clear()
        mActualDisplayListInLargeScreen.clear()
    }

    /**
     * 清空缓存的过滤器、标题和分割线卡片
     */
    fun clearCachedCards() {
        mCachedSearchFilterCard = null
        mCachedSearchHeaderCards.clear()
        mCachedSearchDividerCards.clear()
    }

    /**
     * Both lists are rebuilt from scratch on every call, and requestCenter.completed() runs only
     * after they are ready, so this must follow the last updateResponseRecord of the round.
     */
    fun composeActualResponseOnAllRequestsFinished() {
        clearAllActualDisplayList()
        val isPaging = requestCenter.mRequestRecord.isPaging.get()
        if (isPaging) {
            composeActualResponseOnPaging()
        } else {
            // 每次加载需要清空缓存的卡片
            clearCachedCards()
            composeActualResponseOnLoad()
        }
        requestCenter.completed()
    }

    /**
     * For a fresh load, the requested types are sorted so that sections follow -1, 1, 2, 3 order.
     * Each successful type adds its buffer list, with a header before it and a divider after it.
     * Types without a record are skipped. Empty types only raise emptyCount, and failed types add
     * nothing.
     */
    private fun composeActualResponseOnLoad() {
        val requestTypes = requestCenter.mRequestRecord.mRequestTypes
        // Sorts the request center's own list in place.
        requestTypes.sort()
        mAppendStart = 0
        mAppendCount = 0
        var successCount = 0
        var emptyCount = 0
        var widgetResponseCode = -1 // -1表示没有请求小部件

        requestTypes.forEach {
            val responseRecord = getRecord(it) ?: return@forEach
            val responseCode = responseRecord.responseCode
            if (it == 3) {
                widgetResponseCode = responseCode
            }
            mActualHasNext = responseRecord.hasNextPage
            when (responseCode) {
                RESPONSE_CODE_SUCCESS -> {
                    successCount++
                    mAppendCount += responseRecord.mBufferList?.size ?: 0
                    composeActualDisplayList(
                        requestType = it,
                        responseRecord = responseRecord,
                        useBufferList = true,
                        withBuffer = true,
                        addHeader = true,
                        addDivider = true
                    )
                }
                RESPONSE_CODE_EMPTY -> {
                    emptyCount++
                }
                else -> {
                    // Do nothing
                }
            }
        }
        // Runs after the loop, so the filter card ends up at index 0, ahead of every header
        // already added.
        checkOrInsertFirstFilterToLargeScreen(widgetResponseCode)
        checkOrRemoveLastDivider()
        calculateActualResponseCode(successCount, emptyCount)
    }

    /**
     * Rebuilds the lists after a page arrives for the types in requestTypes. Every known type is
     * walked in fixed order. Types not being paged are re-added from their display list. Each
     * paged type adds its display list under its header, then its new buffer list followed by a
     * divider. requestTypes must not be empty, because its first element is read after sorting.
     */
    private fun composeActualResponseOnPaging() {
        val requestTypes = requestCenter.mRequestRecord.mRequestTypes
        requestTypes.sort()
        // The smallest paged type; the new cards come after all cards of the types before it and
        // after this type's own display list.
        val firstRequestType = requestTypes[0]
        mAppendStart = 0
        mAppendCount = 0
        var successCount = 0
        var emptyCount = 0
        var widgetResponseCode = -1 // -1表示没有请求小部件
        mAllRequestTypes.forEach {
            val responseRecord = getRecord(it) ?: return@forEach
            if (it == 3) {
                // The widget code is computed from the display list here, not taken from the
                // stored responseCode.
                widgetResponseCode = responseRecord.calculateResponseCode(
                    responseRecord.mDisplayList
                )
            }
            // Example: paging suit (2) only, with service direct holding 3 display and 0 buffer
            // cards, apps 10 display and 2 buffer, and suits 5 display: mAppendStart = 3 + 0 + 10
            // + 2 + 5 = 20. Header and divider cards are not counted.
            if (it < firstRequestType) {
                // 在分页时，只有请求类型列表中位置更靠前的结果需要进行计算
                mAppendStart += (responseRecord.mDisplayList?.size ?: 0)
                mAppendStart += (responseRecord.mBufferList?.size ?: 0)
            } else if (it == firstRequestType) {
                mAppendStart += (responseRecord.mDisplayList?.size ?: 0)
            }

            // Types outside the paged set are rebuilt from their display list only, and leave the
            // counters, mActualHasNext and the code tally untouched.
            if (!requestTypes.contains(it)) {
                // 插入没有涉及分页的请求
                composeActualDisplayList(
                    requestType = it,
                    responseRecord = responseRecord,
                    useBufferList = false,
                    withBuffer = true,
                    addHeader = true,
                    addDivider = true
                )
                return@forEach
            }
            // Added for every paged type whatever its response code, before its buffer is synced.
            mAppendCount += (responseRecord.mBufferList?.size ?: 0)
            mActualHasNext = responseRecord.hasNextPage
            // This is the code stored on load, because updateRecordOnPaging only sets
            // isSuccessful, the buffer list and hasNextPage.
            val responseCode = responseRecord.responseCode
            when (responseCode) {
                RESPONSE_CODE_SUCCESS -> {
                    // The two calls give the order header, earlier cards, new page's cards,
                    // divider, so the section reads as one block.
                    successCount++
                    // 插入实际列表
                    composeActualDisplayList(
                        requestType = it,
                        responseRecord = responseRecord,
                        useBufferList = false,
                        withBuffer = false,
                        addHeader = true,
                        addDivider = false
                    )
                    // 插入缓存列表
                    composeActualDisplayList(
                        requestType = it,
                        responseRecord = responseRecord,
                        useBufferList = true,
                        withBuffer = true,
                        addHeader = false,
                        addDivider = true
                    )
                }
                RESPONSE_CODE_EMPTY -> {
                    emptyCount++
                }
                else -> {
                    // Do nothing
                }
            }
        }
        checkOrInsertFirstFilterToLargeScreen(widgetResponseCode)
        checkOrRemoveLastDivider()
        calculateActualResponseCode(successCount, emptyCount)
    }

    /**
     * Example: one success and two empties give SUCCESS; no success and one empty give EMPTY; no
     * records at all, or only failures, give ERROR.
     */
    private fun calculateActualResponseCode(successCount: Int, emptyCount: Int) {
        mActualResponseCode = when {
            successCount > 0 -> {
                RESPONSE_CODE_SUCCESS
            }
            emptyCount > 0 -> {
                RESPONSE_CODE_EMPTY
            }
            else -> {
                RESPONSE_CODE_ERROR
            }
        }
    }

    /**
     * Only a successful widget response puts the filter card into the large-screen list, at its
     * front; widget cards themselves never go there.
     */
    private fun checkOrInsertFirstFilterToLargeScreen(widgetResponseCode: Int) {
        if (widgetResponseCode == RESPONSE_CODE_SUCCESS) {
            // 在大屏模式下，把过滤器卡片放到列表第一个
            val card = acquiresFilterCard()
            mActualDisplayListInLargeScreen.add(0, card)
        }
    }

    /**
     * Stops each list from ending in a separator. A trailing divider card (23) is removed. A
     * trailing more card (103), or on large screens a trailing filter card (24), has its divider
     * turned off. The filter can be last when only widget results succeeded, because the
     * large-screen list then holds nothing else.
     */
    private fun checkOrRemoveLastDivider() {
        // 检查小屏列表
        var lastIndex = mActualDisplayListInNormalScreen.size - 1
        // An empty list gives -1 and is left alone.
        if (lastIndex > -1) {
            val lastCard = mActualDisplayListInNormalScreen[lastIndex]
            when (lastCard.cardType) {
                23 -> {
                    // 如果是分割线，则直接删除
                    mActualDisplayListInNormalScreen.removeAt(lastIndex)
                }
                103 -> {
                    val moreEntity = lastCard.cardContentEntity as? MoreEntity
                    // 在更多卡片中取消分割线显示
                    moreEntity?.shouldShowDividerInNormalScreen = false
                }
                else -> {
                    // Do nothing
                }
            }
        }

        // 检查大屏列表
        lastIndex = mActualDisplayListInLargeScreen.size - 1
        if (lastIndex > -1) {
            val lastCard = mActualDisplayListInLargeScreen[lastIndex]
            when (lastCard.cardType) {
                23 -> {
                    // 如果是分割线，则直接删除
                    mActualDisplayListInLargeScreen.removeAt(lastIndex)
                }

                103 -> {
                    val moreEntity = lastCard.cardContentEntity as? MoreEntity
                    // 在更多卡片中取消分割线显示
                    moreEntity?.shouldShowDividerInLargeScreen = false
                }

                24 -> {
                    val filterEntity = lastCard.cardContentEntity as? SearchFilterEntity
                    // 在过滤器卡片中取消分割线显示
                    filterEntity?.hasDivider = false
                }

                else -> {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Appends one type's section. If the chosen list is null or empty, nothing is added, not even
     * a header. For -1, 1 and 2, the header's hasMore follows the record's hasNextPage; since
     * header cards are cached, this changes the shared instance.
     */
    private fun composeActualDisplayList(
        requestType: Int,
        responseRecord: SearchResponseRecord,
        useBufferList: Boolean,
        withBuffer: Boolean,
        addHeader: Boolean,
        addDivider: Boolean
    ) {
        // 是否使用缓存列表
        var dataList = if (useBufferList) {
            responseRecord.mBufferList
        } else {
            responseRecord.mDisplayList
        }
        if (dataList.isNullOrEmpty()) {
            return
        }
        if (addHeader) {
            // 插入获取到数据的请求类型的标题卡片
            addHeaderCard(requestType)
            when (requestType) {
                1, -1, 2 -> {
                    // 设置标题卡片的hasMore字段
                    val headerCard = mCachedSearchHeaderCards[requestType]
                    val headerEntity = headerCard?.cardContentEntity as? SearchHeaderEntity
                    headerEntity?.run {
                        hasMore = responseRecord.hasNextPage
                    }
                }

                else -> {
                    // Do nothing
                }
            }
        }
        // Types -1, 1 and 2 fill both lists; the widget type fills only the normal-screen list.
        if (requestType == 1 || requestType == -1
            || requestType == 2
        ) {
            // 平铺展开的请求类型需要特殊处理
            mActualDisplayListInNormalScreen.addAll(dataList)
            mActualDisplayListInLargeScreen.addAll(dataList)
        } else {
            mActualDisplayListInNormalScreen.addAll(dataList)
        }
        if (addDivider) {
            // 插入分割线
            addDividerCard(requestType)
        }
        // Runs last, so the buffer cards are already in the lists before syncBufferList is called.
        if (useBufferList) {
            // 如果插入的是缓存列表，那么在插入实际列表后要同步清空缓存列表
            responseRecord.syncBufferList()
        }
    }

    private fun addMoreCardIfHasNext(requestType: Int, responseRecord: SearchResponseRecord): Boolean {
        if (responseRecord.hasNextPage) {
            // 在两个列表中添加更多卡片
            val card = Card().apply {
                cardType = 103
                cardContentEntity = MoreEntity(requestType, 1)
            }
            mActualDisplayListInNormalScreen.add(card)
            mActualDisplayListInLargeScreen.add(card)
            return true
        }
        return false
    }

    /**
     * Created once per cache lifetime. On reuse, hasDivider is set back to true, because
     * checkOrRemoveLastDivider may have cleared it when the filter was last in the large-screen
     * list.
     */
    private fun acquiresFilterCard(): Card {
        if (mCachedSearchFilterCard == null) {
            // 在列表中添加过滤器
            mCachedSearchFilterCard = Card()
            mCachedSearchFilterCard!!.cardType = 24
            mCachedSearchFilterCard!!.cardContentEntity = SearchFilterEntity(true)
        } else {
            // 过滤器一直插入大屏列表的第一项，复用时恢复其分割线
            mCachedSearchFilterCard?.cardContentEntity.apply {
                if (this is SearchFilterEntity) {
                    this.hasDivider = true
                }
            }
        }
        return mCachedSearchFilterCard!!
    }

    /**
     * Every type gets a header in the normal-screen list, but only -1, 1 and 2 get one in the
     * large-screen list.
     */
    private fun addHeaderCard(requestType: Int) {
        // 更新卡片
        val card = acquiresHeaderCard(requestType)
        mActualDisplayListInNormalScreen.add(card)
        // 在大屏列表中添加标题
        when (requestType) {
            1, -1, 2 -> {
                mActualDisplayListInLargeScreen.add(card)
            }
        }
    }

    /**
     * Returns the cached header for the type, or creates one whose entity carries
     * getContentEntityType(requestType) and caches it.
     */
    private fun acquiresHeaderCard(requestType: Int): Card {
        return mCachedSearchHeaderCards[requestType] ?: Card().apply {
            cardType = 22
            // 获取对应请求类型卡片的实体类型
            cardContentEntity = SearchHeaderEntity(getContentEntityType(requestType))
        }.also {
            mCachedSearchHeaderCards[requestType] = it
        }
    }

    /**
     * Same split as addHeaderCard, applied to the divider that closes a section.
     */
    private fun addDividerCard(requestType: Int) {
        // 更新卡片
        val card = acquiresDividerCard(requestType)
        // 在小屏列表中添加
        mActualDisplayListInNormalScreen.add(card)
        // 只有平铺展开的请求类型在大屏列表中添加分割线
        when (requestType) {
            1, -1, 2 -> {
                mActualDisplayListInLargeScreen.add(card)
            }
        }
    }

    /**
     * Same caching as acquiresHeaderCard, for divider cards (23) keyed by type.
     */
    private fun acquiresDividerCard(requestType: Int): Card {
        return mCachedSearchDividerCards[requestType] ?: Card().apply {
            cardType = 23
            // 获取对应请求类型卡片的实体类型
            cardContentEntity = DividerEntity(getContentEntityType(requestType))
        }.also {
            mCachedSearchDividerCards[requestType] = it
        }
    }

    /**
     * Returns the live list rather than a copy, so its contents change on the next clear or
     * compose.
     */
    fun getDisplayList(isNormalScreen: Boolean): List<Card> {
        return if (isNormalScreen) {
            mActualDisplayListInNormalScreen
        } else {
            mActualDisplayListInLargeScreen
        }
    }

    /**
     * False when no widget record is stored.
     */
    fun isWidgetSearchSuccessful(): Boolean {
        return mWidgetResponseRecord?.isSuccessful ?: false
    }

    fun isWidgetSearchHasNext(): Boolean {
        return mWidgetResponseRecord?.hasNextPage ?: false
    }

    /**
     * Runs on both load and paging: stores pass-through content for -1 and 3 and the max id for 1
     * and 2, and ignores other types.
     */
    private fun updateExclusiveParametersForRequests(
        requestType: Int,
        responseRecord: SearchResponseRecord
    ) {
        when (requestType) {
            -1 -> {
                mServiceDirectPassThroughContent = responseRecord.mPassThroughContent
            }

            1 -> {
                mAppMaxId = responseRecord.mMaxId
            }

            2 -> {
                mSuitMaxId = responseRecord.mMaxId
            }

            3 -> {
                mPassThroughContent = responseRecord.mPassThroughContent
            }

            else -> {
                // Do nothing
            }
        }
    }

    /**
     * On a fresh load, the stored record for the type is replaced outright; unknown types are
     * ignored.
     */
    private fun updateRecordOnLoad(
        requestType: Int,
        responseRecord: SearchResponseRecord?
    ) {
        when (requestType) {
            -1 -> {
                mServiceDirectResponseRecord = responseRecord
            }

            1 -> {
                mAppResponseRecord = responseRecord
            }

            2 -> {
                mSuitResponseRecord = responseRecord
            }

            3 -> {
                mWidgetResponseRecord = responseRecord
            }

            else -> {
                // Do nothing
            }
        }
    }

    /**
     * On paging, the stored record is updated with the new page's success flag, buffer list and
     * hasNextPage rather than replaced, so its display list and response code stay. If no record
     * is stored for the type, nothing changes.
     */
    private fun updateRecordOnPaging(
        requestType: Int,
        responseRecord: SearchResponseRecord
    ) {
        when (requestType) {
            -1 -> {
                updateSearchResponseRecord(
                    record = mServiceDirectResponseRecord,
                    successful = responseRecord.isSuccessful,
                    list = responseRecord.mBufferList,
                    hasNextPage = responseRecord.hasNextPage
                )
            }

            1 -> {
                updateSearchResponseRecord(
                    mAppResponseRecord,
                    successful = responseRecord.isSuccessful,
                    list = responseRecord.mBufferList,
                    hasNextPage = responseRecord.hasNextPage
                )
            }

            2 -> {
                updateSearchResponseRecord(
                    mSuitResponseRecord,
                    successful = responseRecord.isSuccessful,
                    list = responseRecord.mBufferList,
                    hasNextPage = responseRecord.hasNextPage
                )
            }

            3 -> {
                updateSearchResponseRecord(
                    mWidgetResponseRecord,
                    successful = responseRecord.isSuccessful,
                    list = responseRecord.mBufferList,
                    hasNextPage = responseRecord.hasNextPage
                )
            }

            else -> {
                // Do nothing
            }
        }
    }

    /**
     * A failed page drops the buffer and sets hasNextPage to false. With a null record, every
     * assignment is skipped.
     */
    private fun updateSearchResponseRecord(
        record: SearchResponseRecord?,
        successful: Boolean,
        list: MutableList<Card>?,
        hasNextPage: Boolean = false
    ) {
        record?.isSuccessful = successful
        if (successful) {
            record?.mBufferList = list
            record?.hasNextPage = hasNextPage
        } else {
            record?.mBufferList = null
            record?.hasNextPage = false
        }
    }

    /**
     * Unknown types are logged and return null, which the compose loops skip.
     */
    private fun getRecord(requestType: Int): SearchResponseRecord? {
        return when (requestType) {
            -1 -> {
                mServiceDirectResponseRecord
            }

            1 -> {
                mAppResponseRecord
            }

            2 -> {
                mSuitResponseRecord
            }

            3 -> {
                mWidgetResponseRecord
            }

            else -> {
                SearchInputLogger.e(TAG, "getRecord: no record found for requestType: $requestType")
                null
            }
        }
    }

    /**
     * Maps a request type to the entity type used by header and divider cards: -1 gives 5, 1 to 4
     * give themselves, and anything else gives -1.
     */
    private fun getContentEntityType(requestType: Int): Int {
        return when (requestType) {
            -1 -> {
                5
            }

            1 -> {
                1
            }

            2 -> {
                2
            }

            3 -> {
                3
            }

            4 -> {
                4
            }

            else -> {
                -1
            }
        }
    }

}
