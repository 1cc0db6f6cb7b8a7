/*
 * Drives the picker's search center page. It binds the page's views, turns the view model's
 * loading status into one of five page states, and reports exposures and clicks to analytics.
 * Status updates come from the observer on mAllDataLoading. While the page-in animation is still
 * running, statuses that would show content, empty or error are parked in pendingDataStatus.
 * onPageInAnimEnd later shows the parked status only if it still equals the live one, and
 * otherwise re-derives the state. Network state is read in onViewCreated and, when false, forces
 * the error state on every status path. On foldable large screens the search bar shrinks to reveal
 * a cancel icon and the content slides in once, with matching exit animations that onDestroy
 * cancels.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PickerSearchCenterHistoryItem
import com.miui.personalassistant.picker.bean.PickerSearchCenterHotWordItem
import com.miui.personalassistant.picker.bean.SearchHistoryItemEntity
import com.miui.personalassistant.picker.business.list.adapter.PickerListAdapter
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.view.PickerListLoadMoreView
import com.miui.personalassistant.picker.business.search.adapter.PickerSearchCenterAdapter
import com.miui.personalassistant.picker.business.search.adapter.SearchCenterAdapterResources
import com.miui.personalassistant.picker.business.search.adapter.SearchCenterViewHolderPrefetcher
import com.miui.personalassistant.picker.business.search.anim.SearchLayoutMoveAnimListener
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchCenterViewModel
import com.miui.personalassistant.picker.business.search.viewmodel.SearchCenterDataStatus
import com.miui.personalassistant.picker.track.delegate.SearchCenterTrackDelegate
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.picker.views.SearchLayout
import com.miui.personalassistant.picker.views.hotword.HotWordFlexboxView
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ViewUtil

import app.track2.AnalyticsTracker
import picker.track.AppItemTrack
import paging.NavBarSpacingDecoration
import exposure.info.ViewExposureCallback
import interpolator.EaseInterpolator
import tracking.PickerHotWordTrack
import tracking.ExposureTrack26
import tracking.TextTipTrack
import tracking.TypeClickTrack
import com.miui.personalassistant.utils.extension.refreshWhenDayNightModeChange
import widget.util.hideGone
import widget.util.showVisible

import miuix.androidbasewidget.widget.ProgressBar
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.appcompat.app.AlertDialog
import miuix.miuixbasewidget.widget.EmptyStateView
import miuix.nestedheader.widget.NestedHeaderLayout

private const val MORPH_DURATION = 400L

private const val TAG = "PickerSearchCenterDelegate"

/**
 * Implements the search layout's listener (search, cancel, bar click), the layout-move animation
 * callbacks (the root is hidden before moving up and restored after moving down), and the exposure
 * callback used for list rows.
 */
class PickerSearchCenterDelegate(private val fragment: PickerSearchFragment) : PickerSearchDelegate<PickerSearchCenterViewModel>(fragment), SearchLayoutMoveAnimListener, SearchLayout.OnSearchLayoutListener, ViewExposureCallback {

    private lateinit var mAppList: RecyclerView
    private lateinit var mAdapter: PickerSearchCenterAdapter
    private lateinit var mRoot: View
    private lateinit var mHeader: ViewGroup
    private lateinit var mContentBody: NestedHeaderLayout
    private lateinit var mErrorView: FrameLayout
    private lateinit var mLoadingView: FrameLayout
    private lateinit var mSearchLayout: SearchLayout
    private lateinit var mBackImageView: ImageView
    private lateinit var mTitle: TextView
    private lateinit var mSpringBackLayout: ViewGroup
    private lateinit var mEmptyLayout: EmptyStateView
    private lateinit var mEmptyIcon: ImageView
    private lateinit var mEmptyTitle: TextView
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mRetryTextView: TextView

    private lateinit var mErrorIcon: ImageView
    private lateinit var mErrorTitle: TextView
    private lateinit var mLoadingText: TextView

    /**
     * Last value passed to onPageStateChange, one of 0 to 4.
     */
    private var mCurrentPageState = 0
    /**
     * True once the page-in animation has ended. It is reset in onViewCreated and when the page
     * becomes invisible. While it is false, terminal statuses are deferred instead of shown.
     */
    private var isPageInAnimEnded = false
    /**
     * Defaults to true and is set from NetworkUtils in onViewCreated; it stays true when there is
     * no app context. When false, each status path shows the error state.
     */
    private var isNetworkConnected = true
    /**
     * Set the first time content or empty is shown on a foldable large screen, so the content
     * slide-in plays at most once.
     */
    private var mContentEnterAnimPlayed = false
    /**
     * Only true after the cancel icon was hidden for the enter animation; without it the search
     * bar enter animation never starts.
     */
    private var mEnterAnimInitialStatePrepared = false
    /**
     * Marks that the search bar shrink has started; the exit animation requires it, so it only
     * reverses a shrink that actually happened.
     */
    private var mSearchBarEnterAnimPlayed = false
    /**
     * Prevents a second exit animation from starting; it is cleared when the width animator's end
     * callback runs.
     */
    private var mExitAnimRunning = false
    /**
     * A terminal status that arrived before the page-in animation ended; onPageInAnimEnd reads it
     * and clears it.
     */
    private var pendingDataStatus: SearchCenterDataStatus? = null
    /**
     * The view that played the content enter animation; the exit animation runs on it and
     * onDestroy cleans its Folme state.
     */
    private var mContentAnimView: View? = null
    /**
     * Kept so that a new cancel-icon animation or onDestroy can cancel the running one.
     */
    private var mCancelIconAnimator: ViewPropertyAnimator? = null
    /**
     * Kept so that a new width animation or onDestroy can cancel the running one.
     */
    private var mSearchBarWidthAnimator: ValueAnimator? = null
    /**
     * Kept so it can be dismissed before another is shown, rebuilt after a day/night change and
     * dismissed in onDestroy.
     */
    private var mClearHistoryDialog: AlertDialog? = null

    /**
     * Pixel size read in onViewCreated; it is used as the bounds when the progress drawable is
     * reloaded after a theme change.
     */
    private var mIndeterminateDrawableSize = 0

    /**
     * Built with this delegate. Its exposureReady flag is set here once content or empty has been
     * shown, and it gates re-tracking when the page is shown again.
     */
    val trackDelegate = SearchCenterTrackDelegate(fragment, this)

    /**
     * Created on first use with the fragment's context only if the fragment is added and not
     * detached, otherwise with null. It is cleared on theme change and in onDestroy.
     */
    private val mAdapterResources by lazy {
        SearchCenterAdapterResources(if (fragment.isAdded() && !fragment.isDetached()) fragment.getContext() else null)
    }

    override fun createSearchViewModel(): PickerSearchCenterViewModel {
        return getViewModelProvider().get(PickerSearchCenterViewModel::class.java)
    }

    /**
     * Releases the status held back during the page-in animation. Example: Success arrives
     * mid-animation and is parked. If the live status is still Success here, it is shown directly;
     * if it has since become Loading, restoreCurrentPageState maps the live value instead.
     * Afterwards the method tracks the page open, requests data if nothing has loaded, starts the
     * search bar enter animation and opens the keyboard.
     */
    override fun onPageInAnimEnd() {
        isPageInAnimEnded = true
        // Offline, the parked status is dropped and the error state wins.
        if (!isNetworkConnected) {
            pendingDataStatus = null
            onPageStateChange(3)
        } else {
            val statusToShow = pendingDataStatus
            pendingDataStatus = null
            val currentStatus = mViewModel.mAllDataLoading.value as? SearchCenterDataStatus
            // A parked status is shown only if it equals the live status, so a stale value never
            // replaces newer data.
            if (statusToShow != null && statusToShow == currentStatus) {
                showPageByDataStatus(statusToShow)
            } else {
                restoreCurrentPageState()
            }
        }
        trackPageOpen()
        ensureDataLoadedIfNeeded()
        playSearchBarEnterAnimIfNeeded()
        mSearchLayout.updateKeyboardState(true)
    }

    /**
     * Restores the center page after the search layout moves back down. It refreshes history and
     * rebinds the list, scrolls to the top, shows the header and root, and clears the typed text.
     */
    override fun onMoveToBottomAnimEnd() {
        mViewModel.refreshSearchHistory()
        mAdapter.notifyDataSetChanged()
        scrollToTopSafely()
        mContentBody.setHeaderViewVisible(true)
        mRoot.showVisible()
        mSearchLayout.getEditInput()?.setText("")
        // One-shot flag on the fragment: when set, the keyboard stays open and the flag is reset,
        // so later returns close the keyboard.
        if (fragment.keepKeyboardOnBackToCenter) {
            fragment.keepKeyboardOnBackToCenter = false
            mSearchLayout.updateKeyboardState(true)
        } else {
            mSearchLayout.updateKeyboardState(false)
        }
        // Page open and exposures are re-reported only after content or empty has been shown once.
        if (trackDelegate.exposureReady) {
            SearchCenterTrackDelegate.trackSearchCenterPageOpen("搜索结果页")
            trackDelegate.refreshPageExposure()
        }
        adaptNavBarOnBack()
    }

    /**
     * Hidden before the layout moves up; onMoveToBottomAnimEnd makes it visible again.
     */
    override fun onMoveToTopAnimBefore() {
        mRoot.hideGone()
    }

    /**
     * Returns early without a context. It clears cached adapter resources so rows reload themed
     * values, reapplies theme-dependent icons and colours, and rebuilds the clear-history dialog
     * if it is open.
     */
    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        val context = target.getContext() ?: return
        mAdapterResources.clear()
        mSearchLayout.updateTheme()
        mBackImageView.setImageResource(R.drawable.pa_picker_ic_back)
        mTitle.setTextColor(ContextCompat.getColor(context, R.color.pa_miuix_on_surface))

        mAppList.refreshWhenDayNightModeChange()

        refreshClearHistoryDialogIfShowing()
        mEmptyIcon.setImageResource(R.drawable.pa_ic_empty_result)
        ViewUtil.setTextColorRes(mEmptyTitle, R.color.pa_color_light_black_night_white)
        mErrorIcon.setImageResource(R.drawable.pa_ic_network_error_large)
        ViewUtil.setTextColorRes(mErrorTitle, R.color.pa_color_light_black_night_white)
        // The drawable is reloaded and given explicit bounds from mIndeterminateDrawableSize,
        // matching the size set on the bar in onViewCreated.
        val drawable = ContextCompat.getDrawable(mProgressBar.context, R.drawable.pa_ic_progress_bar_indeterminate)
        drawable?.setBounds(0, 0, mIndeterminateDrawableSize, mIndeterminateDrawableSize)
        mProgressBar.indeterminateDrawable = drawable
        ViewUtil.setTextColorRes(mLoadingText, R.color.pa_text_color_light_black_100_night_white_90)
    }

    /**
     * Resets the flags tied to the page-in animation, the parked status and the list decoration
     * before binding views. It then sizes the loading indicator and wires the search layout, list,
     * exposure tracking and status observer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isPageInAnimEnded = false
        pendingDataStatus = null
        mImmerseDecorationAdded = false
        // requireViewById throws if an id is absent, so the layout must contain every id bound
        // here.
        mRoot = view.requireViewById(R.id.picker_search_center_root)
        mHeader = view.requireViewById(R.id.layout_head)
        mContentBody = mRoot.requireViewById(R.id.picker_list_content_body)
        mErrorView = mRoot.requireViewById(R.id.picker_list_title_error)
        mLoadingView = mRoot.requireViewById(R.id.picker_list_loading_body)
        mSearchLayout = mRoot.requireViewById(R.id.picker_search_center_search_layout)
        mBackImageView = view.requireViewById(R.id.picker_fragment_back)
        ViewUtil.applyDefaultBackIconRtl(mBackImageView)
        mTitle = view.requireViewById(R.id.tv_title)
        mSpringBackLayout = mRoot.requireViewById(R.id.search_center_spring_back)
        mEmptyLayout = mRoot.requireViewById(R.id.search_center_empty_container)
        mEmptyIcon = mEmptyLayout.getIconView()
        mEmptyTitle = mEmptyLayout.getTitleView()
        mAppList = mRoot.requireViewById(R.id.search_center_app_list)

        mErrorIcon = mRoot.requireViewById(R.id.iv_error_icon)
        mErrorTitle = mRoot.requireViewById(R.id.tv_error_title)
        mRetryTextView = mRoot.requireViewById(R.id.btn_retry)

        mProgressBar = mRoot.requireViewById(R.id.progress_loading)
        mLoadingText = mRoot.requireViewById(R.id.tv_loading)


        // The same dimension sets the progress bar's view size here and the drawable bounds after
        // theme changes.
        mIndeterminateDrawableSize = target.resources.getDimensionPixelSize(R.dimen.pa_picker_search_center_loading_progress_size)
        ViewUtil.setSizeRes(R.dimen.pa_picker_search_center_loading_progress_size, R.dimen.pa_picker_search_center_loading_progress_size, mProgressBar)
        ViewUtil.setTextSizeRes(mLoadingText, R.dimen.pa_picker_search_center_loading_text_size)

        // Taken together, these two checks leave the header visible only on a normal screen of a
        // non-foldable device.
        if (!isNormalScreen()) {
            mHeader.hideGone()
        }
        if (DeviceUtil2.isFoldableDevice() && isNormalScreen()) {
            mHeader.hideGone()
        }

        // Only the RecyclerView itself is marked not important for accessibility; its children
        // keep their own settings.
        mAppList.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        ViewUtil.applyDefaultBackIconRtl(mBackImageView)
        mBackImageView.setImageResource(R.drawable.pa_picker_ic_back)
        val context = target.getContext()
        mTitle.text = context?.getString(R.string.pa_picker_search)

        // Order matters. The cancel icon must be found after the search layout is set up, and the
        // adapter must exist before exposure tracking and the observer, which rebind mAdapter when
        // content is shown.
        initSearchLayout()
        prepareEnterAnimInitialStateIfNeeded()
        initClickListener()
        initRecyclerAdapter()
        trackDelegate.initPageExposure(mAppList)
        // The network is checked first, so an offline page goes straight to error; the page state
        // is restored only when connected.
        checkNetworkAndChangePageState()
        initViewModelObserver()
        if (isNetworkConnected) {
            restoreCurrentPageState()
        }
        ViewUtil.adjustBottomPadding(mAppList.paddingBottom, mAppList)
    }

    /**
     * Ensures the nav-bar spacing decoration is added at most once per view; it is reset in
     * onViewCreated.
     */
    private var mImmerseDecorationAdded = false

    /**
     * Adds the immersive navigation bar decoration to the list once.
     */
    private fun adaptImmerseNavigationBar() {
        // Skipped entirely when the fragment reports a virtual key navigation bar.
        if (fragment.isShowVirtualKeyNav() || mImmerseDecorationAdded) {
            return
        }

        mImmerseDecorationAdded = true

        mAppList.addItemDecoration(NavBarSpacingDecoration(false))
    }

    /**
     * Called on each return to this page; the fragment adds its nav bar background only when the
     * page was opened from the desktop.
     */
    private fun adaptNavBarOnBack() {
        if (fragment.isOpenFromDesktop()) {
            fragment.addNavBarBgWhenShowVirtualKeyBoardNav()
        }
    }

    /**
     * Registers this delegate as the search layout's listener, then moves the hint text onto the
     * bar's content description and the input's own hint.
     */
    private fun initSearchLayout() {
        mSearchLayout.setSearchLayoutListener(this)
        val searchView = mSearchLayout.searchBarView
        searchView?.contentDescription = mSearchLayout.hintView?.text
        //無障碍逻辑，隐藏hint，设置搜索框Hint为contentDescription，设置searchInput为开启状态
        mSearchLayout.hintView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        val searchInput = mSearchLayout.getInputView()
        searchInput?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            visibility = View.VISIBLE
            hint = mSearchLayout.hintView?.text
        }
        // The hint view is hidden last, after its text has been copied to the bar and the input.
        mSearchLayout.hintView?.visibility = View.GONE

    }

    /**
     * Derives the page state from the live status. Example: status Empty before the page-in
     * animation ends parks Empty and shows loading (1); the same call after the animation shows
     * empty (4). A null status shows loading.
     */
    private fun restoreCurrentPageState() {
        if (!isNetworkConnected) {
            onPageStateChange(3)
            return
        }
        val statusToShow = mViewModel.mAllDataLoading.value as? SearchCenterDataStatus
        if (!isPageInAnimEnded && shouldDeferDataStatus(statusToShow)) {
            pendingDataStatus = statusToShow
            onPageStateChange(1)
            return
        }
        onPageStateChange(
            when (statusToShow) {
                SearchCenterDataStatus.Error -> 3
                SearchCenterDataStatus.Init -> 1
                SearchCenterDataStatus.Loading -> 1
                SearchCenterDataStatus.Success,
                SearchCenterDataStatus.OnlyHasHotWord,
                SearchCenterDataStatus.OnlyHasHistory,
                SearchCenterDataStatus.OnlyHasApp -> 2
                SearchCenterDataStatus.Empty -> 4
                null -> 1
            }
        )
    }

    /**
     * Only terminal statuses are deferred, and only while online. Init, Loading and null are never
     * held back, so loading shows at once.
     */
    private fun shouldDeferDataStatus(status: SearchCenterDataStatus?): Boolean {
        return when (status) {
            SearchCenterDataStatus.Success,
            SearchCenterDataStatus.OnlyHasHotWord,
            SearchCenterDataStatus.OnlyHasHistory,
            SearchCenterDataStatus.OnlyHasApp,
            SearchCenterDataStatus.Empty,
            SearchCenterDataStatus.Error -> isNetworkConnected
            else -> false
        }
    }

    /**
     * Success and the single-section statuses also end the load-more module (its footer hidden) and rebind the
     * list. Empty counts as content shown for tracking.
     */
    private fun showPageByDataStatus(status: SearchCenterDataStatus?) {
        // Applies the status directly, with no deferral; callers decide beforehand whether it
        // should wait for the page-in animation.
        when (status) {
            SearchCenterDataStatus.Success -> {
                trackDelegate.exposureReady = true
                onPageStateChange(2)
                mAdapter.loadMoreModule.loadMoreEnd(true)
                mAdapter.notifyDataSetChanged()
            }
            SearchCenterDataStatus.OnlyHasHotWord -> {
                trackDelegate.exposureReady = true
                onPageStateChange(2)
                mAdapter.loadMoreModule.loadMoreEnd(true)
                mAdapter.notifyDataSetChanged()
            }
            SearchCenterDataStatus.OnlyHasHistory,
            SearchCenterDataStatus.OnlyHasApp -> {
                trackDelegate.exposureReady = true
                onPageStateChange(2)
                mAdapter.loadMoreModule.loadMoreEnd(true)
                mAdapter.notifyDataSetChanged()
            }
            SearchCenterDataStatus.Empty -> {
                trackDelegate.exposureReady = true
                onPageStateChange(4)
            }
            SearchCenterDataStatus.Loading -> {
                onPageStateChange(1)
            }
            SearchCenterDataStatus.Error -> {
                onPageStateChange(3)
            }
            else -> {
                // Init re-derives the page state (loading). Once the page-in animation has ended,
                // Init also requests data; before that, onPageInAnimEnd makes the request.
                if (status == SearchCenterDataStatus.Init) {
                    restoreCurrentPageState()
                    if (isPageInAnimEnded) {
                        ensureDataLoadedIfNeeded()
                    }
                }
            }
        }
    }

    /**
     * Requests data only while online and only when nothing has loaded yet (status null or Init),
     * so repeated calls after loading do nothing.
     */
    private fun ensureDataLoadedIfNeeded() {
        if (!isNetworkConnected) {
            return
        }
        val currentStatus = mViewModel.mAllDataLoading.value as? SearchCenterDataStatus
        if (currentStatus == null || currentStatus == SearchCenterDataStatus.Init) {
            mViewModel.getData()
        }
    }

    /**
     * Reports the page-open event with the track delegate's source name.
     */
    private fun trackPageOpen() {
        SearchCenterTrackDelegate.trackSearchCenterPageOpen(trackDelegate.pageFromName)
    }

    // Item view types: 0 hot words, 3 app list, 4 search history
    override fun onViewHolderExposed(viewHolder: RecyclerView.ViewHolder, position: Int): Boolean {
        val holder = viewHolder as? PickerListAdapter.PickerListViewHolder
        if (holder == null) {
            Log.i("PickerSearchCenterDelegate", "onViewHolderExposed: holder type not match!")
            return false
        }
        // Rejects positions outside the adapter data before any indexing.
        if (position < 0 || position >= mAdapter.data.size) {
            return false
        }
        val viewType = holder.getItemViewType()
        if (viewType == 3) {
            if (mViewModel == null) {
                return false
            }
            val pickerListBaseData = mAdapter.data.get(position)
            if (pickerListBaseData !is PickerListAppData) {
                return false
            }
            val currentStatus = mViewModel.mAllDataLoading.value as? SearchCenterDataStatus
            // Converts the adapter position to the app's index within its section: minus 4 under
            // Success, minus 1 under OnlyHasApp. Example: Success at adapter position 6 reports
            // pos 2. App rows under any other status are not tracked.
            val dataOffset = when (currentStatus) {
                SearchCenterDataStatus.Success -> 4
                SearchCenterDataStatus.OnlyHasApp -> 1
                else -> -1
            }
            if (dataOffset == -1) {
                return false
            }
            val itemData = pickerListBaseData
            val pos = position - dataOffset
            val appCellTrack = AppItemTrack()
            appCellTrack.bindAppData(itemData, pos)
            // Every exposure here uses track action 1, while the click handlers further down use
            // action 2.
            val trackParams = appCellTrack.setTrackAction(1).trackParams
            DebugLog.log(
                "SearchCenterTrackDelegate",
                "trackSearchCenterAppListCellExposure: pos --> $pos, size --> ${trackParams.size}, params --> $trackParams"
            )
            AnalyticsTracker.trackExposeCommon(trackParams)
            return true
        }

        if (viewType == 0) {
            // A hot word row without its flexbox view is not tracked.
            val flexBox: HotWordFlexboxView = holder.getView<HotWordFlexboxView>(R.id.search_center_hot_word_flexbox_view) ?: return false
            val itemCount = flexBox.getVisibleItemCount()
            val data = mAdapter.data
            val pickerSearchCenterHotWordItem = data.get(position)
            if (pickerSearchCenterHotWordItem !is PickerSearchCenterHotWordItem) {
                return false
            }
            val itemData = pickerSearchCenterHotWordItem
            val hotWordList = itemData.data
            val itemDataCount = if (hotWordList != null) hotWordList.size else 0

            // The visible chip count must lie between 0 and the data size, so indexing the data by
            // chip index below stays in range.
            if (itemCount < 0 || itemCount > itemDataCount) {
                return false
            }
            val rect = Rect()
            // From here, position counts visible chips and no longer refers to the adapter row.
            var position = 0
            while (position < itemCount) {
                val childView = flexBox.getVisibleChild(position)
                if (childView != null && childView.visibility == View.VISIBLE) {
                    rect.setEmpty()
                    val visibleRect = childView.getGlobalVisibleRect(rect)
                    val visibleHeight = rect.bottom - rect.top
                    val measuredHeight = childView.height
                    // A chip counts only if its on-screen rect is at least its full height.
                    // Example: a 40 px chip with 30 px visible is skipped.
                    if (visibleRect && visibleHeight >= measuredHeight) {
                        val pickerHotWordItemEntity = itemData.data?.get(position)
                        if (pickerHotWordItemEntity != null) {
                            val trackParams = PickerHotWordTrack.Factory.create(pickerHotWordItemEntity).setTrackAction(1).trackParams
                            DebugLog.log(
                                "SearchCenterTrackDelegate",
                                "trackSearchCenterHotWordItemExposure: size --> ${trackParams.size}, params --> $trackParams"
                            )
                            AnalyticsTracker.trackExposeCommon(trackParams)
                        }
                    }
                }
                position++
            }
        } else if (viewType == 4) {
            // History rows use the same view class under a different id and follow the same
            // full-visibility rule. Each chip is reported with its keyword and a fixed jump type.
            val view: HotWordFlexboxView = holder.getView<HotWordFlexboxView>(R.id.search_center_hot_word_list_view) ?: return false
            val itemCount = view.getVisibleItemCount()
            val model = mAdapter.data.get(position)
            if (model !is PickerSearchCenterHistoryItem) {
                return false
            }
            val historyItem = model
            val data = historyItem.data

            // Same range check as for hot words; a null history list allows only a count of 0.
            if (itemCount < 0 || itemCount > if (data != null) data.size else 0) {
                return false
            }
            val rect = Rect()
            var i = 0
            while (i < itemCount) {
                val childAt2 = view.getVisibleChild(i)
                if (childAt2 != null && childAt2.visibility == View.VISIBLE) {
                    rect.setEmpty()
                    val visibleRect = childAt2.getGlobalVisibleRect(rect)
                    val visibleHeight = rect.bottom - rect.top
                    val measuredHeight = childAt2.height
                    if (visibleRect && visibleHeight >= measuredHeight) {
                        val entity = historyItem.data?.get(i)
                        // Entries that are not SearchHistoryItemEntity are skipped without
                        // reporting.
                        val entityItem = entity as? SearchHistoryItemEntity?
                        if (entityItem != null) {
                            val keyword = entityItem.keyword
                            val trackEvent = ExposureTrack26()
                            trackEvent.putTrackParam("search_keyword", keyword)
                            trackEvent.putTrackParam("jump_type", "搜索结果")
                            val trackParams = trackEvent.setTrackAction(1).trackParams
                            DebugLog.log(
                                "SearchCenterTrackDelegate",
                                "trackSearchCenterHistoryItemExposure: size --> ${trackParams.size}, params --> $trackParams"
                            )
                            AnalyticsTracker.trackExposeCommon(trackParams)
                        }
                    }
                }
                i++
            }
        }
        // Hot word and history rows return true even if no chip was reported; other view types
        // also reach here and return true.
        return true
    }

    /**
     * The back icon is the only view wired here.
     */
    private fun initClickListener() {
        mBackImageView.setOnClickListener(SearchCenterClickListener(this, 0))
    }

    /**
     * Becoming invisible resets isPageInAnimEnded, so statuses arriving before the next
     * onPageInAnimEnd are deferred again.
     */
    override fun onPageVisibleChange(isVisible: Boolean) {
        if (!isVisible) {
            isPageInAnimEnded = false
        }
    }

    /**
     * Runs the track delegate's start hook and re-derives the page state from the live status,
     * which may park it if the page-in animation has not ended. It then adds the nav bar
     * background when the page was opened from the desktop.
     */
    override fun onStart() {
        trackDelegate.doTrackOnLifecycleStart()
        restoreCurrentPageState()
        if (fragment.isOpenFromDesktop()) {
            fragment.addNavBarBgWhenShowVirtualKeyBoardNav()
        }
    }

    /**
     * Re-reports page open with a return-source label, but only after content or empty was shown
     * once.
     */
    override fun onBackToCurrentPage() {
        if (trackDelegate.exposureReady) {
            SearchCenterTrackDelegate.trackSearchCenterPageOpen("商店内返回")
            trackDelegate.refreshPageExposure()
        }
        adaptNavBarOnBack()
    }

    /**
     * The cache is configured before the adapter is set, and the adapter gets its data and
     * handlers before it is attached. The load-more view, scroll listener and prefetcher are added
     * afterwards.
     */
    private fun initRecyclerAdapter() {
        mAppList.setLayoutManager(LinearLayoutManager(target.getContext()))
        configureRecyclerViewCache()
        mAdapter = createListAdapter()
        initAdapterConfig()
        mAppList.setAdapter(mAdapter)
        val loadMoreModule = mAdapter.loadMoreModule
        val loadMoreView = PickerListLoadMoreView()
        loadMoreModule.loadMoreView = loadMoreView
        mAppList.addOnScrollListener(mScrollListener)
        SearchCenterViewHolderPrefetcher.attach(mAppList, mAdapter)
    }

    /**
     * Keeps 2 detached views, and caps pooled holders per view type: 8 for type 3 (app rows), 2
     * for type 2 and 1 each for types 0 and 1.
     */
    private fun configureRecyclerViewCache() {
        mAppList.setItemViewCacheSize(2)
        val recycledViewPool = mAppList.getRecycledViewPool()
        recycledViewPool.setMaxRecycledViews(2, 2)
        recycledViewPool.setMaxRecycledViews(0, 1)
        recycledViewPool.setMaxRecycledViews(1, 1)
        recycledViewPool.setMaxRecycledViews(3, 8)
    }

    /**
     * When scrolling settles, saves the adapter position of the first attached child into the view
     * model, or -1 when no child is attached.
     */
    private val mScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val isScrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE
            val recyclerView = mAppList
            val layoutManager = recyclerView.getLayoutManager()
            if (isScrollIdle && layoutManager != null) {
                // The first attached child may be only partly visible; its position is saved as
                // is.
                val topVisibleChild = layoutManager.getChildAt(0)
                if (topVisibleChild == null) {
                    mViewModel.mRvFirstViewPosition = -1
                    return
                }
                mViewModel.mRvFirstViewPosition = layoutManager.getPosition(topVisibleChild)
                val positionMessage = "onScrollStateChanged: Position: ${mViewModel.mRvFirstViewPosition}"
                Log.i("PickerSearchCenterDelegate", positionMessage)
            }
        }
    }

    private fun createListAdapter(): PickerSearchCenterAdapter {
        return PickerSearchCenterAdapter(target, mAdapterResources)
    }

    /**
     * Load more is switched off, so the module is used only for its end state in
     * showPageByDataStatus.
     */
    private fun initAdapterConfig() {
        mAdapter.setNewInstance(mViewModel.mData)
        mAdapter.loadMoreModule.isEnableLoadMore = false
        // Reports the clear tap with its own track id before the confirmation dialog is shown.
        mAdapter.onHistoryClearClickListener = {
            val trackParams = TextTipTrack("603.26.5.1.53158").trackParams
            DebugLog.log(
                "SearchCenterTrackDelegate",
                "trackSearchCenterHistoryClearClick: size --> ${trackParams.size}, params --> $trackParams"
            )
            AnalyticsTracker.trackEvent("delete", trackParams)
            onHistoryClearClick()
        }
        // History taps pass the keyword string to onHistoryItemClick.
        mAdapter.onHistoryItemClickListener = { item -> onHistoryItemClick(item) }
    }

    /**
     * Does nothing if the fragment is not added or has no context. Any previous dialog is
     * dismissed first, so mClearHistoryDialog always refers to the latest one. Confirm goes
     * through SearchCenterDialogClickListener with kind 0; cancel only closes the dialog.
     */
    fun onHistoryClearClick() {
        if (!fragment.isAdded()) {
            return
        }
        val context = fragment.getContext() ?: return
        dismissClearHistoryDialog()
        val alertDialog = AlertDialog.Builder(context, R.style.AlertDialog_Theme_DayNight)
        alertDialog.setTitle(R.string.pa_picker_search_history_clear_dialog_message)
        alertDialog.setPositiveButton(R.string.pa_picker_search_history_clear, SearchCenterDialogClickListener(this, 0))
        alertDialog.setNegativeButton(R.string.pa_cancel, null)
        val dialog = alertDialog.create()
        mClearHistoryDialog = dialog
        dialog.show()
    }

    /**
     * Static entry points for the listener objects; they reach the delegate's private members
     * through the delegate passed in.
     */
    companion object {
        /** The back button's click (SearchCenterClickListener, kind 0). */
        @JvmStatic
        fun onBackClick(delegate: PickerSearchCenterDelegate, view: View) {
            delegate.target.getActivity()?.onBackPressed()
        }

        /** The clear-history dialog's confirm button: clears the history and rebinds the list. */
        @JvmStatic
        fun onHistoryClearConfirmed(delegate: PickerSearchCenterDelegate, dialog: DialogInterface, which: Int) {
            // History is cleared before the success event is reported and the whole list is
            // rebound.
            delegate.mViewModel.clearSearchHistory()
            val trackParams = TextTipTrack("603.26.5.1.53160").trackParams
            DebugLog.log(
                "SearchCenterTrackDelegate",
                "trackSearchCenterHistoryClearSuccess: size --> ${trackParams.size}, params --> $trackParams"
            )
            AnalyticsTracker.trackEvent("delete_success", trackParams)
            delegate.mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Safe to call when no dialog exists; the reference is always cleared.
     */
    private fun dismissClearHistoryDialog() {
        mClearHistoryDialog?.dismiss()
        mClearHistoryDialog = null
    }

    /**
     * Reports the click with the keyword, then opens the search result for that keyword using the
     * fragment's open source.
     */
    private fun onHistoryItemClick(item: String) {
        val trackEvent = ExposureTrack26()
        trackEvent.putTrackParam("search_keyword", item)
        trackEvent.putTrackParam("jump_type", "搜索结果")
        val trackParams = trackEvent.setTrackAction(2).trackParams
        DebugLog.log(
            "SearchCenterTrackDelegate",
            "trackSearchCenterHistoryItemClick: size --> ${trackParams.size}, params --> $trackParams"
        )
        AnalyticsTracker.trackClickCommon(trackParams)
        PickerNavigator2.openSearchResult(target.getContext(), target, target.openSource, item)
    }

    /**
     * Tied to the view lifecycle owner, so updates stop with the view. Offline always shows error.
     * Terminal statuses during the page-in animation are only parked, and every other status is
     * shown at once.
     */
    private fun initViewModelObserver() {
        mViewModel.mAllDataLoading.observe(target.getViewLifecycleOwner()) { status ->
            if (!isNetworkConnected) {
                pendingDataStatus = null
                onPageStateChange(3)
            } else if (status == SearchCenterDataStatus.Init) {
                // Init 不应被 pending 吞掉
                pendingDataStatus = null
                showPageByDataStatus(status)
            } else if (!isPageInAnimEnded && shouldDeferDataStatus(status)) {
                // Only parked: the page keeps showing its current state until onPageInAnimEnd.
                pendingDataStatus = status
            } else {
                showPageByDataStatus(status)
            }
        }
    }

    // Page states: 0 none, 1 loading, 2 content, 3 error, 4 empty
    private fun onPageStateChange(state: Int) {
        // States 1 to 4 each show one of the loading, list, empty or error containers inside the
        // content body and hide the others. Content, empty and error also add the nav-bar
        // decoration, and content and empty may play the one-time enter animation on the container
        // just shown. Other values are stored but change no view.
        mCurrentPageState = state
        when (state) {
            1 -> {
                mContentBody.showVisible()
                mLoadingView.showVisible()
                mSpringBackLayout.hideGone()
                mEmptyLayout.hideGone()
                mErrorView.hideGone()
            }
            2 -> {
                mContentBody.showVisible()
                mLoadingView.hideGone()
                mErrorView.hideGone()
                mSpringBackLayout.showVisible()
                mEmptyLayout.hideGone()
                adaptImmerseNavigationBar()
                playContentEnterAnimIfNeeded(mSpringBackLayout)
            }
            4 -> {
                mContentBody.showVisible()
                mLoadingView.hideGone()
                mErrorView.hideGone()
                mSpringBackLayout.hideGone()
                mEmptyLayout.showVisible()
                adaptImmerseNavigationBar()
                playContentEnterAnimIfNeeded(mEmptyLayout)
            }
            3 -> {
                mContentBody.showVisible()
                mLoadingView.hideGone()
                mSpringBackLayout.hideGone()
                mEmptyLayout.hideGone()
                mErrorView.showVisible()
                // The retry button stays hidden in the error state.
                mRetryTextView.hideGone()
                adaptImmerseNavigationBar()
            }
            // State 0 hides the content body as a whole, so the list and empty containers keep
            // their last visibility inside it.
            0 -> {
                mContentBody.hideGone()
                mLoadingView.hideGone()
                mErrorView.hideGone()
            }
        }
    }

    /**
     * An open dialog is dismissed and recreated so it picks up the new theme; a closed one is left
     * alone.
     */
    private fun refreshClearHistoryDialogIfShowing() {
        if (mClearHistoryDialog?.isShowing == true) {
            dismissClearHistoryDialog()
            onHistoryClearClick()
        }
    }

    /**
     * Clears view model data only when the fragment asks for it. It then cancels both animators,
     * cleans Folme state on the animated view, clears adapter resources and dismisses the dialog.
     */
    override fun onDestroy() {
        if (fragment.isClearViewModelDataWhenDestroy) {
            mViewModel.clearData()
        }
        mSearchBarWidthAnimator?.cancel()
        mCancelIconAnimator?.cancel()
        mContentAnimView?.let { view -> Folme.clean(view) }
        mAdapterResources.clear()
        dismissClearHistoryDialog()
    }

    /**
     * 搜索关键字时回调
     *
     * @param text        搜索文本框输入的关键字
     * @param searchMode  搜索关键字类型
     */
    override fun onSearch(searchMode: Int, text: String?) {
        // Ignores null or empty text, and any search while the result view is already showing.
        // Otherwise it passes the text under the searchInfo key to toggleSearchMode.
        if (text.isNullOrEmpty() || fragment.isShowingResultView()) {
            return
        }
        val openSearchInfo = Bundle()
        openSearchInfo.putString("searchInfo", text)
        target.toggleSearchMode(openSearchInfo)
    }

    /**
     * Cancelling a search needs no handling on this page.
     */
    override fun onSearchCanceled(searchMode: Int) {}

    /**
     * Cancel behaves like the back button.
     */
    override fun onCancel() {
        target.getActivity()?.onBackPressed()
    }

    /**
     * 搜索栏被点击时回调
     */
    override fun onSearchBarClick() {
        // The tap is reported with track type 7 before the keyboard is opened.
        DebugLog.log("SearchCenterTrackDelegate", "trackSearchCenterSearchBarClick: ")
        AnalyticsTracker.trackClickCommon(TypeClickTrack(7).setTrackAction(2).trackParams)
        mSearchLayout.updateKeyboardState(true)
    }

    /**
     * Returns true only when it started the exit animation; onEnd then runs when the width
     * animation ends. On false, onEnd is not called. It requires a foldable large screen, an enter
     * animation that already played, no exit in progress and a parent with positive inner width.
     */
    fun playSearchBarExitAnimIfNeeded(onEnd: () -> Unit): Boolean {
        if (!isFoldLargeScreen() || !mSearchBarEnterAnimPlayed || mExitAnimRunning) {
            return false
        }
        val searchBarView = mSearchLayout.searchBarView ?: return false
        val cancelView = mSearchLayout.cancelView ?: return false
        val searchLayoutView = searchBarView.getParent() as? View ?: return false
        // The bar widens back to the parent's width minus its horizontal padding. Example: a 1000
        // px parent with 24 px padding on each side gives 952 px.
        val targetWidth = searchLayoutView.getWidth() - searchLayoutView.getPaddingStart() - searchLayoutView.getPaddingEnd()
        if (targetWidth <= 0) {
            return false
        }
        mExitAnimRunning = true
        // The keyboard closes first. The cancel icon then slides out by the enter offset and fades
        // to 0 while the content plays its reverse animation.
        mSearchLayout.updateKeyboardState(false)
        val cancelTranslationX = target.getResources().getDimensionPixelSize(R.dimen.pa_picker_search_center_cancel_icon_enter_translation_x).toFloat()
        animateSearchBarWidth(searchBarView, searchBarView.getWidth(), targetWidth) {
            mExitAnimRunning = false
            onEnd.invoke()
        }
        animateCancelIcon(cancelView, 0f, cancelTranslationX, 1f, 0f)
        playContentExitAnim()
        return true
    }

    /**
     * Only on foldable large screens: hides the cancel icon completely so the enter animation can
     * reveal it, and sets the flag the enter animation checks.
     */
    private fun prepareEnterAnimInitialStateIfNeeded() {
        if (!isFoldLargeScreen()) {
            return
        }
        val cancelView = mSearchLayout.cancelView ?: return
        cancelView.visibility = View.GONE
        cancelView.alpha = 0f
        mEnterAnimInitialStatePrepared = true
    }

    /**
     * Shrinks the search bar by the cancel width plus the icon's start and end margins, and slides
     * and fades the icon in. Example: a 952 px bar with a 60 px cancel width and 12 px margins on
     * each side shrinks to 868 px.
     */
    internal fun playSearchBarEnterAnimIfNeeded() {
        if (mSearchBarEnterAnimPlayed || !mEnterAnimInitialStatePrepared) {
            return
        }
        val searchBarView = mSearchLayout.searchBarView ?: return
        val cancelView = mSearchLayout.cancelView ?: return
        val cancelTranslationX = target.getResources()
            .getDimensionPixelSize(R.dimen.pa_picker_search_center_cancel_icon_enter_translation_x)
            .toFloat()
        val searchLayoutView = searchBarView.getParent() as? View ?: return
        val cancelLayoutParams = cancelView.getLayoutParams() as? ViewGroup.MarginLayoutParams
        val cancelWidth = target.getResources()
            .getDimensionPixelSize(R.dimen.pa_picker_search_search_layout_cancel_width)
        val searchLayoutCancelWidth = cancelWidth + (cancelLayoutParams?.marginStart ?: 0) + (cancelLayoutParams?.marginEnd ?: 0)
        val runEnterAnim: () -> Unit = runEnterAnim@{
            if (mSearchBarEnterAnimPlayed) {
                return@runEnterAnim
            }
            // Falls back to the parent's inner width when the bar has no width yet. If both are
            // zero, the lambda returns without setting the played flag, so a later call can try
            // again.
            val fromWidth = searchBarView.width.takeIf { it > 0 }
                ?: (searchLayoutView.width - searchLayoutView.paddingStart - searchLayoutView.paddingEnd)
            if (fromWidth <= 0) {
                return@runEnterAnim
            }
            mSearchBarEnterAnimPlayed = true
            // coerceAtLeast keeps the target width at 0 or above when the cancel space exceeds the
            // bar width.
            animateSearchBarWidth(searchBarView, fromWidth, (fromWidth - searchLayoutCancelWidth).coerceAtLeast(0))
            cancelView.visibility = View.VISIBLE
            cancelView.alpha = 0f
            cancelView.translationX = cancelTranslationX
            animateCancelIcon(cancelView, cancelTranslationX, 0f, 0f, 1f)
        }
        // The played flag is checked again inside the lambda because a posted run may land after
        // another call has already started the animation.
        if (searchLayoutView.width > 0 && searchBarView.width > 0) {
            runEnterAnim.invoke()
        } else {
            // 尚未完成布局时，延后到下一帧再读取宽度
            searchBarView.post { runEnterAnim() }
        }
    }

    /**
     * Plays at most once, only on foldable large screens, and records the view for the exit
     * animation and onDestroy. The view starts offset down by the dimension and transparent, then
     * springs into place and full opacity after a 50 ms delay.
     */
    private fun playContentEnterAnimIfNeeded(targetView: View) {
        if (mContentEnterAnimPlayed || !isFoldLargeScreen()) {
            return
        }
        mContentEnterAnimPlayed = true
        mContentAnimView = targetView
        val translationY = target.getResources()
            .getDimensionPixelSize(R.dimen.pa_picker_search_center_content_enter_translation_y)
            .toFloat()
        // Clears any Folme animation still running on the view before fromTo sets the start state.
        Folme.clean(targetView)
        val prepareState = AnimState()
            .add(ViewProperty.TRANSLATION_Y, translationY)
            .add(ViewProperty.ALPHA, 0.0)
        val targetState = AnimState()
            .add(ViewProperty.TRANSLATION_Y, 0)
            .add(ViewProperty.ALPHA, 1.0)
        val controller =
            Folme.useAt(targetView).state()
        controller.fromTo(
            prepareState,
            targetState,
            AnimConfig()
                .setEase(FolmeEase.spring(0.85f, 0.35f))
                .setDelay(50L)
        )
    }

    /**
     * Reverses the enter animation on the same view, without the delay. Does nothing if no enter
     * animation was played.
     */
    private fun playContentExitAnim() {
        val targetView = mContentAnimView ?: return
        val translationY = target.getResources()
            .getDimensionPixelSize(R.dimen.pa_picker_search_center_content_enter_translation_y)
            .toFloat()
        Folme.clean(targetView)
        val fromState = AnimState()
            .add(ViewProperty.TRANSLATION_Y, 0)
            .add(ViewProperty.ALPHA, 1.0)
        val toState = AnimState()
            .add(ViewProperty.TRANSLATION_Y, translationY)
            .add(ViewProperty.ALPHA, 0.0)
        val controller =
            Folme.useAt(targetView).state()
        controller.fromTo(
            fromState,
            toState,
            AnimConfig()
                .setEase(FolmeEase.spring(0.85f, 0.35f))
        )
    }

    /**
     * Switches the bar from a weighted to a fixed width so the width can be animated directly:
     * weight becomes 0 and width becomes fromWidth before the animator starts. With params other
     * than LinearLayout's, it returns without animating and onAnimEnd is not called.
     */
    private fun animateSearchBarWidth(
        searchLayoutView: View,
        fromWidth: Int,
        toWidth: Int,
        onAnimEnd: (() -> Unit)? = null
    ) {
        val searchBarLayoutParams =
            searchLayoutView.getLayoutParams() as? LinearLayout.LayoutParams ?: return
        searchBarLayoutParams.weight = 0f
        searchBarLayoutParams.width = fromWidth
        searchLayoutView.setLayoutParams(searchBarLayoutParams)
        // Cancelling a running ValueAnimator also fires its end listeners, so a callback attached
        // to the previous run still runs.
        mSearchBarWidthAnimator?.cancel()
        val widthAnimator = ValueAnimator.ofInt(fromWidth, toWidth).apply {
            duration = 400L
            interpolator = EaseInterpolator()
            addUpdateListener { animation ->
                val nextWidth = animation.animatedValue as Int
                val params = searchLayoutView.getLayoutParams()
                // Layout params are set only when the width actually changes, which avoids
                // redundant layout requests on repeated frames.
                if (params.width != nextWidth) {
                    params.width = nextWidth
                    searchLayoutView.setLayoutParams(params)
                }
            }
            if (onAnimEnd != null) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        onAnimEnd.invoke()
                    }
                })
            }
        }
        widthAnimator.start()
        mSearchBarWidthAnimator = widthAnimator
    }

    private fun animateCancelIcon(
        cancelView: View,
        fromTranslateX: Float,
        toTranslateX: Float,
        fromAlpha: Float,
        toAlpha: Float
    ) {
        // Cancels the previous icon animation, then forces scale to 1 and applies the start
        // translation and alpha, so each run begins from known values.
        mCancelIconAnimator?.cancel()
        cancelView.scaleX = 1f
        cancelView.scaleY = 1f
        cancelView.translationX = fromTranslateX
        cancelView.alpha = fromAlpha
        mCancelIconAnimator = cancelView.animate()
            .translationX(toTranslateX)
            .alpha(toAlpha)
            .setDuration(400L)
            .setInterpolator(EaseInterpolator())
            .apply {
                start()
            }
    }

    /**
     * Both conditions must hold; a foldable device on a small screen gets no enter or exit
     * animations.
     */
    private fun isFoldLargeScreen(): Boolean {
        return DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen()
    }

    private fun isNormalScreen() = target.isNormalScreen()

    /**
     * Without an app context, the network is assumed to be connected.
     */
    private fun checkNetworkAndChangePageState() {
        val context = target.getAppContext()
        isNetworkConnected = if (context != null) {
            NetworkUtils.isNetworkConnected(context)
        } else {
            true
        }
        if (!isNetworkConnected) {
            onPageStateChange(3)
        }
    }

    /**
     * Does nothing when there is no layout manager or the list has no items.
     */
    private fun scrollToTopSafely() {
        val itemCount = mAppList.getLayoutManager()?.getItemCount() ?: 0
        if (itemCount <= 0) {
            return
        }

        mAppList.scrollToPosition(0)
    }

    private fun restoreScrollPosition() {
        val layoutManager = mAppList.getLayoutManager()
        if (layoutManager is LinearLayoutManager && mViewModel.mRvFirstViewPosition != -1) {
            layoutManager.scrollToPositionWithOffset(mViewModel.mRvFirstViewPosition, 0)
        }
    }

}
