/*
 * Drives the picker's filtered card list, including a mode that replaces an existing widget.
 * loadDataFromBundle fills the filter request with search info and, when an impl code is present,
 * a replace-params holder. load then fetches filter options, using that impl code as the search
 * hint, before it loads the first page. The filter request inside the paging source is the shared
 * state for all of this. Changing an option clears its pass-through value, and each completed
 * request writes the response's pass-through content back into it. The search hint is only set if
 * loadDataFromBundle ran before load.
 */
package com.miui.personalassistant.picker.business.filter

import android.app.Application
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData
import com.miui.personalassistant.picker.bean.ReplaceWidgetParamsHolder
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.feature.paging.PagingSource
import com.miui.personalassistant.picker.repository.base.ResponseWrapper
import com.miui.personalassistant.picker.repository.response.CardPagingResponse
import com.miui.personalassistant.picker.util.WidgetSpanUtils
import com.miui.personalassistant.utils.AppLogger

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 业务侧ViewModel
 */
class PickerFilterViewModel(
    application: Application,
) : PickerCommonCardListViewModel(application) {

    /**
     * The callback is attached during construction, so it is already in place before any load can
     * run.
     */
    private val mFilterPagingSource = PickerFilterPagingSource(application, 10).apply {
        setCallback(ensureResponseCallbackWrapper())
    }

    /**
     * Exposes the filter request's own LiveData. Observers therefore see whatever that request
     * posts, with no copy kept in this ViewModel.
     */
    val mFilterOptions: LiveData<PickerFilterPageObserveData> by lazy {
        mFilterPagingSource.mFilterRequest.mFilterOptions
    }

    /**
     * True only when the most recent loadDataFromBundle call left a replace holder set. Only this
     * class can change it.
     */
    var mIsReplace: Boolean = false
        private set

    override fun load() {
        // Filter options are loaded first and the page load follows, both in order on the main
        // dispatcher. If either step throws, the page load does not happen.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val filterRequest = mFilterPagingSource.mFilterRequest
                filterRequest.loadFilterOptions(
                    searchHint = mFilterPagingSource.mFilterRequest.mReplaceWidgetParamsHolder?.implUniqueCode
                )
                pagingSource.load()
            }catch (e: CancellationException){
                AppLogger.logDebug(TAG, "load cancelled: ${e.message}")
                throw e
            }catch (e: Exception){
                val errorMessage = e.message ?: "unKnow error !"
                Log.e(TAG, errorMessage)
                showRequestFailedToast()
                postToView(2, null)
            }
        }
    }

    /**
     * The pass-through value is cleared after the option changes. Otherwise the next page request
     * for the new filter would still carry the value returned under the old one.
     */
    fun changeFilterOptions(group: Int, option: Int) {
        mFilterPagingSource.mFilterRequest.changeFilterOption(group, option)
        // 每次切换时，清除分页替换标识
        mFilterPagingSource.mFilterRequest.mExtendRequestParam = null
    }

    fun getReplaceParamHolder(): ReplaceWidgetParamsHolder? {
        return mFilterPagingSource.mFilterRequest.mReplaceWidgetParamsHolder
    }

    fun clearMemoryData(){
        mFilterPagingSource.mFilterRequest.mFilterData = null
    }

    override val pagingSource: PagingSource<*>
        get() = mFilterPagingSource

    /**
     * A null result or missing data sets the value to null. The next request then goes out with no
     * pass-through content.
     */
    override fun onRequestComplete(result: ResponseWrapper<CardPagingResponse<Card>>?) {
        mFilterPagingSource.mFilterRequest.mExtendRequestParam = result?.data?.passThroughContent
    }

    fun loadDataFromBundle(args: Bundle) {
        // The holder is reset first, so a Bundle without implUniqueCode turns replace mode off.
        // searchInfo is always overwritten and becomes null if the key is absent.
        mFilterPagingSource.mFilterRequest.mReplaceWidgetParamsHolder = null
        mFilterPagingSource.mFilterRequest.mSearchInfo = args.getString("searchInfo")
        val implCode = args.getString("implUniqueCode")
        if (!implCode.isNullOrEmpty()) {
            // Each number is parsed on its own. A missing key falls back to "-1", and a
            // non-numeric string throws, is caught and gives -1. For example, with spanX "2" and
            // spanY "abc", grid is -1 while widgetId and itemType are unaffected.
            val widgetId = try {
                (args.getString("miuiWidgetId") ?: INVALID_INT_STR).toInt()
            } catch (e: Exception) {
                Log.e(TAG, "read widget id failed !")
                -1
            }
            val itemType = try {
                (args.getString("itemType") ?: INVALID_INT_STR).toInt()
            } catch (e: Exception) {
                Log.e(TAG, "read item type failed !")
                -1
            }
            val grid = try {
                val spanX = args.getString("spanX") ?: INVALID_INT_STR
                val spanY = args.getString("spanY") ?: INVALID_INT_STR
                WidgetSpanUtils.getSizeTypeFromSpan(
                    spanX.toInt(), spanY.toInt()
                )
            } catch (e: Exception) {
                Log.e(TAG, "read widget span failed !")
                -1
            }
            mFilterPagingSource.mFilterRequest.mReplaceWidgetParamsHolder =
                ReplaceWidgetParamsHolder(implCode, widgetId, itemType, grid)
        }
        mIsReplace = mFilterPagingSource.mFilterRequest.mReplaceWidgetParamsHolder != null
    }

    override fun onArgumentsChanged(args: Bundle) {
        loadDataFromBundle(args)
    }
}

private const val TAG = "PickerFilterViewModel"
private const val INVALID_INT_STR = "-1"
