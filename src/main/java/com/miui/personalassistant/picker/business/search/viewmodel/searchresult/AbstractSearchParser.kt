/*
 * Turns a finished or failed paging response for one search type into a SearchResponseRecord and
 * hands it to the shared SearchRequestCenter. Paging callbacks route into completeSearchRequest or
 * failedSearchRequest, with a flag that tells a first load from a later page. The subclass's
 * parseDisplayList picks the cards to show, then each card's experiment id and search source are
 * written onto it in place. Every outcome, success or failure, ends in
 * postResponseSchedulerUpdated. That method stores the record under loadType and decrements the
 * center's pending request count; once the count reaches zero, the center composes the combined
 * response from all search types.
 */
package com.miui.personalassistant.picker.business.search.viewmodel.searchresult

import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.cards.SearchSuitEntity
import com.miui.personalassistant.picker.business.search.util.SearchInputLogger
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingInfo
import com.miui.personalassistant.picker.feature.paging.PagingResponseHelper
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CardPagingResponse

/**
 * PickerTab Search Parser for parse base class.
 *
 */
abstract class AbstractSearchParser(val loadType: Int, val requestCenter: SearchRequestCenter): PagingResponseHelper<Card>() {

    companion object {
        private const val TAG = "AbstractSearchParser"
    }

    /**
     * Interface for responding request preprocessing to do something for parse.
     * 1 do request dispatcher update.
     */
    override fun onLoadComplete(info: PagingInfo?, wrapper: ResponseWrapper<CardPagingResponse<Card>>?) {
        // isPaging is false for a first load and true in onPagingComplete, and it travels to the
        // response center together with the record.
        completeSearchRequest(wrapper , false)
    }

    /**
     * Interface for responding request preprocessing to do something for parse.
     * 1 do request dispatcher update.
     */
    override fun onLoadFailure(info: PagingInfo?, errorCode: Int, errorMsg: String?) {
        SearchInputLogger.e(
            TAG,
            "onLoadFailure ->loadType: $loadType,  pageIndex: ${info?.pageIndex}, errorCode: $errorCode, errorMsg: $errorMsg")
        // A failure still posts a record, so the pending request count is decremented and the
        // combined response is not left waiting on this type.
        failedSearchRequest(errorCode, errorMsg , false)
    }

    /**
     * Interface for responding request preprocessing to do something for parse.
     * 1 do request dispatcher update.
     */
    override fun onPagingComplete(info: PagingInfo?, wrapper: ResponseWrapper<CardPagingResponse<Card>>?) {
        completeSearchRequest(wrapper , true)
    }

    /**
     * Interface for responding request preprocessing to do something for parse.
     * 1 do request dispatcher update.
     */
    override fun onPagingFailure(info: PagingInfo?, errorCode: Int, errorMsg: String?) {
        SearchInputLogger.e(
            TAG,
            "onPagingFailure ->loadType: $loadType,  pageIndex: ${info?.pageIndex}, errorCode: $errorCode, errorMsg: $errorMsg")
        failedSearchRequest(errorCode, errorMsg,true)
    }

    /**
     * Interface for add platform parse to single one.
     * @param rawList: should be list of those entity type need to check by platform.
     */
    abstract fun parseDisplayList(rawList: List<Card>?): List<Card>

    /********** parse interface end *************/

    /********* parse private implementation *************/

    private fun completeSearchRequest(wrapper: ResponseWrapper<CardPagingResponse<Card>>?, isPaging: Boolean) {
        // A parser exception is logged and replaced by an empty list, so a bad response still
        // reaches postResponseSchedulerUpdated and releases its share of the request count.
        val displayList: List<Card> = try {
            parseDisplayList(wrapper?.data?.cardList)
        } catch (t: Exception) {
            SearchInputLogger.e(TAG, "completeSearchRequest@parseDisplayList failed" , t)
            mutableListOf()
        }

        // This runs on the parsed list rather than the raw cards, so only cards that will be shown
        // get an expId and a searchSource.
        processExpIdAndSearchSource(wrapper?.data , displayList)

        // A missing wrapper or missing data counts as having no further page.
        val hasNext = wrapper?.data?.hasNext ?: false

        val responseRecord = SearchResponseRecord(displayList.toMutableList(), hasNext)
        val data = wrapper?.data
        // The cursor kept depends on loadType, matching the numbers PagingSourceHolder gives each
        // parser: types 1 and 2 carry a numeric maxId, while types 3 and -1 carry a pass-through
        // string.
        when (loadType) {
            // app, suit
            1 , 2 -> {
                // A missing maxId is recorded as -1; for example, null data with loadType 1 gives
                // mMaxId -1 and hasNext false.
                responseRecord.mMaxId = data?.maxId ?: -1L
                postResponseSchedulerUpdated(responseRecord, isPaging)
            }

            // widget, service direct
            3 , -1 -> {
                // A null pass-through content is stored as an empty string.
                responseRecord.mPassThroughContent = data?.passThroughContent ?: ""
                postResponseSchedulerUpdated(responseRecord, isPaging)
            }

            else -> {
            // Any other loadType posts the record with no cursor set.
            postResponseSchedulerUpdated(responseRecord, isPaging)
            }
        }
    }

    /**
     * The error record carries only the code and message, with no cards and no cursor.
     */
    private fun failedSearchRequest(errorCode: Int, errorMsg: String?, isPaging : Boolean) {
        val responseRecord = SearchResponseRecord(errorCode, errorMsg)
        postResponseSchedulerUpdated(responseRecord, isPaging)
    }

    /**
     * Records are stored before the count is touched, so the response center already holds this
     * type's record when composition may start.
     */
    private fun postResponseSchedulerUpdated(responseRecord: SearchResponseRecord, isPaging : Boolean) {
        requestCenter.mResponseCenter.updateResponseRecord(loadType, responseRecord, isPaging)
        // Each response, good or failed, decrements the shared count exactly once; if the count
        // stands at 3, the third response to arrive takes it from 1 to 0 and triggers composition.
        if (requestCenter.mRequestRecord.mRequestCount.decrementAndGet() <= 0) {
            checkOrPostFinalProcessingIfAllRequestFinished()
        }
    }

    private fun checkOrPostFinalProcessingIfAllRequestFinished() {
        // The counter is read again, so if another request has raised it since the decrement,
        // composition waits for that request's own response.
        if (requestCenter.mRequestRecord.mRequestCount.get() > 0) {
            return  // maybe other loadType request pending.
        }
        requestCenter.mResponseCenter.composeActualResponseOnAllRequestsFinished()
    }

    /**
     * Card entities are changed in place; a null or empty list is skipped, and cards with any
     * other content type are left untouched.
     */
    private fun processExpIdAndSearchSource(data: CardPagingResponse<Card>? ,displayList: List<Card>?) {
        if (displayList.isNullOrEmpty()) {
            return
        }

        // A missing experiment id becomes an empty string, which is then written onto every
        // handled card.
        val currentExpId = data?.experimentId.orEmpty()
        for (entity in displayList) {
            // 跳转参数生产: 根据card类型写入expId和searchSource
            when(val rawData = entity.cardContentEntity) {
                is SearchAppEntity -> processExpIdAndSearchSourceForSearchApp(currentExpId, rawData)
                is SearchSuitEntity -> processExpIdAndSearchSourceForSearchSuit(currentExpId, rawData)
                is DoubleColumnEntity -> processExpIdAndSearchSourceForDoubleColumn(currentExpId, rawData)
                is RegularWidgetEntity -> processExpIdAndSearchSourceForRegular(currentExpId, rawData)
            }
        }
    }

    /**
     * A double-column card gets no ids of its own here; only its left and right halves that hold
     * RegularWidgetEntity content are stamped.
     */
    private fun processExpIdAndSearchSourceForDoubleColumn(experimentId: String, card: DoubleColumnEntity) {
        val leftRegularWidgetData = card.leftCard?.cardContentEntity
        if (leftRegularWidgetData is RegularWidgetEntity) {
            processExpIdAndSearchSourceForRegular(experimentId, leftRegularWidgetData)
        }

        val rightRegularWidgetData = card.rightCard?.cardContentEntity
        if (rightRegularWidgetData is RegularWidgetEntity) {
            processExpIdAndSearchSourceForRegular(experimentId, rightRegularWidgetData)
        }
    }

    /**
     * expId is set even when there is no content list, while searchSource comes only from the
     * first content item's expandContent and is empty if that is missing.
     */
    private fun processExpIdAndSearchSourceForRegular(experimentId: String, card: RegularWidgetEntity) {
        card.expId = experimentId
        val cardContentList = card.cardContentList
        if (cardContentList.isNullOrEmpty()) {
            return
        }
        // If the first item is null, searchSource keeps whatever value it already had.
        val widgetContent = cardContentList.getOrNull(0)
        widgetContent?.apply {
            card.searchSource = expandContent?.searchSource.orEmpty()
        }
    }

    /**
     * The same steps as the regular-widget case, applied to an app search card.
     */
    private fun processExpIdAndSearchSourceForSearchApp(experimentId: String, card: SearchAppEntity) {
        card.expId = experimentId
        val cardContentList = card.cardContentList
        if (cardContentList.isNullOrEmpty()) {
            return
        }
        val widgetContent = cardContentList.getOrNull(0)
        widgetContent?.apply {
            card.searchSource = expandContent?.searchSource.orEmpty()
        }
    }

    /**
     * The same steps again, applied to a suit search card.
     */
    private fun processExpIdAndSearchSourceForSearchSuit(experimentId: String,card: SearchSuitEntity) {
        card.expId = experimentId
        val cardContentList = card.cardContentList
        if (cardContentList.isNullOrEmpty()) {
            return
        }
        val widgetContent = cardContentList.getOrNull(0)
        widgetContent?.apply {
            card.searchSource = expandContent?.searchSource.orEmpty()
        }
    }
}
