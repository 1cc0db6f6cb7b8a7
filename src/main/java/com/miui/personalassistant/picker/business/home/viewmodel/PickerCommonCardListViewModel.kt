/*
 * Paged loader of picker cards for one page, identified by a page id and type taken from the
 * fragment arguments. The paging source is built lazily on first access and reports through a
 * wrapper around PagingResponseCallbackImpl, which holds the view model weakly. Each outcome
 * becomes a PagingResult posted to the view with its own code: 1 for the first load, 2 for its
 * failure, 3 for a later page, 4 for a page failure. Failures also record the error code and show
 * a toast.
 */
package com.miui.personalassistant.picker.business.home.viewmodel

import android.app.Application
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.feature.paging.PagingInfo
import com.miui.personalassistant.picker.feature.paging.PagingResponseCallback
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.feature.paging.PickerCommonPagingSource
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.picker.repository.response.PickerCardListResponseCallbackWrapper
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.ToastUtils
import app.callbacks.PagingViewModel
import java.lang.ref.WeakReference
import widget.util.BundleExtensions.safelyGetStringInt

open class PickerCommonCardListViewModel(application: Application) : PagingViewModel(application) {
    /**
     * Both fields start as placeholders and are overwritten by onArgumentsChanged. The paging
     * source copies whatever values they hold when it is first built.
     */
    var mPageType: Int = -1
    var mPageId: String = ""
    private var mPagingSource: PickerCommonPagingSource? = null
    private var mResponseCallback: PagingResponseCallbackImpl? = null
    private var mResponseCallbackWrapper: PickerCardListResponseCallbackWrapper? = null

    /**
     * Created once and reused, so the wrapper and the source always share one callback bound to
     * this view model.
     */
    private fun ensureResponseCallback(): PagingResponseCallbackImpl {
        if (mResponseCallback == null) {
            mResponseCallback = PagingResponseCallbackImpl()
            mResponseCallback!!.setViewModel(this)
        }
        return mResponseCallback!!
    }

    fun ensureResponseCallbackWrapper(): PickerCardListResponseCallbackWrapper {
        if (mResponseCallbackWrapper == null) {
            mResponseCallbackWrapper =
                PickerCardListResponseCallbackWrapper(getApplication(), false, ensureResponseCallback())
        }
        return mResponseCallbackWrapper!!
    }

    /**
     * Set to the error code by each failure callback; the success paths leave it unchanged.
     */
    var loadResultCode: Int = 0

    override val pagingSource: PagingSource<*>
        get() {
            // Built on first access only. Later argument changes reach it through the setters in
            // onArgumentsChanged instead.
            if (mPagingSource == null) {
                Log.i(
                    TAG,
                    "getPagingSource: mPageType:$mPageType mPageId:$mPageId"
                )
                mPagingSource = PickerCommonPagingSource(
                    getApplication(),
                    DEFAULT_PAGE_SIZE,
                    mPageId,
                    mPageType
                )
                mPagingSource!!.setCallback(ensureResponseCallbackWrapper())
            }
            return mPagingSource!!
        }

    /**
     * pageType is read with -1 passed as the default, matching the field's initial value; a
     * missing pageUuid becomes an empty string.
     */
    override fun onArgumentsChanged(args: Bundle) {
        mPageType = safelyGetStringInt(-1, "pageType", args)
        mPageId = args.getString("pageUuid") ?: ""
        Log.i(
            TAG,
            "onArgumentsChanged: mPageType:$mPageType mPageId:$mPageId"
        )
        // An existing source would otherwise keep the old id and type, since its constructor is
        // the only other place they are handed over.
        if (mPagingSource != null) {
            mPagingSource!!.setPageUuid(mPageId)
        }
        if (mPagingSource != null) {
            mPagingSource!!.setPageType(mPageType)
        }
    }

    override fun onDestroy() {
        // Clears the value held by mToView, if any, when the view model is destroyed.
        mToView?.value = null
    }

    internal fun showRequestFailedToast() {
        Log.w(TAG, "showRequestFailedToast.")
        ToastUtils.showToastRes(
            R.string.pa_picker_home_request_failed,
            getApplication()
        )
    }

    /**
     * Hook for subclasses, called with the raw response before parsing on both load and paging
     * success, never on failure.
     */
    open fun onRequestComplete(responseWrapper: ResponseWrapper<CardPagingResponse<Card>>?) {}
    class PagingResponseCallbackImpl : PagingResponseCallback<Card> {
        /**
         * Held weakly so a pending request does not keep the view model alive. Once it is
         * collected, every callback returns without effect.
         */
        private var mViewModelReference: WeakReference<PickerCommonCardListViewModel>? = null

        private fun checkIsDataToEnd(
            pageInfo: PagingInfo?,
            response: List<Card>?
        ): Boolean {
            // True when there is no paging info, when it marks the end, or when no cards came
            // back. For example, isTheEnd false with three cards gives false, and with zero cards
            // gives true.
            return ((if (pageInfo != null) pageInfo.isTheEnd else true)
                    || response == null) || response.isEmpty()
        }

        private fun getViewModel(): PickerCommonCardListViewModel? {
            return if (mViewModelReference != null) {
                mViewModelReference!!.get()
            } else null
        }

        private fun parseDataListFromResponse(
            response: ResponseWrapper<CardPagingResponse<Card>>?
        ): List<Card>? {
            val dataList: List<Card>? = if (response?.data != null) {
                response.data!!.cardList
            } else {
                null
            }
            // A missing data object, missing card list or empty list all yield an empty list.
            return if (CommonUtils.isListEmpty(dataList)) {
                emptyList()
            } else response?.data?.cardList
        }

        override fun onLoadComplete(
            pagingInfo: PagingInfo?,
            responseWrapper: ResponseWrapper<CardPagingResponse<Card>>?
        ) {
            val viewModel = getViewModel() ?: return
            viewModel.onRequestComplete(responseWrapper)
            val dataList = parseDataListFromResponse(responseWrapper)
            val isToEnd = checkIsDataToEnd(pagingInfo, dataList)
            val isCache = responseWrapper?.isCache ?: false
            val uuid = responseWrapper?.data?.pageUuid ?: ""
            val pageType = responseWrapper?.data?.pageType ?: -1
            val pageTitle = responseWrapper?.data?.pageTitle ?: ""
            val pageTitleIcon = responseWrapper?.data?.pageTitleIcon ?: ""
            // The first load always reports page index 0 and carries the cache flag; paging
            // results do not set it.
            val result = PagingResult.createSuccess(0, isToEnd, dataList)
            result.setPageInfo(uuid, pageType, pageTitle, pageTitleIcon)
            result.setCache(isCache)
            viewModel.postToView(1, result)
        }

        override fun onLoadFailure(pageinfo: PagingInfo?, errorCode: Int, errMessage: String?) {
            val viewModel = getViewModel() ?: return
            viewModel.loadResultCode = errorCode
            viewModel.showRequestFailedToast()
            val result = PagingResult.createFailure<Card>(0, errorCode, errMessage)
            // With no response data, the page info falls back to the view model's own id and type,
            // with an empty title and icon.
            result.setPageInfo(viewModel.mPageId, viewModel.mPageType, "", "")
            viewModel.postToView(2, result)
        }

        override fun onPagingComplete(
            pagingInfo: PagingInfo?,
            responseWrapper: ResponseWrapper<CardPagingResponse<Card>>?
        ) {
            val viewModel = getViewModel() ?: return
            viewModel.onRequestComplete(responseWrapper)
            // A missing pagingInfo gives page index -1.
            val pageIndex = pagingInfo?.pageIndex ?: -1
            val dataList = parseDataListFromResponse(responseWrapper)
            val isToEnd = checkIsDataToEnd(pagingInfo, dataList)
            val uuid = responseWrapper?.data?.pageUuid ?: ""
            val pageType = responseWrapper?.data?.pageType ?: -1
            val pageTitle = responseWrapper?.data?.pageTitle ?: ""
            val pageTitleIcon = responseWrapper?.data?.pageTitleIcon ?: ""
            val result = PagingResult.createSuccess(pageIndex, isToEnd, dataList)
            result.setPageInfo(uuid, pageType, pageTitle, pageTitleIcon)
            viewModel.postToView(3, result)
        }

        override fun onPagingFailure(
            pagingInfo: PagingInfo?,
            errorCode: Int,
            errMessage: String?
        ) {
            val viewModel = getViewModel() ?: return
            val pageIndex = pagingInfo?.pageIndex ?: -1
            viewModel.loadResultCode = errorCode
            viewModel.showRequestFailedToast()
            val result = PagingResult.createFailure<Card>(pageIndex, errorCode, errMessage)
            result.setPageInfo(viewModel.mPageId, viewModel.mPageType, "", "")
            viewModel.postToView(4, result)
        }

        internal fun setViewModel(viewModel: PickerCommonCardListViewModel) {
            mViewModelReference =
                WeakReference(viewModel)
        }
    }
    companion object {
        const val DEFAULT_PAGE_SIZE: Int = 10
        private const val TAG = "PickerCommonCardListViewModel"
    }
}
