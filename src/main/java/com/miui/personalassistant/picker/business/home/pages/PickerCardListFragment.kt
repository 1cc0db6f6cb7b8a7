/*
 * Shows one paged list of cards inside the picker, bound to a page id taken from its arguments.
 * Load and paging callbacks are dropped unless the result's page id matches the id held in
 * pageLocalInfo, so results meant for another page never reach this list. A successful load sets
 * the header title, icon and accessibility text from the loaded page info and marks
 * CardListTrackDelegate ready. After that, leaving and returning to the page replays page-open
 * tracking and exposure. On foldable large screens the fragment hides its own nav bar background
 * and keeps edge-to-edge padding.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import widget.util.BundleExtensions.safelyGetStringInt
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.business.home.viewmodel.PickerCommonCardListViewModel
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.track.delegate.CardListTrackDelegate
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NavBarUtils
import com.miui.personalassistant.utils.ViewUtils
import app.prewarm.ViewHolderPrefetcherManager

@ContentView(R.layout.pa_fragment_paging_list_clip)
class PickerCardListFragment : CardPagingListFragment<PickerCommonCardListViewModel>() {
    /**
     * Starts at 2 and is replaced in onViewCreated by the pageType argument, with -1 passed as the
     * fallback.
     */
    var mCurrentPageType = 2

    private val mTrackDelegate = CardListTrackDelegate(this)

    override fun getViewModelClass(): Class<PickerCommonCardListViewModel> {
        return PickerCommonCardListViewModel::class.java
    }

    /**
     * On foldable devices the view model is bound to the activity rather than to this fragment.
     */
    override fun isViewModelBindToActivity() = DeviceUtils.isFoldableDevice()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The track delegate is registered before super.onCreate, so it observes this fragment's
        // creation events; the page uuid from the arguments is applied only after super.onCreate
        // has run.
        lifecycle.addObserver(mTrackDelegate)
        super.onCreate(savedInstanceState)
        setPageUuidFromArguments(arguments)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCurrentPageType = safelyGetStringInt(-1, "pageType", arguments)
        hideNavbarViewWhenShowKeyBoardNav()
        // On foldable large screens the list's current bottom padding is handed to the window
        // insets helper.
        if (DeviceUtils.isFoldableDevice() && DeviceUtils.isLargeScreen()) {
            pagingRecyclerView?.let {
                ViewUtils.setWindowInsetsType(it.paddingBottom, it)
            }
        }
    }

    /**
     * Foldable large screens handle the nav bar inside the fragment: the nav background view is
     * hidden and, with a virtual key nav bar, the activity goes edge-to-edge. Other devices
     * delegate to the activity.
     */
    override fun hideNavbarViewWhenShowKeyBoardNav() {
        if (DeviceUtils.isFoldableDevice() && DeviceUtils.isLargeScreen()) {
            navBgView?.visibility = View.GONE
            if (isShowVirtualKeyBoardNav) {
                NavBarUtils.setEdgeToEdge(mPickerActivity)
            }
        } else {
            mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        }
    }

    /**
     * Counterpart of hideNavbarViewWhenShowKeyBoardNav: large foldables keep the nav view hidden
     * and add the API 35 display flags, while other devices let the activity add its nav bar
     * background.
     */
    override fun useNavbarViewWhenShowKeyBoardNav() {
        if (DeviceUtils.isFoldableDevice() && DeviceUtils.isLargeScreen()) {
            navBgView?.visibility = View.GONE
            NavBarUtils.addDisplayFlagsForApi35(mPickerActivity)
        } else {
            mPickerActivity?.addNavBarBgWhenShowVirtualKeyBoardNav()
        }
    }

    override fun onContentViewCreated(hasDetailSearchRequest: Boolean, recyclerView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, recyclerView)
        mTrackDelegate.initPageExposure(recyclerView)
        adapterEdgeToEdgeForPadding()
    }

    override fun onHeadViewCreated(hasHead: Boolean) {
        super.onHeadViewCreated(hasHead)
        headViewController?.let { controller ->
            ViewUtils.setImageResourceAndRtl(controller.backIcon, R.drawable.pa_picker_ic_back)
        }

        // 使用传入的参数（如果有）
        val preTitle = arguments?.getString("pageTitle")
        val preIcon = arguments?.getString("pageIcon")
        // The preset header is used when the title is non-empty. The preset icon is loaded only
        // when it is non-empty as well.
        if (!TextUtils.isEmpty(preTitle)) {
            // These argument values give the header something to show before data arrives;
            // onLoadCompleted later overwrites the title, icon and accessibility text from the
            // loaded page info.
            headViewController?.let {
                it.titleView.text = preTitle ?: ""
            }
            headViewController?.let {
                if (!TextUtils.isEmpty(preIcon)) {
                    it.iconView?.let { iconView ->
                        // No corner radius: the icon is drawn as it comes.
                        PickerViewUtils.loadImageWithPlaceholder(
                            0,
                            R.drawable.pa_picker_ic_stream_placeholder,
                            R.drawable.pa_picker_ic_stream_placeholder,
                            iconView,
                            preIcon
                        )
                    }
                }
            }
            // 设置无障碍描述
            (findViewById(R.id.tv_title) as TextView).contentDescription = preTitle
        }
    }

    /**
     * Compares the page id stored for this fragment with the one carried by the result. A null
     * result, or one that is not a PagingResult, yields a null id, which matches only when the
     * local id is also null. Mismatches are logged, and callers then ignore the callback.
     */
    private fun isDataForCurrentPage(result: PagingResult<Card?>?): Boolean {
        val localPageId = pageLocalInfo?.pageInfo?.pageId
        val paramPageId = result?.pageInfo?.pageId
        val idsEqual = localPageId == paramPageId
        if (!idsEqual) {
            Log.i(TAG, "isDataForCurrentPage: localPageId: $localPageId")
        }
        return idsEqual
    }

    override fun onLoadCompleted(result: Any?) {
        // Results for a different page are dropped before the base class can bind them into this
        // list.
        if (!isDataForCurrentPage(result as? PagingResult<Card?>)) return
        super.onLoadCompleted(result)
        // Empty strings are used when page info is missing, so the title is cleared and the icon
        // load is skipped.
        val title = pageLocalInfo?.pageInfo?.pageTitle ?: ""
        val iconUrl = pageLocalInfo?.pageInfo?.pageTitleIconUrl ?: ""
        val controller = headViewController
        controller?.let {
            it.titleView.text = title
        }
        controller?.let {
            if (!TextUtils.isEmpty(iconUrl)) {
                it.iconView?.let { iconView ->
                    PickerViewUtils.loadImageWithPlaceholder(
                        0,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        R.drawable.pa_picker_ic_stream_placeholder,
                        iconView,
                        iconUrl
                    )
                }
            }
        }
        // 设置无障碍描述
        (findViewById(R.id.tv_title) as TextView).contentDescription = title
        // Both readiness flags are set before the first page-open event, because
        // onBackToCurrentPage replays tracking only once these flags are true.
        mTrackDelegate.exposureReady = true
        mTrackDelegate.pageReady = true
        mTrackDelegate.trackPageOpen(mTrackDelegate.fragment.pageLocalInfo)
    }

    override fun onLoadFailure(error: Any?) {
        if (!isDataForCurrentPage(error as? PagingResult<Card?>)) return
        super.onLoadFailure(error)
        // A failed load still sets exposureReady, so category pages can track leaving and
        // returning. pageReady stays false, so a non-category page replays nothing when the user
        // comes back.
        mTrackDelegate.exposureReady = true
        if (mTrackDelegate.isCategoryPage) {
            CardListTrackDelegate.trackCategoryPageOpen()
        }
    }

    override fun onPagingCompleted(result: Any?) {
        if (!isDataForCurrentPage(result as? PagingResult<Card?>)) return
        super.onPagingCompleted(result)
    }

    override fun onPagingFailure(error: Any?) {
        if (!isDataForCurrentPage(error as? PagingResult<Card?>)) return
        super.onPagingFailure(error)
    }

    /**
     * Each navigation kind answers false, so none of them can be intercepted from this list.
     */
    override fun isNavigateToDetailCanIntercept() = false
    override fun isNavigateToCategoryFilterCanIntercept() = false
    override fun isNavigateToEditCanIntercept() = false
    override fun isNavigateToSearchResultCanIntercept() = false
    override fun isNavigateToImageTextCanIntercept() = false
    override fun isNavigateToListCanIntercept() = false
    override fun isNavigateToFilterCanIntercept() = false
    override fun isNavigateToAppListCanIntercept() = false
    override fun isNavigateToHomeCanIntercept() = false
    override fun isNavigateToSearchCenterCanIntercept() = false

    override fun onLeaveCurrentPage() {
        super.onLeaveCurrentPage()
        // Hidden visibility is reported only for category pages whose exposure tracking has been
        // set up.
        if (mTrackDelegate.isCategoryPage && mTrackDelegate.exposureReady) {
            mTrackDelegate.fragment.notifyPageVisibilityChanged(false)
        }
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        hideNavbarViewWhenShowKeyBoardNav()
        // Category pages wait for exposureReady, other pages for pageReady; until then nothing is
        // tracked on return. Category pages record open way 3 as fromPage, while other pages
        // record "internal".
        if (if (mTrackDelegate.isCategoryPage) mTrackDelegate.exposureReady else mTrackDelegate.pageReady) {
            if (mTrackDelegate.isCategoryPage) {
                mTrackDelegate.pageOpenWay = 3
                mTrackDelegate.fragment.pageLocalInfo?.fromPage = mTrackDelegate.pageOpenWay
            } else {
                mTrackDelegate.fragment.pageLocalInfo?.fromPage = "internal"
            }
            mTrackDelegate.trackPageOpen(mTrackDelegate.fragment.pageLocalInfo)
            mTrackDelegate.refreshPageExposure()
            if (mTrackDelegate.isCategoryPage) {
                mTrackDelegate.fragment.notifyPageVisibilityChanged(true)
            }
        }
        setAccessibilityFocusable(R.id.tv_title)
    }

    override fun refresh(args: Bundle?) {
        super.refresh(args)
        // The page id is re-read from the new arguments after the base refresh, so later results
        // are matched against the refreshed page, and exposure tracking is restarted.
        setPageUuidFromArguments(args)
        mTrackDelegate.refreshPageExposure()
    }

    /**
     * Only a non-null pageUuid replaces the page info, with an empty title and icon URL that
     * loaded data fills in later. Without a pageUuid, the existing page info is kept.
     */
    private fun setPageUuidFromArguments(args: Bundle?) {
        val pageUuid = args?.getString("pageUuid")
        if (pageUuid != null) {
            val type = safelyGetStringInt(-1, "pageType", args)
            val pageInfo = PageInfo(pageUuid, type, "", "")
            pageLocalInfo?.pageInfo = pageInfo
        }
    }

    override fun onResume() {
        super.onResume()
        hideNavbarViewWhenShowKeyBoardNav()
        setAccessibilityFocusable(R.id.tv_title)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the nav bar state for the list's current bottom position after a configuration
        // change.
        updateNavBar(this.isListAtBottom())
    }

    override fun isInterceptNavigate(
        currentMainPageType: Int,
        targetFragment: Fragment?,
        args: Bundle?
    ): Boolean {
        // This fragment never intercepts navigation, whatever the target or arguments.
        return false
    }

    override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        // Phone prefetching uses exactly these two priorities, replacing any list the base class
        // set.
        val priorities = ArrayList<Int>()
        priorities.add(102)
        priorities.add(8)
        prefetchManager.priorities = priorities
    }

    override fun onConfigPrefetchPolicyForPad(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPad(prefetchManager)
        // Pad prefetching appends 19 to the base priorities; nothing is added if the base left the
        // list null.
        prefetchManager.priorities?.add(19)
    }
}

private const val TAG = "PickerCardListFragment"
