/*
 * Shows the fun card list page as a paging card fragment. Page type 12 and uuid "fun_page" are
 * written into its arguments and page-local info before the base onCreate runs. Page-open tracking
 * goes through a HomeFunTrackDelegate registered as a lifecycle observer. onLoadCompleted marks
 * exposure ready and reports the open, and later returns to the page report again only after that.
 * mIsPageOut is set on leave and cleared on return, and it keeps configuration changes from
 * updating the nav bar while the page is away. The head view is hidden, no drag line is added, and
 * navigation is never intercepted.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.prewarm.ViewHolderPrefetcherManager
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.track.delegate.HomeFunTrackDelegate
import widget.util.hideGone

class PickerHomeFunFragment : CardPagingListFragment<PickerCommonCardListViewModel>() {

    /**
     * True between onLeaveCurrentPage and onBackToCurrentPage; while it is true,
     * onConfigurationChanged skips the nav-bar update.
     */
    private var mIsPageOut = false

    /**
     * Added as a lifecycle observer in onCreate. Its exposureReady flag decides whether returning
     * to the page reports an open.
     */
    private val mTrackDelegate = HomeFunTrackDelegate(this)

    /**
     * Makes onResume update the nav bar only on the first resume; later resumes leave it alone.
     */
    private var isFirstDisplay = true

    override fun getViewModelClass(): Class<PickerCommonCardListViewModel> =
        PickerCommonCardListViewModel::class.java

    override fun isAddDragLine(): Boolean {
        return false
    }

    override fun shouldOptimizeInitialPrefetch(): Boolean {
        return true
    }

    override fun shouldStartLoadWhenPageInAnimEnd(): Boolean {
        return false
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // Until the first load completes, exposureReady is false and returning to the page reports
        // nothing. The first open report comes from onLoadCompleted instead.
        if (mTrackDelegate.exposureReady) {
            mTrackDelegate.trackFunPageOpen()
            mTrackDelegate.refreshPageExposure()
        }
        mIsPageOut = false
    }

    override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        // Replaces the phone prefetch priorities set by the base class with the single priority
        // 102.
        prefetchManager.priorities = arrayListOf(102)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!mIsPageOut) {
            updateNavBarByContentDisplay()
        }
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        mTrackDelegate.initPageExposure(recyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The observer and the page arguments are set up before super.onCreate runs, so both are
        // in place for the base class.
        lifecycle.addObserver(mTrackDelegate)

        // An empty Bundle is created when none was passed, so the page type and uuid are always
        // written.
        if (arguments == null) {
            arguments = Bundle()
        }
        setPageUuidFromArguments(arguments)
        super.onCreate(savedInstanceState)
    }

    /**
     * Writes pageType as the string "12" and pageUuid "fun_page" into the bundle, and records the
     * same values as PageInfo with empty remaining fields. When pageLocalInfo is null, only the
     * bundle changes.
     */
    private fun setPageUuidFromArguments(arguments: Bundle?) {
        if (arguments != null) {
            val actualPageType = 12
            val pageUuid = "fun_page"

            arguments.putString("pageType", actualPageType.toString())
            arguments.putString("pageUuid", pageUuid)
            val pageInfo = PageInfo(pageUuid, actualPageType, "", "")
            pageLocalInfo?.pageInfo = pageInfo
        }
    }

    /**
     * Returns false for any target, and every per-target hook below also returns false, so this
     * page never intercepts navigation.
     */
    override fun isInterceptNavigate(
        toAction: Int,
        targetFragment: Fragment?,
        bundle: Bundle?
    ): Boolean {
        return false
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToDetailCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToEditCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToImageTextCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun onHeadViewCreated(hasHead: Boolean) {
        super.onHeadViewCreated(hasHead)
        // The head view built by the base class is hidden here. The ?. calls skip hiding when
        // either the controller or its head view is null.
        getHeadViewController()?.headView?.hideGone()
    }

    override fun onLeaveCurrentPage() {
        super.onLeaveCurrentPage()
        mIsPageOut = true
    }

    override fun onLoadCompleted(inputData: Any?) {
        super.onLoadCompleted(inputData)
        mTrackDelegate.apply {
            // Setting exposureReady here is what lets later returns to the page send reports.
            exposureReady = true
            trackFunPageOpen()
        }
    }

    override fun onResume() {
        super.onResume()
        if(isFirstDisplay) {
            isFirstDisplay = false
            updateNavBarByContentDisplay()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPageOpenWayFromArguments()
        pagingListView?.let {
            // The delegate overrides dispatchPopulateAccessibilityEvent only to call the default
            // implementation, so events are populated as before.
            ViewCompat.setAccessibilityDelegate(it, object : AccessibilityDelegateCompat() {
                override fun dispatchPopulateAccessibilityEvent(
                    host: View,
                    event: AccessibilityEvent
                ): Boolean = super.dispatchPopulateAccessibilityEvent(host, event)
            })
        }

        adapterEdgeToEdgeForPadding()
    }

    // Records in the page-local info how the home page was opened
    private fun setPageOpenWayFromArguments() {
        // A missing arguments bundle and a missing key both give 0.
        val pageOpenWay = arguments?.getInt("homePageOpenWay") ?: 0
        pageLocalInfo?.fromPage = pageOpenWay
    }
}
