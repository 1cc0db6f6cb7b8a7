/*
 * Shows one secondary search result page whose kind comes from the "type" argument, and
 * "service_direct" is used when it is missing. After the view is created, the fragment passes that
 * type and the "searchKey" argument to the view model. The header title and the prefetch
 * priorities are also chosen from the type. Only the "suit" type gets a tracking delegate tied to
 * the lifecycle. Load success or failure flips that delegate's readiness flags, and returning to
 * the page re-reports the open once the page is ready. Every navigation intercept hook answers
 * false.
 */
package com.miui.personalassistant.picker.business.servicedirect

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.track.delegate.SearchSecondaryTrackDelegate
import com.miui.personalassistant.utils.ViewUtil

/**
 * 搜索结果二级页面 Fragment
 * - app：从搜索结果中"查看全部-应用"进入的独立二级页面
 * - suit：从搜索结果中"查看全部-实况卡"进入的独立二级页面
 * - service_direct：从搜索结果中"查看全部-服务直达"进入的独立二级页面
 */
@ContentView(R.layout.pa_fragment_paging_list_clip)
class SearchSecondaryPageFragment : CardPagingListFragment<SearchSecondaryPageViewModel>() {

    /**
     * Set from arguments in onCreate. The title, the prefetch priorities, isSuitType and the view
     * model's type all read this value.
     */
    private var mSearchType = "service_direct"

    /**
     * Non-null only on "suit" pages. Every tracking call goes through a null-safe access, so the
     * other types do no tracking.
     */
    private var mTrackDelegate: SearchSecondaryTrackDelegate? = null

    override fun getViewModelClass(): Class<SearchSecondaryPageViewModel> {
        return SearchSecondaryPageViewModel::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate, so the type and the observing delegate are in place
        // before the base class's onCreate runs.
        mSearchType = arguments?.getString("type") ?: "service_direct"
        if (mSearchType == "suit") {
            mTrackDelegate = SearchSecondaryTrackDelegate(this).also {
                lifecycle.addObserver(it)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing "searchKey" argument becomes an empty string.
        val searchKey = arguments?.getString("searchKey").orEmpty()
        // The type is set before the key. The key is forwarded to a paging source only if one
        // already exists, and the type is read only when that source is first created.
        viewModel?.run {
            setSearchType(mSearchType)
            setSearchKey(searchKey)
        }
        adapterEdgeToEdgeForPadding()
    }

    override fun onHeadViewCreated(hasHead: Boolean) {
        super.onHeadViewCreated(hasHead)
        headViewController?.run {
            ViewUtil.setImageResourceAndRtl(backIcon, R.drawable.pa_picker_ic_back)
            // An unrecognised type falls back to the pa_more title and logs a warning.
            titleView.text = getTitleForSearchType(mSearchType)
        }
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        // The delegate gets the list's RecyclerView so it can set up exposure tracking. This is
        // skipped on non-suit pages.
        mTrackDelegate?.initPageExposure(recyclerView)
    }

    override fun onLoadCompleted(result: Any?) {
        super.onLoadCompleted(result)
        mTrackDelegate?.run {
            // pageReady, which gates the re-report in onBackToCurrentPage, is set only here; a
            // failed load marks just exposure readiness.
            exposureReady = true
            pageReady = true
            SearchSecondaryTrackDelegate.trackSuitSecondaryPageOpen()
        }
    }

    override fun onLoadFailure(result: Any?) {
        super.onLoadFailure(result)
        // A failed load leaves pageReady unset, so onBackToCurrentPage will not report for this
        // page until a load completes.
        mTrackDelegate?.exposureReady = true
    }

    /**
     * This page intercepts no navigation. This hook and every isNavigateTo…CanIntercept override
     * below return false.
     */
    override fun isInterceptNavigate(
        targetPageId: Int,
        targetFragment: Fragment?,
        args: Bundle?
    ): Boolean = false

    override fun isNavigateToSearchResultCanIntercept(): Boolean = false

    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false

    override fun isNavigateToEditCanIntercept(): Boolean = false

    override fun isNavigateToImageTextCanIntercept(): Boolean = false

    override fun isNavigateToListCanIntercept(): Boolean = false

    override fun isNavigateToDetailCanIntercept(): Boolean = false

    override fun isNavigateToAppListCanIntercept(): Boolean = false

    override fun isNavigateToFilterCanIntercept(): Boolean = false

    override fun isNavigateToHomeCanIntercept(): Boolean = false

    override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        // These priorities replace whatever the superclass configured. For example, "suit" gives
        // [30], while an unknown type gives an empty list.
        prefetchManager.priorities = ArrayList(getPrefetchPrioritiesForSearchType(mSearchType))
    }

    /** 实况二级页面: 回到当前页面时重新上报并刷新曝光 */
    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // Nothing is reported for non-suit pages, or before pageReady has been set.
        val delegate = mTrackDelegate ?: return
        if (delegate.pageReady) {
            SearchSecondaryTrackDelegate.trackSuitSecondaryPageOpen()
            delegate.refreshPageExposure()
        }
    }

    /**
     * This is true only when the "type" argument was exactly "suit".
     */
    fun isSuitType(): Boolean = mSearchType == "suit"

    private fun getTitleForSearchType(searchType: String): String = getString(when (searchType) {
        "app" -> R.string.pa_picker_search_result_type_application
        "suit" -> R.string.pa_picker_search_result_type_suit
        "service_direct" -> R.string.pa_picker_search_result_type_service_direct
        else -> {
            Log.w(TAG, "Unknown searchType: $searchType, using default title")
            R.string.pa_more
        }
    })

    /**
     * Each known type maps to a single-element list: "app" to [20], "suit" to [30] and
     * "service_direct" to [37]. Any other type gets no priorities.
     */
    private fun getPrefetchPrioritiesForSearchType(searchType: String): List<Int> {
        return when (searchType) {
            "app" -> listOf(20)
            "suit" -> listOf(30)
            "service_direct" -> listOf(37)
            else -> emptyList()
        }
    }

    companion object {
        private const val TAG = "SearchSecondaryPage"
    }
}
