/*
 * Loads paged search results for a secondary page through one paging source, which is built on the
 * first read of pagingSource according to the search type. The type and key arrive via setters or
 * onArgumentsChanged. The key is pushed into an existing source, but the type only affects which
 * source class is built, since the source is never replaced. Load results reach
 * PagingResponseCallbackImpl through a response callback wrapper that is built once. The callback
 * holds the view model weakly and posts a PagingResult with 1 for initial success, 2 for initial
 * failure, 3 for paging success and 4 for paging failure.
 */
package com.miui.personalassistant.picker.business.servicedirect

import android.app.Application
import android.os.Bundle
import android.util.Log
import app.callbacks.PagingViewModel
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerAppSearchPagingSource
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerMaMlSuitSearchPagingSource
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerSearchPagingSource
import com.miui.personalassistant.picker.business.search.model.pagingsource.PickerServiceDirectSearchPagingSource
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.feature.paging.PagingInfo
import com.miui.personalassistant.picker.feature.paging.PagingResponseCallback
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.picker.repository.response.PickerCardListResponseCallbackWrapper
import com.miui.personalassistant.utils.CommonUtils
import java.lang.ref.WeakReference

/**
 * <p> 通用二级页面搜索 ViewModel
 * <p> 支持 app、suit、service_direct 三种搜索类型的二级页面数据加载
 */
class SearchSecondaryPageViewModel(application: Application) : PagingViewModel(application) {

    private var mSearchType: String = "service_direct"
    private var mSearchKey: String = ""
    /**
     * This is null until pagingSource is first read. Once it is created, later type changes do not
     * rebuild it.
     */
    private var mPagingSource: PickerSearchPagingSource? = null
    private var mResponseCallbackWrapper: PickerCardListResponseCallbackWrapper? = null

    fun setSearchType(searchType: String) {
        mSearchType = searchType
    }

    fun setSearchKey(searchKey: String) {
        mSearchKey = searchKey
        // If the source does not exist yet, the stored key is applied when it is created.
        mPagingSource?.setKeyWords(searchKey)
    }

    override val pagingSource: PagingSource<*>
        get() {
            // The source is created once and gets the current keywords and the shared callback
            // wrapper before it is returned.
            if (mPagingSource == null) {
                mPagingSource = createPagingSource(mSearchType).apply {
                    setKeyWords(mSearchKey)
                    setCallback(ensureResponseCallbackWrapper())
                }
            }
            return mPagingSource!!
        }

    /**
     * The page size is 15 for "app" and "suit". It is 4 for "service_direct" and for the fallback
     * used with unknown types.
     */
    private fun createPagingSource(searchType: String): PickerSearchPagingSource =
        when (searchType) {
            "app" -> PickerAppSearchPagingSource(
                getApplication(),
                SECONDARY_PAGE_SIZE
            )

            "suit" -> PickerMaMlSuitSearchPagingSource(
                getApplication(),
                SECONDARY_PAGE_SIZE
            )

            "service_direct" -> PickerServiceDirectSearchPagingSource(
                getApplication(),
                4
            )

            else -> {
                Log.w(TAG, "Unknown searchType: $searchType, falling back to service_direct")
                PickerServiceDirectSearchPagingSource(getApplication(), 4)
            }
        }

    /**
     * This creates the wrapper at most once. Its inner callback refers back to this view model
     * only through a weak reference.
     */
    private fun ensureResponseCallbackWrapper(): PickerCardListResponseCallbackWrapper {
        if (mResponseCallbackWrapper == null) {
            mResponseCallbackWrapper = PickerCardListResponseCallbackWrapper(
                getApplication(),
                false,
                PagingResponseCallbackImpl(this)
            )
        }
        return mResponseCallbackWrapper!!
    }

    /**
     * The new type is stored, but an already created paging source keeps its class. The key goes
     * through setSearchKey, so an existing source is updated too.
     */
    override fun onArgumentsChanged(args: Bundle) {
        mSearchType = args.getString("type")
            ?: "service_direct"
        val searchKey = args.getString("searchKey") ?: ""
        setSearchKey(searchKey)
    }

    override fun onDestroy() {
        mToView?.value = null
    }

    class PagingResponseCallbackImpl(
        viewModel: SearchSecondaryPageViewModel
    ) : PagingResponseCallback<Card> {

        /**
         * The reference is weak so the callback does not keep the view model alive. Each handler
         * returns without posting once the view model has been collected.
         */
        private val mViewModelRef = WeakReference(viewModel)

        override fun onLoadComplete(
            pagingInfo: PagingInfo?,
            response: ResponseWrapper<CardPagingResponse<Card>>?
        ) {
            val viewModel = mViewModelRef.get() ?: return
            // The initial load is always posted as page index 0.
            val dataList = parseDataList(response)
            viewModel.postToView(
                1,
                PagingResult.createSuccess(
                    0,
                    checkIsEnd(pagingInfo, dataList),
                    dataList
                )
            )
        }

        override fun onLoadFailure(pagingInfo: PagingInfo?, errCode: Int, errMsg: String?) {
            val viewModel = mViewModelRef.get() ?: return
            viewModel.postToView(
                2,
                PagingResult.createFailure<Card>(0, errCode, errMsg)
            )
        }

        override fun onPagingComplete(
            pagingInfo: PagingInfo?,
            response: ResponseWrapper<CardPagingResponse<Card>>?
        ) {
            val viewModel = mViewModelRef.get() ?: return
            // A missing pagingInfo is reported as page index -1.
            val pageIndex = pagingInfo?.pageIndex ?: -1
            val dataList = parseDataList(response)
            viewModel.postToView(
                3,
                PagingResult.createSuccess(
                    pageIndex,
                    checkIsEnd(pagingInfo, dataList),
                    dataList
                )
            )
        }

        override fun onPagingFailure(pagingInfo: PagingInfo?, errCode: Int, errMsg: String?) {
            val viewModel = mViewModelRef.get() ?: return
            viewModel.postToView(
                4,
                PagingResult.createFailure<Card>(
                    pagingInfo?.pageIndex ?: -1,
                    errCode,
                    errMsg
                )
            )
        }

        private fun checkIsEnd(pagingInfo: PagingInfo?, dataList: List<Card>?): Boolean {
            // End is assumed unless pagingInfo exists and says it is not the end. For example,
            // null pagingInfo gives true, isTheEnd=false with 3 cards gives false, and
            // isTheEnd=false with no cards gives true.
            return (pagingInfo?.isTheEnd != false) || dataList.isNullOrEmpty()
        }

        /**
         * A null wrapper or null data, or a cardList that CommonUtils.isListEmpty reports empty,
         * gives an empty list. Otherwise the response's own cardList is returned.
         */
        private fun parseDataList(wrapper: ResponseWrapper<CardPagingResponse<Card>>?): List<Card>? {
            val dataList = wrapper?.data?.cardList
            return if (CommonUtils.isListEmpty(dataList)) {
                emptyList()
            } else {
                wrapper?.data?.cardList
            }
        }
    }

    companion object {
        private const val TAG = "SearchSecondaryPageVM"
        /**
         * This size is used by the "app" and "suit" paging sources.
         */
        private const val SECONDARY_PAGE_SIZE = 15
    }
}
