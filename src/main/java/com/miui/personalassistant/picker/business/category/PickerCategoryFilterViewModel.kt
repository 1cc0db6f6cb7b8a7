/*
 * Drives a category filter page: load first fetches the filter options and then the first page
 * through the shared CategoryFilterPagingSource, whose request object also receives the page id
 * and type taken from the arguments. Filter changes, cache clearing and the observed options
 * LiveData all go through that same request object, so the view model keeps no filter state of its
 * own.
 */
package com.miui.personalassistant.picker.business.category

import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import widget.util.BundleExtensions.safelyGetStringInt
import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.feature.paging.PagingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PickerCategoryFilterViewModel(application: Application) :
    PickerCommonCardListViewModel(application) {

    private val mCategoryPagingSource = CategoryFilterPagingSource(application, 10)

    override fun load() {
        viewModelScope.launch(Dispatchers.Main) {
            try {
                // Both steps run in order on the main dispatcher; a failure in either is logged,
                // shown as a toast and posted to the view with code 2.
                mCategoryPagingSource.mCategoryRequest.loadFilterOptions()
                pagingSource.load()
            } catch (e: Exception) {
                Log.e("PickerCategoryFilterVM", (e.message ?: "unknown error"))
                showRequestFailedToast()
                postToView(2, null)
            }
        }
    }

    override fun onArgumentsChanged(args: Bundle) {
        mPageType = safelyGetStringInt(-1, "pageType", args)
        // A missing pageUuid becomes an empty id.
        mPageId = args.getString("pageUuid") ?: ""
        mCategoryPagingSource.mCategoryRequest.setParams(mPageId, mPageType)
    }

    override val pagingSource: PagingSource<*>
        get() {
            return mCategoryPagingSource
        }

    init {
        mCategoryPagingSource.setCallback(ensureResponseCallbackWrapper())
    }

    fun changeFilterOptions(dimension: Int, option: Int) {
        mCategoryPagingSource.mCategoryRequest.changeFilterOption(dimension, option)
    }

    fun clearFilterCache() {
        mCategoryPagingSource.mCategoryRequest.mFilterData = null
    }

    fun getFilterOptions(): LiveData<PickerFilterPageObserveData?> {
        return mCategoryPagingSource.mCategoryRequest.mFilterOptions
    }
}
