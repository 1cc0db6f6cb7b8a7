/*
 * Implements the picker's category page as a paged card list. It stamps its arguments and
 * page-local info with page type 6 and uuid "category_page". One CompactCardPickerAdapter serves
 * as both the view-holder factory and the prefetcher, and the list header is kept hidden. Exposure
 * and page-open tracking go through HomeCategoryTrackDelegate, which becomes live only after the
 * first load completes or fails. After that, returning to the page reports it again with open way
 * 3, and leaving reports it hidden. mIsPageOut, set on leave and cleared on return, decides
 * whether a configuration change updates the nav bar.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.card.view.CompactCardPickerAdapter
import app.picker.card3.ViewHolderFactory
import app.prewarm.ViewHolderPrefetcherManager
import app.task2.TaskPools
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.track.delegate.HomeCategoryTrackDelegate
import com.miui.personalassistant.utils.DeviceUtils
import widget.util.hideGone

class PickerHomeCategoryFragment :
    CardPagingListFragment<PickerCommonCardListViewModel>() {

    /**
     * Registered as a lifecycle observer in onCreate; it also carries the open way and the
     * exposureReady flag that gates visibility reports.
     */
    private val mTrackDelegate = HomeCategoryTrackDelegate(this)

    /**
     * Created on first request and then reused, so the view-holder factory and the prefetcher
     * manager are the same adapter object.
     */
    private var mPrefetcherFactory: CompactCardPickerAdapter? = null
    /**
     * True between onLeaveCurrentPage and onBackToCurrentPage; while it is true, configuration
     * changes skip the nav-bar update.
     */
    private var mIsPageOut: Boolean = false

    private fun obtainHorizontalCardsPrefetchFactory(
        context: Context,
        parent: ViewGroup,
    ): CompactCardPickerAdapter {
        // The first caller's context and parent are bound into the adapter; later calls with other
        // arguments get the same instance unchanged.
        if (mPrefetcherFactory == null) {
            mPrefetcherFactory = CompactCardPickerAdapter(context).apply {
                threadPool = TaskPools.getInstance().scheduledPool
                bindRootView(parent)
            }
        }
        return mPrefetcherFactory!!
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!mIsPageOut) {
            updateNavBarByContentDisplay()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mTrackDelegate)

        // An empty Bundle is created when none was supplied, so the page type and uuid can always
        // be written before super.onCreate runs.
        if (arguments == null) {
            arguments = Bundle()
        }
        setPageUuidFromArguments(arguments)
        super.onCreate(savedInstanceState)
    }

    private fun setPageUuidFromArguments(args: Bundle?) {
        // A null bundle is ignored, which also skips setPageLocalInfo; when called from onCreate
        // the bundle is never null.
        if (args != null) {
            args.putString("pageType", "6")
            args.putString("pageUuid", "category_page")
            setPageLocalInfo()
        }
    }

    private fun setPageLocalInfo() {
        // Does nothing while pageLocalInfo is null; onLoadCompleted and onLoadFailure apply it
        // again.
        pageLocalInfo?.pageInfo = PageInfo(
            "category_page",
            6,
            "",
            ""
        )
    }

    override fun getViewModelClass() = PickerCommonCardListViewModel::class.java

    override fun onCreateViewHolderFactory(
        context: Context,
        parent: ViewGroup
    ): ViewHolderFactory<Card, CardExtension> {
        return obtainHorizontalCardsPrefetchFactory(context, parent)
    }

    override fun onCreatePrefetcherManager(
        context: Context?,
        parent: ViewGroup?
    ): ViewHolderPrefetcherManager<Card, CardExtension>? {
        // Returns null when either context or parent is missing, and no adapter is created in that
        // case.
        return if (context != null && parent != null) {
            obtainHorizontalCardsPrefetchFactory(context, parent)
        } else {
            null
        }
    }

    override fun onConfigPrefetchPolicyForPhone(
        prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>
    ) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        // Replaces any priorities set by the base policy with this fixed list.
        prefetchManager.priorities = arrayListOf(4, 8, 9)
    }

    /**
     * super is not called, so pads get no prefetch policy from this class or its base.
     */
    override fun onConfigPrefetchPolicyForPad(
        prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>
    ) {
        // Do nothing.
    }

    override fun shouldOptimizeInitialPrefetch(): Boolean {
        return true
    }

    override fun onHeadViewCreated(hasHead: Boolean) {
        super.onHeadViewCreated(hasHead)
        // The head view is hidden even when one was created; onLoadCompleted hides it again after
        // data arrives.
        headViewController?.headView?.hideGone()
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        mTrackDelegate.initPageExposure(recyclerView)
        adapterEdgeToEdgeForPadding()
    }

    /**
     * Completion and failure both mark exposure ready and report a page open, so the first load
     * outcome of either kind enables tracking.
     */
    override fun onLoadCompleted(data: Any?) {
        super.onLoadCompleted(data)
        setPageLocalInfo()
        headViewController?.headView?.hideGone()
        mTrackDelegate.exposureReady = true
        HomeCategoryTrackDelegate.trackCategoryPageOpen()
    }

    override fun onLoadFailure(error: Any?) {
        super.onLoadFailure(error)
        setPageLocalInfo()
        mTrackDelegate.exposureReady = true
        HomeCategoryTrackDelegate.trackCategoryPageOpen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPageOpenWayFromArguments()
    }

    private fun setPageOpenWayFromArguments() {
        // Defaults to 0 when the arguments or the key are missing.
        val openWay = arguments?.getInt("homePageOpenWay", 0) ?: 0
        mTrackDelegate.pageOpenWay = openWay
        pageLocalInfo?.fromPage = openWay
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // exposureReady is false until the first load ends, so returning before then reports
        // nothing.
        if (mTrackDelegate.exposureReady) {
            // 以返回方式重新进入页面
            mTrackDelegate.pageOpenWay = 3
            val fragment = mTrackDelegate.fragment
            fragment.pageLocalInfo?.fromPage = mTrackDelegate.pageOpenWay
            HomeCategoryTrackDelegate.trackCategoryPageOpen()
            mTrackDelegate.refreshPageExposure()
            fragment.notifyPageVisibilityChanged(true)
        }
        mIsPageOut = false
        if (isShowVirtualKeyBoardNav) {
            pagingListView?.let { listView ->
                listView.post {
                    val lm = listView.layoutManager
                    val layoutManager = lm as? LinearLayoutManager
                    if (layoutManager != null &&
                        !isListAtBottom() &&
                        layoutManager.findFirstVisibleItemPosition() != 0
                    ) {
                        updateNavBar(true)
                    }
                }
            }
        }
    }

    override fun onLeaveCurrentPage() {
        super.onLeaveCurrentPage()
        // Mirrors onBackToCurrentPage: visibility is reported only after the first load has ended.
        if (mTrackDelegate.exposureReady) {
            mTrackDelegate.fragment.notifyPageVisibilityChanged(false)
        }
        mIsPageOut = true
    }

    /**
     * Only navigation to a list can be intercepted here, and only on pads or foldables; the other
     * navigate checks in this class return false.
     */
    override fun isNavigateToListCanIntercept(): Boolean {
        return DeviceUtils.isPadOrFoldable()
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToEditCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToDetailCanIntercept(): Boolean {
        return false
    }

    override fun isInterceptNavigate(type: Int, currentFragment: Fragment?, targetArguments: Bundle?): Boolean {
        return false
    }

    override fun shouldStartLoadWhenPageInAnimEnd(): Boolean {
        return false
    }

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isAddDragLine(): Boolean {
        return false
    }

    /**
     * Writes the page type and uuid into the new arguments before the base refresh; null args skip
     * that step.
     */
    override fun refresh(args: Bundle?) {
        setPageUuidFromArguments(args)
        super.refresh(args)
    }

    override fun isNavigateToImageTextCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean {
        return false
    }
}
