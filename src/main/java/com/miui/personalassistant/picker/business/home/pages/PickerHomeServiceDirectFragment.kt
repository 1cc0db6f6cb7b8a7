/*
 * Shows the quick-service card page, page type 16, whose uuid depends on whether the device is
 * foldable. Page-open reports go through ServiceDirectTrackDelegate and depend on three flags.
 * exposureReady is set after a load completes; isFragmentReady is set while the page is visible or
 * its large-screen tab is selected; and hasDataLoaded marks that the first open was already
 * reported. The first callback that finds the page loaded and shown sends the first report, and
 * later returns send repeat reports with open way 3. A fold change that really flips the screen
 * mode reloads data, and during its resize the RecyclerView cache is cleared through
 * RecyclerViewHelper instead of the base behaviour.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.track.delegate.ServiceDirectTrackDelegate
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NavBarUtils
import widget.util.hideGone
import recycler.RecyclerViewHelper

/**
 * 快捷服务页，APN：instant_tab_page_phone
 */
class PickerHomeServiceDirectFragment : CardPagingListFragment<PickerCommonCardListViewModel>() {

    /**
     * True only while super.onFoldStatusChange runs for a real fold change.
     * cleanRecyclerViewCacheAndRecoverPosition reads it to choose its path.
     */
    private var mIsResizingForFoldChange = false
    private val mTrackDelegate = ServiceDirectTrackDelegate(this)
    /**
     * The last screen mode seen. It is seeded from isNormalScreen after the base onCreate and
     * compared with each fold callback's isUnfold.
     */
    private var mLastFoldIsNormalScreen = true

    /**
     * Evaluated on every call, so the arguments and the page-local info always get the same
     * device-based uuid.
     */
    private fun getServiceDirectPageUuid(): String {
        return if (DeviceUtils.isFoldableDevice()) {
            "instant_tab_page_fold"
        } else {
            "instant_tab_page_phone"
        }
    }

    /**
     * Writes page type "16" and the device uuid into the given bundle and the page-local info. A
     * null bundle changes nothing, including the page-local info.
     */
    private fun setPageUuidFromArguments(arguments: Bundle?) {
        if (arguments != null) {
            val pageUuid = getServiceDirectPageUuid()

            arguments.putString("pageType", "16")
            arguments.putString("pageUuid", pageUuid)
            val pageInfo = PageInfo(pageUuid, 16, "", "")
            pageLocalInfo?.pageInfo = pageInfo
        }
    }

    /**
     * Sets PageInfo again after each load, whether it succeeded or failed, without needing any
     * arguments bundle.
     */
    private fun setPageLocalInfo() {
        val pageUuid = getServiceDirectPageUuid()
        val pageInfo = PageInfo(pageUuid, 16, "", "")
        pageLocalInfo?.pageInfo = pageInfo
    }

    override fun getViewModelClass(): Class<PickerCommonCardListViewModel> =
        PickerCommonCardListViewModel::class.java

    /**
     * Edge-to-edge is applied only when the virtual keyboard nav bar shows, but the nav background
     * view is turned off in both cases.
     */
    override fun hideNavbarViewWhenShowKeyBoardNav() {
        if (isShowVirtualKeyBoardNav) {
            NavBarUtils.setEdgeToEdge(mPickerActivity)
        }
        adapterNavBgView(false)
    }

    override fun isAddDragLine(): Boolean {
        return false
    }

    override fun shouldOptimizeInitialPrefetch(): Boolean {
        return true
    }

    override fun shouldStartLoadWhenPageInAnimEnd(): Boolean {
        return false
    }

    override fun useNavbarViewWhenShowKeyBoardNav() {
        // The reverse of hideNavbarViewWhenShowKeyBoardNav: it adds the display flags and turns
        // the nav background view on.
        NavBarUtils.addDisplayFlagsForApi35(mPickerActivity)
        adapterNavBgView(true)
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // Nothing is reported before a load completes. After that, the first return sends the
        // first-open report, and later returns report with open way 3.
        if (!mTrackDelegate.exposureReady) return
        if (!mTrackDelegate.hasDataLoaded) {
            mTrackDelegate.hasDataLoaded = true
            mTrackDelegate.trackServiceDirectPageOpen()
        } else {
            mTrackDelegate.pageOpenWay = 3
            mTrackDelegate.trackServiceDirectPageOpen()
        }
    }

    override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        // Replaces the phone prefetch priorities set by the base class with the single priority
        // 37.
        prefetchManager.priorities = arrayListOf(37)
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)

        (parentFragment as? PickerHomeFragment)?.let { parentFragment ->
            recyclerView.let { parentFragment.bindTitleBarFloatingFromChild(this, it) }
        }
        mTrackDelegate.initPageExposure(recyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // As in the fun page, the observer and the arguments are in place before super.onCreate
        // runs. An empty Bundle is made when none was passed.
        lifecycle.addObserver(mTrackDelegate)

        if (arguments == null) {
            arguments = Bundle()
        }
        setPageUuidFromArguments(arguments)
        super.onCreate(savedInstanceState)

        // Seeded after super.onCreate, so it holds the base class's isNormalScreen at that point.
        mLastFoldIsNormalScreen = isNormalScreen
    }

    override fun onFoldStatusChange(isUnfold: Boolean) {
        // 检查状态是否真的发生了变化
        val isFoldChanged = mLastFoldIsNormalScreen != isUnfold
        mLastFoldIsNormalScreen = isUnfold

        // 设置折叠状态变化标志
        mIsResizingForFoldChange = isFoldChanged

        // The finally block resets the flag even if the base handler throws, so later cache clears
        // go back to the base behaviour.
        try {
            // 调用父类方法
            super.onFoldStatusChange(isUnfold)
        } finally {
            // 重置折叠状态变化标志
            mIsResizingForFoldChange = false
        }

        // 只有在状态真正发生变化时才重新加载数据
        if (isFoldChanged) {
            // The reload runs only after the base handler has finished and the flag is reset.
            startLoadData()
        }
    }

    override fun onHeadViewCreated(hasHead: Boolean) {
        super.onHeadViewCreated(hasHead)
        getHeadViewController()?.headView?.hideGone()
    }

    override fun onLoadCompleted(inputData: Any?) {
        super.onLoadCompleted(inputData)

        setPageLocalInfo()
        mTrackDelegate.exposureReady = true
        mTrackDelegate.pageReady = true
        // The first-open report also needs the page to be visible. If it is not, exposureReady is
        // now true, so onPageVisibleChange or a tab selection sends the report later.
        if (mTrackDelegate.isFragmentReady && !mTrackDelegate.hasDataLoaded) {
            mTrackDelegate.hasDataLoaded = true
            mTrackDelegate.trackServiceDirectPageOpen()
        } else {
            DebugLog.logDebug(
                "ServiceDirectTrackDelegate", "doTrackOnLoadCompleted: "
                        + "skip, isVisibleNow --> " + mTrackDelegate.isFragmentReady
                        + ", hasReportedFirstOpen --> " + mTrackDelegate.hasDataLoaded
            )
        }
    }

    override fun onLoadFailure(inputData: Any?) {
        super.onLoadFailure(inputData)
        setPageLocalInfo()
    }

    override fun onPageVisibleChange(visible: Boolean) {
        mTrackDelegate.apply {
            // Visibility is recorded before super.onPageVisibleChange runs. Only an unsent first
            // open is reported here; repeat opens are left to onBackToCurrentPage and tab
            // selection.
            isFragmentReady = visible

            DebugLog.logDebug(
                "ServiceDirectTrackDelegate", "onPageVisibleChange: "
                        + "isVisible --> ${isFragmentReady}"
                        + ", isLoadCompleted --> ${exposureReady}"
                        + ", hasReportedFirstOpen --> ${hasDataLoaded}"
            )
            if (isFragmentReady && exposureReady && !hasDataLoaded) {
                hasDataLoaded = true
                trackServiceDirectPageOpen()
            }
        }
        super.onPageVisibleChange(visible)
    }

    fun onTabSelectedChangedInLargeScreen(selected: Boolean) {
        mTrackDelegate.apply {
            DebugLog.logDebug(
                "ServiceDirectTrackDelegate",
                "onTabSelectedChangedInLargeScreen: "
                        + "selected --> " + selected
                        + ", isVisibleNow --> ${isFragmentReady}"
                        + ", isLoadCompleted --> ${exposureReady}"
                        + ", hasReportedFirstOpen --> ${hasDataLoaded}"
            )
            // Repeated calls with the same selection are ignored. A change to selected after
            // loading sends the first-open report, or a repeat with open way 3 once that was sent.
            // Deselecting only clears isFragmentReady.
            if (selected != isFragmentReady) {
                isFragmentReady = selected
                if (isFragmentReady && exposureReady) {
                    if (!hasDataLoaded) {
                        hasDataLoaded = true
                        trackServiceDirectPageOpen()
                    } else {
                        pageOpenWay = 3
                        trackServiceDirectPageOpen()
                    }
                }
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copies the open way from the arguments into the delegate, so the first report carries
        // it; repeat reports later overwrite it with 3.
        setPageOpenWayFromArguments()

        adapterEdgeToEdgeForPadding()
    }

    override fun refresh(bundle: Bundle?) {
        // The page type and uuid are written into the incoming bundle before the base refresh
        // receives it.
        setPageUuidFromArguments(bundle)
        super.refresh(bundle)
    }

    // Records how the home page was opened, both in the page-local info and in the track delegate
    private fun setPageOpenWayFromArguments() {
        val pageOpenWay = arguments?.getInt("homePageOpenWay") ?: 0
        pageLocalInfo?.fromPage = pageOpenWay

        mTrackDelegate.pageOpenWay = pageOpenWay
    }

    override fun cleanRecyclerViewCacheAndRecoverPosition() {
        // During a real fold change, the helper clears the cache and recovers the list position
        // with its flag set to true. At any other time, the base implementation runs.
        if (mIsResizingForFoldChange) {
            RecyclerViewHelper.clearCacheAndRecoverPosition(true, pagingListView)
        } else {
            super.cleanRecyclerViewCacheAndRecoverPosition()
        }
    }

    /**
     * Every navigation hook here returns false, so this page never intercepts navigation to any
     * target.
     */
    override fun isNavigateToSearchCenterCanIntercept() = false

    override fun isInterceptNavigate(page: Int, targetFragment: Fragment?, bundle: Bundle?) = false

    override fun isNavigateToEditCanIntercept() = false

    override fun isNavigateToListCanIntercept() = false

    override fun isNavigateToDetailCanIntercept() = false

    override fun isNavigateToSearchResultCanIntercept() = false

    override fun isNavigateToAppListCanIntercept() = false

    override fun isNavigateToCategoryFilterCanIntercept() = false

    override fun isNavigateToFilterCanIntercept() = false

    override fun isNavigateToHomeCanIntercept() = false

    override fun isNavigateToImageTextCanIntercept() = false

}
