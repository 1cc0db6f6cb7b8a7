/*
 * Builds the item list for a search landing screen: recent search history, a divider, a
 * recommended-word title with its hot words, and pages of app entries appended below. getData
 * fills the list once and reports through mAllDataLoading, while loadMoreAppData appends pages and
 * reports through mAppDataPaging. mData is mutable state shared with the UI, and history edits
 * rewrite only the history section at its front. onDestroy, also reached through clearData,
 * cancels loading, empties the list, resets paging and sets the status back to Init so getData can
 * run again.
 */
package com.miui.personalassistant.picker.business.search.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.R
import com.miui.personalassistant.base.viewmodel.PAViewModelCoroutineBase
import com.miui.personalassistant.picker.bean.PickerSearchCenterDividerItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterHistoryItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterHistoryTitleItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterHotWordItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterTitleItem
import com.miui.personalassistant.picker.bean.SearchHistoryItemEntity
import com.miui.personalassistant.picker.bean.SearchRecommendWordInfo
import com.miui.personalassistant.picker.bean.SearchRecommendWordRequest
import com.miui.personalassistant.picker.bean.SearchRecommendWordResponse
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.search.history.SearchHistoryManager
import com.miui.personalassistant.picker.business.search.model.request.PickerSearchCenterRepository
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.picker.business.list.bean.PickerListItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

class PickerSearchCenterViewModel(application: Application) :
    PAViewModelCoroutineBase(application) {

    companion object {
        private const val TAG = "PickerSearchCenterViewModel"
    }

    /**
     * A null or Init value means the initial load has not run yet; any other value makes getData
     * return at once.
     */
    private val _allDataLoading = MutableLiveData<SearchCenterDataStatus>()
    val mAllDataLoading: LiveData<SearchCenterDataStatus> = _allDataLoading

    private val _appDataPaging = MutableLiveData<SearchCenterDataStatus>()
    val mAppDataPaging: LiveData<SearchCenterDataStatus> = _appDataPaging

    private val mListRepository = PickerSearchCenterRepository(getApplication())
    /**
     * Size of the most recently appended app page; reset to 0 in onDestroy.
     */
    var mLastLoadedDataCount = 0
    val mData = ArrayList<PickerListItem>()
    /**
     * -1 means no position is stored; onDestroy resets it to -1.
     */
    var mRvFirstViewPosition = -1
    private var mGetDataJob: Job? = null

    fun getData() {
        if (_allDataLoading.value != null &&
            _allDataLoading.value != SearchCenterDataStatus.Init
        ) {
            return
        }
        // Covers the window where a job is running but the status is still null or Init, such as
        // during the 500 ms delay on the no-network path.
        if (mGetDataJob?.isActive == true) {
            Log.i(TAG, "getData: already loading, skip")
            return
        }
        mGetDataJob = launchOnUI {
            if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                Log.e(TAG, "net unavailable")
                // Error is posted only after 500 ms, so the UI sees a short pause before the
                // failure state.
                delay(500)
                _allDataLoading.value = SearchCenterDataStatus.Error
                return@launchOnUI
            }
            _allDataLoading.value = SearchCenterDataStatus.Loading
            try {
                val history = SearchHistoryManager.getHistory(getApplication())
                val responses = requestHotWord()
                // If onDestroy cancelled the job while history or hot words were loading, this
                // stops before items are added to the list it just cleared.
                ensureActive()
                val hasHistory = history.isNotEmpty()
                val hasHotWords = responses != null && !CommonUtils.isListEmpty(responses.searchTermListVO)
                // Only a failed request yields null here; a response with an empty word list
                // counts as a normal, empty result.
                val isServiceAbnormal = responses == null

                if (hasHistory) {
                    val historyTitle = mContext.getString(R.string.pa_picker_search_history_title)
                    mData.add(PickerSearchCenterHistoryTitleItem(historyTitle))
                    val itemEntities = ArrayList<SearchHistoryItemEntity>(history.size)
                    for (item in history) {
                        itemEntities.add(
                            SearchHistoryItemEntity(item.keyword, item.timestamp)
                        )
                    }
                    mData.add(PickerSearchCenterHistoryItem(itemEntities))
                }

                if (hasHotWords) {
                    // The divider is added only when both sections are present, separating history
                    // from hot words.
                    if (hasHistory) {
                        mData.add(PickerSearchCenterDividerItem())
                    }
                    val title = getRecommendTitle(responses!!)
                    mData.add(PickerSearchCenterTitleItem(title))
                    mData.add(PickerSearchCenterHotWordItem(responses.searchTermListVO!!.toMutableList()))
                }
                // With history present and the hot-word request failed, this posts OnlyHasHistory
                // rather than Error.
                _allDataLoading.value = resolveStatus(hasHistory, hasHotWords, isServiceAbnormal)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "getData: fail: ${e.message}", e)
                _allDataLoading.value = SearchCenterDataStatus.Error
            }
        }
    }

    fun loadMoreAppData() {
        launchOnUI {
            if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                Log.e(TAG, "net unavailable")
                delay(500)
                _appDataPaging.value = SearchCenterDataStatus.Error
                return@launchOnUI
            }
            try {
                // The repository result is cast to a list of app entries; a failure here,
                // including a failed cast, is caught below and posted as Error.
                val appList = mListRepository.loadData(true) as List<PickerListAppData>
                if (appList.isEmpty()) {
                    _appDataPaging.value = SearchCenterDataStatus.Empty
                    return@launchOnUI
                }
                for (item in appList) {
                    // Each entry in the page is given item type 3 before it is appended after the
                    // existing sections.
                    item.itemType = 3
                }
                mData.addAll(appList)
                mLastLoadedDataCount = appList.size
                _appDataPaging.value = SearchCenterDataStatus.Success
            } catch (e: Exception) {
                Log.e(TAG, "getAppData: fail: ${e.message}", e)
                _appDataPaging.value = SearchCenterDataStatus.Error
            }
        }
    }

    /**
     * The request's first value is 3 while StackState reports stack editing and 1 otherwise. Any
     * failure other than cancellation is logged and returns null, which getData treats as an
     * abnormal service.
     */
    private suspend fun requestHotWord(): SearchRecommendWordResponse? {
        try {
            val request = SearchRecommendWordRequest(
                SearchRecommendWordInfo(
                    if (StackState.isStackEdit) 3 else 1,
                    StackState.cardStyle
                ),
                StackState.supportPay
            )
            return mListRepository.loadHotWordData(request)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "requestHotWord: fail: ${e.message}", e)
            return null
        }
    }

    /**
     * Cases are checked in order, so Error is returned only when nothing can be shown. For
     * example, false, false, true gives Error; false, false, false gives Empty; true, false, true
     * gives OnlyHasHistory.
     */
    private fun resolveStatus(
        hasHistory: Boolean,
        hasHotWords: Boolean,
        isError: Boolean
    ): SearchCenterDataStatus {
        return when {
            hasHistory && hasHotWords -> SearchCenterDataStatus.Success
            hasHotWords -> SearchCenterDataStatus.OnlyHasHotWord
            hasHistory -> SearchCenterDataStatus.OnlyHasHistory
            isError -> SearchCenterDataStatus.Error
            else -> SearchCenterDataStatus.Empty
        }
    }

    fun clearData() {
        onDestroy()
    }

    /**
     * Clears stored history, then drops the history title, history block and divider from mData,
     * leaving any hot words and apps in place.
     */
    fun clearSearchHistory() {
        SearchHistoryManager.clearHistory(getApplication())
        removeHistorySection()
    }

    /**
     * Rebuilds the history section at indices 0 and 1. The divider goes at index 2 only when other
     * items follow. For example, a list holding a hot-word title and block grows from 2 to 4 items
     * and gets a divider, while an empty list stays at 2 items without one. If the new history is
     * empty, no divider is added.
     */
    fun refreshSearchHistory() {
        removeHistorySection()
        val newHistory = SearchHistoryManager.getHistory(getApplication())
        if (newHistory.isNotEmpty()) {
            val historyTitle = mContext.getString(R.string.pa_picker_search_history_title)
            mData.add(0, PickerSearchCenterHistoryTitleItem(historyTitle))
            val itemEntities = ArrayList<SearchHistoryItemEntity>(newHistory.size)
            for (item in newHistory) {
                itemEntities.add(SearchHistoryItemEntity(item.keyword, item.timestamp))
            }
            mData.add(1, PickerSearchCenterHistoryItem(itemEntities))
            if (mData.size > 2) {
                mData.add(2, PickerSearchCenterDividerItem())
            }
        }
    }

    /**
     * Every divider is removed as well, because getData and refreshSearchHistory only place a
     * divider right after the history section.
     */
    private fun removeHistorySection() {
        mData.removeAll {
            it is PickerSearchCenterHistoryTitleItem ||
                    it is PickerSearchCenterHistoryItem ||
                    it is PickerSearchCenterDividerItem
        }
    }

    /**
     * Falls back to the built-in popular title when the response title is null or empty.
     */
    private fun getRecommendTitle(searchRecommendWordResponse: SearchRecommendWordResponse): String {
        return if (!TextUtils.isEmpty(searchRecommendWordResponse.title)) {
            searchRecommendWordResponse.title!!
        } else {
            mContext.getString(R.string.pa_picker_search_popular_title)
        }
    }

    /**
     * The running getData job is cancelled before the list is cleared, so it cannot refill mData
     * afterwards. Setting Init last lets the next getData call load again.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGetDataJob?.cancel()
        mGetDataJob = null
        mData.clear()
        mLastLoadedDataCount = 0
        mRvFirstViewPosition = -1
        mListRepository.resetCurrentPage()
        _allDataLoading.value = SearchCenterDataStatus.Init
    }
}
