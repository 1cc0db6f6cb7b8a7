/*
 * Wraps a paging callback so that each result is logged, its cards are run through
 * CardTransformers, and the result is then passed on to mAspectCallback. When shouldCacheFirstPage
 * is set, a successful first load saves the raw cards as JSON, clears the preview directory and
 * starts downloads. In the same mode, a failed first load falls back to cards in
 * PickerMainDataCache and is reported downstream as a completed load. Paging callbacks transform
 * their cards but never touch the cache.
 */
package com.miui.personalassistant.picker.repository.response

import android.content.Context
import android.util.Log
import com.miui.personalassistant.database.repository.PickerStreamRepository
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingInfo
import com.miui.personalassistant.picker.feature.paging.PagingResponseCallback
import com.miui.personalassistant.picker.feature.paging.PagingResponseHelper
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.FileUtil
import com.miui.personalassistant.utils.JsonUtils
import card.transform.CardTransformers
import app.filter.RequestTimeTracker

open class PickerCardListResponseCallbackWrapper(
    private val mContext: Context,
    private val shouldCacheFirstPage: Boolean,
    private val mAspectCallback: PagingResponseCallback<Card>
) : PagingResponseHelper<Card>() {

    /**
     * The parameter's type is already non-null, so this repeats that guard with its own message.
     */
    init {
        requireNotNull(mAspectCallback) {
            "mAspectCallback must not be null"
        }
    }

    /**
     * Returns null when the cache has no cards or reading it throws. Otherwise it returns one page
     * with hasNext false, pageSize equal to the card count, isCache true and the caller's
     * pagingInfo.
     */
    private fun createResponseFromCache(
        pagingInfo: PagingInfo?
    ): ResponseWrapper<CardPagingResponse<Card>>? {
        return try {
            val cards = PickerMainDataCache.getCardsFromCache(mContext)
            if (!CommonUtils.isListEmpty(cards)) {
                val cardPagingResponse = CardPagingResponse<Card>()
                cardPagingResponse.hasNext = false
                cardPagingResponse.pageSize = cards.size
                cardPagingResponse.cardList = cards
                ResponseWrapper(cardPagingResponse).apply {
                    this.pagingInfo = pagingInfo
                    this.isCache = true
                }
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(TAG, "createResponseFromCache failed", e)
            null
        }
    }

    override fun onLoadComplete(info: PagingInfo?, wrapper: ResponseWrapper<CardPagingResponse<Card>>?) {
        // The timer stops only after mAspectCallback returns, so the measured span includes the
        // downstream work.
        RequestTimeTracker.markStart("picker_home_handle_time")
        val cardPagingResponse = wrapper?.data
        val rawCardCount = cardPagingResponse?.cardList?.size ?: 0
        var displayCardCount = 0
        var previewCachePrepared = false
        var transformFailed = false
        if (cardPagingResponse != null && !cardPagingResponse.cardList.isNullOrEmpty()) {
            // A failure while preparing the preview cache also skips the transform
            try {
                // The raw list is saved before any transform. The preview directory is deleted
                // only when that save reports success.
                if (shouldCacheFirstPage) {
                    PickerMainDataCache.downloadUrls?.clear()
                    val responseCardList = cardPagingResponse.cardList
                    previewCachePrepared = if (!responseCardList.isNullOrEmpty()) {
                        val responseJson = JsonUtils.gson.toJson(responseCardList)
                        // Reuses the repository held by PickerMainDataCache, or creates one and
                        // stores it there for later calls.
                        val pickerStreamRepository = PickerMainDataCache.repository
                            ?: PickerStreamRepository(mContext).also {
                                PickerMainDataCache.repository = it
                            }
                        pickerStreamRepository.putPickerStreamToCache(responseJson).also { saved ->
                            if (saved) {
                                FileUtil.deleteDirectoryByPath(mContext.filesDir?.absolutePath?.plus("/picker_preview/"))
                            }
                        }
                    } else false
                }
                val registry = CardTransformers
                // isRealTime is true only when this call saved the page to the cache. In every
                // other case it is false.
                val transformResult = registry.transformCards(
                    cardPagingResponse.cardList,
                    isRealTime = previewCachePrepared
                )
                // The transformed list replaces the original inside the same response object that
                // goes downstream. displayCount can therefore differ from rawCount.
                cardPagingResponse.cardList = transformResult.cards
                displayCardCount = cardPagingResponse.cardList.size
                if (shouldCacheFirstPage) {
                    // Runs only after the save and the transform finish without an exception.
                    PickerMainDataCache.startDownload(mContext)
                }
            } catch (e: Exception) {
                // The exception is swallowed, and the response still goes downstream. Its cardList
                // stays untransformed if the failure came before the replacement.
                transformFailed = true
                Log.e(TAG, "onLoadComplete transform failed: rawCount=$rawCardCount", e)
            }
        }
        Log.i(
            TAG,
            "onLoadComplete summary: rawCount=$rawCardCount, displayCount=$displayCardCount, cacheFirstPage=$shouldCacheFirstPage, previewCachePrepared=$previewCachePrepared, fromCache=${wrapper?.isCache == true}, transformFailed=$transformFailed"
        )
        // Called even for a null or empty wrapper, so every completion reaches mAspectCallback.
        mAspectCallback.onLoadComplete(info, wrapper)
        RequestTimeTracker.markEnd("picker_home_handle_time")
        RequestTimeTracker.reportPickerHomeTime(true)
    }

    override fun onLoadFailure(info: PagingInfo?, errorCode: Int, errorMsg: String?) {
        Log.e(
            TAG,
            "load failed, errorCode is $errorCode, errorMsg is $errorMsg"
        )
        RequestTimeTracker.markStart("picker_home_handle_time")
        // Only first-load callers fall back to the cache; all other failures pass straight
        // through.
        val cacheResponse = if (shouldCacheFirstPage) {
            createResponseFromCache(info)
        } else {
            null
        }
        val cacheCardPagingResponse = cacheResponse?.data
        val cacheRawCardCount = cacheCardPagingResponse?.cardList?.size ?: 0
        var cacheDisplayCardCount = 0
        // createResponseFromCache already returns null for an empty list, so the extra checks keep
        // to the same rule that at least one cached card is needed.
        if (cacheResponse != null
            && cacheCardPagingResponse != null
            && !CommonUtils.isListEmpty(cacheCardPagingResponse.cardList)
        ) {
            DebugLog.d(
                TAG,
                "The first page request failed, use cache as request complete."
            )
            try {
                val registry = CardTransformers
                // Cached cards are always transformed with isRealTime false.
                val transformResult = registry.transformCards(
                    cacheCardPagingResponse.cardList,
                    isRealTime = false
                )
                cacheCardPagingResponse.cardList = transformResult.cards
                cacheDisplayCardCount = cacheCardPagingResponse.cardList.size
            } catch (e: RuntimeException) {
                Log.e(TAG, "onLoadFailure cache transform failed: rawCount=$cacheRawCardCount", e)
                // Unlike onLoadComplete, this rethrows. No downstream callback runs, and the timer
                // is never ended.
                throw e
            }
            // The error code and message are dropped, and the cache response is delivered as a
            // normal completion.
            mAspectCallback.onLoadComplete(info, cacheResponse)
        } else {
            mAspectCallback.onLoadFailure(info, errorCode, errorMsg)
        }
        Log.i(
            TAG,
            "onLoadFailure summary: errorCode=$errorCode, cacheFirstPage=$shouldCacheFirstPage, cacheAvailable=${cacheRawCardCount > 0}, cacheRawCount=$cacheRawCardCount, cacheDisplayCount=$cacheDisplayCardCount"
        )
        RequestTimeTracker.markEnd("picker_home_handle_time")
        // Reports false even when the cache rescued the load.
        RequestTimeTracker.reportPickerHomeTime(false)
    }

    override fun onPagingComplete(
        info: PagingInfo?,
        wrapper: ResponseWrapper<CardPagingResponse<Card>>?
    ) {
        val cardPagingResponse = wrapper?.data
        val rawCardCount = cardPagingResponse?.cardList?.size ?: 0
        var displayCardCount = 0
        if (cardPagingResponse != null && !cardPagingResponse.cardList.isNullOrEmpty()) {
            try {
                val registry = CardTransformers
                val transformResult = registry.transformCards(
                    cardPagingResponse.cardList,
                    isRealTime = false
                )
                cardPagingResponse.cardList = transformResult.cards
                displayCardCount = cardPagingResponse.cardList.size
            } catch (e: RuntimeException) {
                Log.e(TAG, "onPagingComplete transform failed: rawCount=$rawCardCount", e)
                // Rethrown, so mAspectCallback.onPagingComplete is skipped for this page.
                throw e
            }
        } else {
            // An empty or null page is still forwarded after this warning.
            Log.w(TAG, "onPagingComplete: data is empty")
        }
        Log.i(
            TAG,
            "onPagingComplete summary: rawCount=$rawCardCount, displayCount=$displayCardCount"
        )
        mAspectCallback.onPagingComplete(info, wrapper)
    }

    override fun onPagingFailure(info: PagingInfo?, errorCode: Int, errorMsg: String?) {
        Log.e(
            TAG,
            "The paging request failed, errorCode is $errorCode, errorMsg is $errorMsg"
        )
        // Later pages have no cache fallback, so the failure passes through unchanged.
        mAspectCallback.onPagingFailure(info, errorCode, errorMsg)
    }

    companion object {
        private const val TAG = "PickerStreamRequestCallbackWrapper"
    }
}
