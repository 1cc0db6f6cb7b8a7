/*
 * Drives picker search results: search() records the key and type, passes the request to a lazily
 * built SearchRequestCenter, and sets the page state to 10 when a first-page request is accepted.
 * The request center reports back through LoadCenterCallback. The callback reads the response
 * center's outcome, posts a page state and a PickerSearchResultRecord to the two LiveData in
 * SearchLiveDataHolder, and sends a tracking event. Screens subscribe with observe(), and the
 * MultiScreenSearchResultOwner methods clear or read the response center's display list.
 */
package com.miui.personalassistant.picker.business.search.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import picker.tracker.PickerTracker
import app.widget.stats.CardUtils
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.picker.bean.cards.DoubleColumnEntity
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.search.contract.MultiScreenSearchResultOwner
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.PickerSearchResultRecord
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchLiveDataHolder
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.SearchRequestCenter
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.response.SearchResponse
import java.lang.ref.WeakReference

class PickerSearchResultViewModel(application: Application) : BasicViewModel(application),
    MultiScreenSearchResultOwner<List<List<SearchResponse.MatchInfo>>> {
    companion object {
        private const val TAG = "PickerSearchResultViewModel"

        /**
         * Request type codes passed to search() and matched against the request record's types in
         * onCompleted; only APP, SUIT and WIDGET change the tracking flags there.
         */
        const val REQUEST_SEARCH_ALL = 0
        const val REQUEST_SEARCH_APP = 1
        const val REQUEST_SEARCH_WIDGET = 3
        const val REQUEST_SEARCH_SUIT = 2
        const val REQUEST_SEARCH_SERVICE_DIRECT = -1
        const val REQUEST_SEARCH_RECOMMEND = 4

    }

    private val mLiveDataHolder: SearchLiveDataHolder by lazy {
        SearchLiveDataHolder()
    }

    /**
     * Built on first use with a callback that holds this view model only weakly, so the request
     * center does not keep the view model from being garbage collected.
     */
    private val mLoadCenter: SearchRequestCenter by lazy {
        SearchRequestCenter(application, LoadCenterCallback(this))
    }
    /**上一次请求的搜索关键字*/
    var lastSearchKey = ""
        private set
    /**上一次搜索的数据类型*/
    var lastSearchType = -1
        private set

    val loadCenter: SearchRequestCenter
        get() = mLoadCenter

    fun cancelSearchRequest() {
        mLoadCenter.cancel()
    }

    fun resetSearchRequest() {
        mLoadCenter.reset()
    }

    /**
     * Key and type are stored before loading, whatever load returns, so onCompleted stamps records
     * with the latest type. Returns load's result. Only a new search (not load-more) that load
     * accepts switches the page state to 10, and because that uses setValue, this must run on the
     * main thread.
     */
    fun search(searchKey: String, searchType: Int, isLoadMore: Boolean): Boolean {
        lastSearchKey = searchKey
        lastSearchType = searchType
        return mLoadCenter.load(searchType, searchKey, isLoadMore).apply {
            if (!isLoadMore && this) mLiveDataHolder.mPageStateLiveData.setValue(10)
        }
    }

    /**
     * Both observers are bound to the same lifecycle owner, so they start and stop receiving
     * together.
     */
    fun observe(
        lifecycleOwner: LifecycleOwner,
        pageStateObserver: Observer<Int>,
        loadObserver: Observer<PickerSearchResultRecord>
    ) {
        mLiveDataHolder.mPageStateLiveData.observe(lifecycleOwner, pageStateObserver)
        mLiveDataHolder.mLoadResultLiveData.observe(lifecycleOwner, loadObserver)
    }

    /**
     * Empties the response center's stored results; getSearchListByScreen reads its display list,
     * passing byScreen through unchanged.
     */
    override fun clearSearchList() {
        mLoadCenter.mResponseCenter.clear()
    }

    override fun getSearchListByScreen(byScreen: Boolean): List<Card> {
        return mLoadCenter.mResponseCenter.getDisplayList(byScreen)
    }

    /**
     * Bridge from SearchRequestCenter back to the view model. The no-argument constructor leaves
     * the reference null, so onCompleted then only logs and returns.
     */
    class LoadCenterCallback {
        private var viewModelReference: WeakReference<PickerSearchResultViewModel>? = null

        constructor()
        constructor(viewModel: PickerSearchResultViewModel) {
            viewModelReference = WeakReference(viewModel)
        }

        /**
         * Maps the response center's actual code to a page state: 1 gives 20, 2 gives 30, 3 gives
         * 40, and any other value, including 0 or negatives, gives 60.
         */
        private fun getPageStateByResponseCode(responseCode: Int): Int {
            return when (responseCode) {
                1 -> {
                    20
                }
                2 -> {
                    30
                }
                3 -> {
                    40
                }
                else -> 60
            }
        }

        /**
         * Builds the result from the response center's current fields, so it must run after the
         * request center has filled them. Using postValue lets it be called off the main thread;
         * observers then receive the values later on the main thread.
         */
        fun onCompleted() {
            val viewModel = getViewModel()
            if (viewModel == null) {
                Log.w(
                    "${TAG}.${LoadCenterCallback::class.java.simpleName}",
                    "onCompleted ignored: viewModel is recycled."
                )
                return
            }
            val isPaging = viewModel.mLoadCenter.mRequestRecord.isPaging.get()
            val responseCenter = viewModel.mLoadCenter.mResponseCenter
            val actualResponseCode = responseCenter.mActualResponseCode
            val requestTypesClone = viewModel.mLoadCenter.mRequestRecord.mRequestTypes
            val record: PickerSearchResultRecord
            // isPaging is read once and decides both the record's second argument and whether a
            // page state is posted: a fresh search posts both, a paging load posts only the
            // record.
            if (!isPaging) {
                val pageState = getPageStateByResponseCode(actualResponseCode)
                viewModel.mLiveDataHolder.mPageStateLiveData.postValue(pageState)
                record = PickerSearchResultRecord(
                    viewModel.lastSearchType,
                    false,
                    actualResponseCode,
                    responseCenter.mAppendStart,
                    responseCenter.mAppendCount,
                    responseCenter.mActualHasNext,
                    responseCenter.isWidgetSearchSuccessful(),
                    responseCenter.isWidgetSearchHasNext()
                )
            } else {
                record = PickerSearchResultRecord(
                    viewModel.lastSearchType,
                    true,
                    actualResponseCode,
                    responseCenter.mAppendStart,
                    responseCenter.mAppendCount,
                    responseCenter.mActualHasNext,
                    responseCenter.isWidgetSearchSuccessful(),
                    responseCenter.isWidgetSearchHasNext()
                )
            }
            viewModel.mLiveDataHolder.mLoadResultLiveData.postValue(record)
            // Tracking: on code 1, a flag becomes 1 for each requested type whose display list is
            // non-empty, while types not requested stay 0. Any other code reports all zeros and
            // false.
            if (actualResponseCode == 1) {
                var hasAppListData = 0
                var hasSuitListData = 0
                var hasWidgetAlmostListData = 0
                var hasWidgetRealListData = 0
                if (requestTypesClone.isNotEmpty()) {
                    requestTypesClone.forEach { requestType ->
                        when (requestType) {
                            REQUEST_SEARCH_APP -> hasAppListData =
                                if (viewModel.mLoadCenter.mResponseCenter.mAppResponseRecord?.mDisplayList.isNullOrEmpty()) 0 else 1
                            REQUEST_SEARCH_SUIT -> hasSuitListData =
                                if (viewModel.mLoadCenter.mResponseCenter.mSuitResponseRecord?.mDisplayList.isNullOrEmpty()) 0 else 1
                            REQUEST_SEARCH_WIDGET -> {
                                val widgetResponseRecord =
                                    viewModel.mLoadCenter.mResponseCenter.mWidgetResponseRecord
                                val displayList = widgetResponseRecord?.mDisplayList
                                var realFlag = 0
                                var almostFlag = 0
                                // Widget cards are split by CardUtils.getImplType: a result of 1
                                // sets realFlag and any other value sets almostFlag. A
                                // double-column card checks each non-null half, and entities of
                                // other kinds are skipped. For example, a first card whose left
                                // half has type 1 and right half type 2 sets both flags and ends
                                // the scan.
                                if (displayList != null) {
                                    for (card in displayList) {
                                        val cardContentEntity = card.cardContentEntity
                                        when (cardContentEntity) {
                                            is DoubleColumnEntity -> {
                                                val leftCard = cardContentEntity.leftCard
                                                val rightCard = cardContentEntity.rightCard
                                                if (leftCard != null) {
                                                    if (CardUtils.getImplType(leftCard) == 1) {
                                                        realFlag = 1
                                                    } else {
                                                        almostFlag = 1
                                                    }
                                                }
                                                if (rightCard != null) {
                                                    if (CardUtils.getImplType(rightCard) == 1) {
                                                        realFlag = 1
                                                    } else {
                                                        almostFlag = 1
                                                    }
                                                }
                                            }
                                            is RegularWidgetEntity -> {
                                                if (CardUtils.getImplType(card) == 1) {
                                                    realFlag = 1
                                                } else {
                                                    almostFlag = 1
                                                }

                                            }
                                        }
                                        // Both kinds found, no need to look further
                                        if (realFlag == 1 && almostFlag == 1) {
                                            break
                                        }
                                    }
                                }
                                val pair = Pair(realFlag, almostFlag)
                                hasWidgetRealListData = pair.first
                                hasWidgetAlmostListData = pair.second
                            }
                        }

                    }
                }
                // The order matches the trackSearchResultPageSearch arguments: app, suit, widget
                // real, widget almost.
                val arrayListOf = listOf(
                    hasAppListData,
                    hasSuitListData,
                    hasWidgetRealListData,
                    hasWidgetAlmostListData
                )
                PickerTracker.trackSearchResultPageSearch(
                    arrayListOf[0],
                    arrayListOf[1],
                    arrayListOf[2],
                    arrayListOf[3],
                    true
                )
            } else {
                PickerTracker.trackSearchResultPageSearch(0, 0, 0, 0, false)
            }
        }

        /**
         * Null when the callback was built without a view model or after the view model was
         * collected.
         */
        private fun getViewModel(): PickerSearchResultViewModel? {
            return viewModelReference?.get()
        }
    }

}
