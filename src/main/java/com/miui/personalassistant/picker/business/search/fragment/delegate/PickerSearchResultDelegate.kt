/*
 * Drives the search-result page of the picker search fragment: it binds the views, forwards
 * search-bar input to PickerSearchResultViewModel, and switches among loading, result-list, empty,
 * error, permission and bar-only layouts from the page-state codes the view model emits. A search
 * starts in doOnSearch, goes to mViewModel.search, and the result comes back through the observer
 * in initViewModelObservers. From there a full load resets the list through
 * SearchResultAdapterDelegate, while paging results append to it and report to
 * SearchResultPagingDelegate. mPageState is the shared state that governs click handling and the
 * navigation-bar background. onViewCreated must run its init steps in the given order because the
 * later steps read lateinit views set by initViews.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Editor
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.ViewTask
import com.miui.personalassistant.picker.bean.cards.MoreEntity
import com.miui.personalassistant.picker.business.search.anim.SearchLayoutMoveAnimListener
import com.miui.personalassistant.picker.business.search.fragment.PickerSearchFragment
import com.miui.personalassistant.picker.business.search.history.SearchHistoryManager
import com.miui.personalassistant.picker.business.search.util.delegate.SearchResultAdapterDelegate
import com.miui.personalassistant.picker.business.search.util.delegate.SearchResultPagingDelegate
import com.miui.personalassistant.picker.business.search.util.layoutmanager.ScrollControlLinearLayoutManager
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchResultViewModel
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.PickerSearchResultRecord
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.track.delegate.SearchResultTrackDelegate
import com.miui.personalassistant.picker.util.ClickDebounceState
import com.miui.personalassistant.picker.util.PermissionUtil
import com.miui.personalassistant.picker.views.SearchLayout
import com.miui.personalassistant.utils.ReflectUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.ViewUtil
import widget.util.ViewExtensions
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.base.AnimConfig
import miuix.animation.property.ViewProperty
import miuix.miuixbasewidget.widget.EmptyStateView
import miuix.springback.view.SpringBackLayout
import app.picker.session.SearchTrackState
import trackparams.SearchTrackParams
import tracklog.TrackLog
import app.track2.TrackReporter
import paging.NavBarSpacingDecoration
import cardlist.CardItemAnimator
import stateview.ErrorViewController
import stateview.LoadingViewController
import recycler.RecyclerViewHelper
import view.include.PermissionGrantHost
import java.lang.reflect.Field
import java.util.UUID
import kotlin.math.abs

class PickerSearchResultDelegate(private val fragment: PickerSearchFragment) :
    PickerSearchDelegate<PickerSearchResultViewModel>(fragment), View.OnClickListener,
    Consumer<Boolean>, SearchLayoutMoveAnimListener {

    private lateinit var mRootLayout: LinearLayout
    private lateinit var mSearchLayout: SearchLayout
    private lateinit var mContentContainer: FrameLayout
    private lateinit var mSearchList: RecyclerView
    private lateinit var mSpringBackLayout: SpringBackLayout
    private lateinit var mLoadingContainer: View
    private lateinit var mErrorContainer: View
    private lateinit var mSearchEmptyContainer: View
    private var mSearchEmptyView: EmptyStateView? = null
    private var mLoadingContentView: View? = null
    private val mEmptyEnterConfig = AnimConfig().setEase(FolmeEase.spring(0.83f, 0.33f))
    private val mEmptyExitConfig = AnimConfig().setEase(FolmeEase.spring(0.9f, 0.35f))
    private var mLoadingViewController: LoadingViewController?= null
    private var mErrorViewController: ErrorViewController?= null
    private var mLayoutManager: ScrollControlLinearLayoutManager? = null
    private var mAdapterDelegate: SearchResultAdapterDelegate? = null
    private var mPagingDelegate: SearchResultPagingDelegate? = null
    /**
     * Last page-state code passed to showPageByState; starts at 60 (bar only), so a content click
     * goes back and the nav-bar background is added until the view model reports another state.
     */
    private var mPageState = 60
    private val mTrackDelegate = SearchResultTrackDelegate(fragment)
    /**
     * Key read from the "searchInfo" argument; startSearchWithSearchInfoArgs puts it into the
     * search bar once and then empties it, so later page entries do not repeat it.
     */
    private var mInitialSearchKey = ""
    /**
     * Position and entity of the "more" card whose paging request is in flight, set in
     * onMiddlePagingStarted and reset to -1/null in onMiddlePagingFinished.
     */
    private var mPagingPosition = -1
    private var mPagingMoreEntity: MoreEntity? = null

    // Permission
    private var mPermissionGrantHost: PermissionGrantHost? = null
    /**
     * One pool with per-view-type caps, built in initSearchRecyclerView and handed to mSearchList.
     */
    private var mRecycledPool: RecyclerView.RecycledViewPool ?= null

    val searchLayout: SearchLayout
        get() = mSearchLayout
    val trackDelegate: SearchResultTrackDelegate
        get() = mTrackDelegate
    val lastSearchKey: String
        get() = mViewModel.lastSearchKey

    /**
     * Re-reads the error container's size and top-margin dimensions so it takes the values
     * resolved for the new configuration after rotation.
     */
    override fun onScreenOrientationChange(orientation: Int) {
        ViewUtil.setSizeRes(
            -1,
            R.dimen.pa_picker_search_result_stub_error_height,
            mErrorContainer
        )
        ViewUtil.setMarginsRes(
            mErrorContainer,
            -1,
            R.dimen.pa_picker_search_result_stub_error_margin_top,
            -1,
            -1
        )
    }

    /**
     * The order matters: initViews assigns the lateinit views every later step reads, and
     * initViewDelegates needs mSearchList and mSearchLayout. If a state arrives while
     * mLoadingViewController is still null, onPageStateChanged's ?. call does nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initArguments()
        initViews(view)
        initListeners()
        initViewModelObservers()
        initViewControllers()
        initViewDelegates()
        initSearchResultPageExposure()
    }

    /**
     * Only action 7 is handled, and only while isVisibleNow is true. It posts a ViewTask with code
     * 1 to the focused view, or to the search input when nothing has focus. Other action codes are
     * ignored.
     */
    fun onFragmentActionsReceived(action: Int) {
        when (action) {
            7 -> {
                if (isVisibleNow) {
                    findValidSoftInputTarget()?.let {
                        it.post(ViewTask(it, 1))
                    }
                }
            }
        }
    }

    /**
     * Unlike the fragment variant, this reacts to actions 1–5 and 7 whatever the page visibility,
     * posting the same ViewTask; actions 6 and above 7 do nothing.
     */
    fun onActivityActionsReceived(action: Int) {
        when (action) {
            1, 2, 3, 4, 5, 7 -> {
                findValidSoftInputTarget()?.let {
                    it.post(ViewTask(it, 1))
                }
            }
        }
    }

    /**
     * Cancel the process.
     */
    private fun doOnCancel() {
        // Clears the view model's list before the posted view task runs, so the list is empty by
        // the time the cancel path finishes.
        tryClearSearchList()
        findValidSoftInputTarget()?.let {
            it.post(ViewTask(it, 1))
        }
    }

    /**
     * Listener on the search layout.
     *
     * @param type the search type.
     * @param key  the search key.
     */
    private fun doOnSearch(
        type: Int,
        key: String?
    ) {
        // record the search session for tracking
        SearchTrackState.searchId = UUID.randomUUID().toString()
        // Keyword and type go into SearchTrackState together with a fresh random id, so each call,
        // including one with an empty key, starts a new tracking session.
        SearchTrackState.searchKeyword = key
        SearchTrackState.searchType = type
        // Only type 2 posts the view task here; other types leave the input target as it is.
        if (type == 2) {
            findValidSoftInputTarget()?.let {
                it.post(ViewTask(it, 1))
            }
        }
        // The adapter is cleared before branching, so even an empty key leaves no stale rows
        // behind.
        mAdapterDelegate?.clearAdapter()
        if (TextUtils.isEmpty(key)) {
            // if the search key is empty, cancel search and clear the fragment content, if needed.
            cancelSearch()
            if (fragment.isShowingResultView()) {
                // search result view is showing, toggle to suggest view.
                fragment.keepKeyboardOnBackToCenter = true
                fragment.toggleSearchMode()
            } else {
                // search result view is going to show, clear content.
                clearContentRegion()
                // Forces the bar-only layout locally instead of waiting for a state from the view
                // model.
                showPageByState(60)
            }
        } else {
            doSearch(key)
        }
    }

    /**
     * Do the actual search.
     */
    private fun doSearch(searchKey: String?) {
        // A null key becomes "", with 0 as the search type and false as the paging flag;
        // onMiddlePagingStarted passes a more-type and true instead.
        mViewModel.search(searchKey ?: "", 0, false)
    }

    fun onArgumentsChanged() {
        initArguments()
    }

    private fun initViewModelObservers() {
        // The first callback receives page-state codes, renders them and recomputes the nav-bar
        // background; the second receives finished searches and routes them by record.isPaging and
        // record.searchType.
        mViewModel.observe(
            fragment,
            { state: Int? ->
                showPageByState(state!!)
                updateNavBarByPagingState()
            },
            { record: PickerSearchResultRecord ->
                if (record.isPaging) {
                    /**
                     * Type 3 (widgets) reports to the paging delegate's widget hooks; types 1 and
                     * 2 end the middle paging begun from a "more" card. Other types are dropped.
                     */
                    when (record.searchType) {
                        3 -> doOnSearchWidgetCompletedByPaging(record)
                        1, 2 -> {
                            doOnSearchAppOrSuitCompletedByPaging(
                                record
                            )
                        }
                    }
                } else {
                    doOnSearchAllCompletedByLoad(record.responseCode, record)
                }
            }
        )
    }

    /**
     * Perform the action after a new search completed by user load operation.
     *
     * @param responseCode the response code.
     * @param record       the record after search completed.
     */
    private fun doOnSearchAllCompletedByLoad(
        responseCode: Int,
        record: PickerSearchResultRecord
    ) {
        // refresh page exposure
        if (!mTrackDelegate.exposureReady) {
            // The first completed load only arms exposure tracking; each later load refreshes it,
            // so the first result page is not counted twice.
            mTrackDelegate.exposureReady = true
        } else {
            mTrackDelegate.refreshPageExposure()
        }
        // update the paging delegate
        if (isNormalScreen()) {
            // only handle the normal screen type.
            mPagingDelegate?.onWidgetsLoadCompleted(
                record.isSearchWidgetSuccessful,
                record.isSearchWidgetHasNext
            )
        }
        // add or update the search history record
        val newSearchKey = mViewModel.lastSearchKey
        // History is written whenever the last key is not blank, even if the response code shows
        // failure.
        if (!newSearchKey.isBlank()) {
            fragment.context?.let {
                SearchHistoryManager.addHistory(it, newSearchKey)
            }
        }
        // update the search list.
        if (responseCode == 1) {
            mAdapterDelegate?.clearSelectedInExtension()
            val newDataList = mViewModel.getSearchListByScreen(isNormalScreen())
            mAdapterDelegate?.resetAdapter(newDataList)
            // setSearchKey is posted, so it runs on a later main-loop pass after resetAdapter
            // returns, using whatever lastSearchKey holds then.
            mSearchList.post {
                mAdapterDelegate?.setSearchKey(mViewModel.lastSearchKey)
            }
        }
    }

    /**
     * Perform the action after a new widget search completed by user paging operation.
     *
     * @param record the record after search completed.
     */
    private fun doOnSearchWidgetCompletedByPaging(record: PickerSearchResultRecord) {
        // get data and update the list
        if (record.responseCode == 1) {
            val newDataList = mViewModel.getSearchListByScreen(isNormalScreen())
            mAdapterDelegate?.updateAdapter(newDataList)
        } else {
            Log.w(TAG, "widget search failed.")
            ToastUtils.showToastRes(R.string.pa_picker_home_request_failed, fragment.context)
        }
        // update the paging delegate
        mPagingDelegate?.onWidgetsPagingCompleted(
            record.isSearchWidgetSuccessful,
            record.isSearchWidgetHasNext
        )
    }

    /**
     * Perform the action after a new app/suit search completed by user paging operation.
     *
     * @param record the record after search completed.
     */
    private fun doOnSearchAppOrSuitCompletedByPaging(record: PickerSearchResultRecord) {
        val responseCode = record.responseCode
        val isSuccess = responseCode == 1
        // get data and update the list
        if (isSuccess) {
            val newDataList = mViewModel.getSearchListByScreen(isNormalScreen())
            mAdapterDelegate?.updateAdapter(newDataList)
        } else {
            Log.w(TAG, "app search failed.")
            ToastUtils.showToastRes(R.string.pa_picker_home_request_failed, fragment.context)
        }
        // update the paging delegate and page content.
        onMiddlePagingFinished(isSuccess)
    }

    /**
     * Clear current display fragment content region.
     */
    private fun clearContentRegion() {
        if (!isNormalScreen()) {
            fragment.executeSpecialAction(1002)
        }
    }

    private fun cancelSearch() {
        mViewModel.cancelSearchRequest()
    }

    private fun tryClearSearchList() {
        mViewModel.clearSearchList()
    }

    override fun onPause() {
        findValidSoftInputTarget()?.let {
            it.post(ViewTask(it, 1))
        }
    }

    override fun onStart() {
        mTrackDelegate.doTrackOnLifecycleStart()
        updateNavBarByPagingState()
    }

    /**
     * The background is added for states 40, 30 and 60 and hidden for 10, 20 and 50. For example,
     * loading (10) hides it and an empty result (30) adds it back. In the list state (20), the
     * scroll listener in initSearchRecyclerView toggles it later.
     */
    fun updateNavBarByPagingState() {
        val pageState = mPageState
        if (pageState != 40 && pageState != 30 && pageState != 60) {
            fragment.hideNavBarBgWhenShowVirtualKeyBoardNav()
            return
        }
        fragment.addNavBarBgWhenShowVirtualKeyBoardNav()
    }

    /**
     * Page state changed, update the loading state in time.
     *
     * @param old the previous state.
     * @param new the new state.
     */
    private fun onPageStateChanged(old: Int, new: Int) {
        mLoadingViewController?.isLoading = new == 10
    }

    /**
     * Show page by state.
     *
     * @param state the page state.
     */
    private fun showPageByState(state: Int) {
        when (state) {
            // loading
            10 -> {
                mSearchLayout.visibility = View.VISIBLE
                mSpringBackLayout.visibility = View.GONE
                mLoadingContainer.visibility = View.VISIBLE
                mErrorContainer.visibility = View.GONE
                mSearchEmptyContainer.visibility = View.GONE
                mPermissionGrantHost?.setVisibility(View.GONE)
            }
            // result list
            20 -> {
                mSearchLayout.visibility = View.VISIBLE
                mSpringBackLayout.visibility = View.VISIBLE
                mLoadingContainer.visibility = View.GONE
                mErrorContainer.visibility = View.GONE
                mSearchEmptyContainer.visibility = View.GONE
                mPermissionGrantHost?.setVisibility(View.GONE)
            }
            // empty result
            30 -> {
                mSearchLayout.visibility = View.VISIBLE
                mSearchEmptyContainer.visibility = View.VISIBLE
                mErrorContainer.visibility = View.GONE
                mLoadingContainer.visibility = View.GONE
                mSpringBackLayout.visibility = View.GONE
                mPermissionGrantHost?.setVisibility(View.GONE)
            }
            // error
            40 -> {
                mErrorContainer.visibility = View.VISIBLE
                mLoadingContainer.visibility = View.GONE
                mSearchLayout.visibility = View.VISIBLE
                mSpringBackLayout.visibility = View.GONE
                mSearchEmptyContainer.visibility = View.GONE
                mPermissionGrantHost!!.setVisibility(View.GONE)
                // The error branch also resets the error controller's content to the network-error
                // icon and title each time.
                switchErrorState(ERROR_STATE_ERROR)
            }
            // permission request
            50 -> {
                mPermissionGrantHost?.setVisibility(View.VISIBLE)
                mSearchLayout.visibility = View.GONE
                mSpringBackLayout.visibility = View.GONE
                mLoadingContainer.visibility = View.GONE
                mErrorContainer.visibility = View.GONE
                mSearchEmptyContainer.visibility = View.GONE
            }
            // only the search bar
            60 -> {
                mSearchLayout.visibility = View.VISIBLE
                mSpringBackLayout.visibility = View.GONE
                mLoadingContainer.visibility = View.GONE
                mErrorContainer.visibility = View.GONE
                mSearchEmptyContainer.visibility = View.GONE
                mPermissionGrantHost?.setVisibility(View.GONE)
            }
        }
        // onPageStateChanged runs before mPageState is overwritten, so it can still see the
        // previous state.
        onPageStateChanged(mPageState, state)
        mPageState = state
    }

    /**
     * Each sub-view refreshes its own colors; the RecyclerView helper call then deals with the
     * list's cached item views so rows pick up the new theme.
     */
    override fun refreshUIWhenDayNightModeChange(isDarkMode: Boolean) {
        mSearchLayout.updateTheme()
        mPagingDelegate?.onDarkModeChanged(isDarkMode)
        mLoadingViewController?.refreshDarkMode(isDarkMode)
        mErrorViewController?.refreshDarkMode()
        mPermissionGrantHost?.refreshDarkMode()
        refreshSearchEmptyViewDarkMode()
        RecyclerViewHelper.clearCacheAndRecoverPosition(false, mSearchList)
    }

    /**
     * Switch the error page state to display different error page.
     *
     * @param errorState the error state.
     */
    private fun switchErrorState(errorState: Int) {
        when (errorState) {
            ERROR_STATE_ERROR -> {
                mErrorViewController?.let { controller ->
                    controller.container?.visibility = View.VISIBLE
                    controller.contentLayout?.visibility = View.GONE

                    controller.errorIconRes = R.drawable.pa_ic_network_error_large
                    controller.iconView?.setImageResource(R.drawable.pa_ic_network_error_large)

                    // Update Error Title
                    val titleView = controller.titleView
                    titleView?.setText(R.string.pa_picker_search_error)
                }
            }

            ERROR_STATE_EMPTY -> {
                mErrorViewController?.let { controller ->
                    controller.container?.visibility = View.GONE
                    controller.contentLayout?.visibility = View.VISIBLE
                    controller.subtitleView?.visibility = View.GONE
                }
            }
            else -> {
                Log.e(TAG, "switchErrorState: unsupportable state($errorState)")
            }
        }
    }

    /**
     * Resets both the view model request and the bar state before filling the text. Setting the
     * text is the only trigger here; any search then follows from the search layout's own
     * listener.
     */
    private fun startSearchWithSearchInfoArgs() {
        mViewModel.resetSearchRequest()
        mSearchLayout.resetSearchState()
        if (mInitialSearchKey.isNotEmpty()) {
            mSearchLayout.setSearchText(mInitialSearchKey)
            mInitialSearchKey = ""
        }
    }

    /**
     * The root is made visible before the move-to-top animation so the animated content can be
     * seen.
     */
    override fun onMoveToTopAnimBefore() {
        ViewExtensions.showVisible(mRootLayout)
    }

    /**
     * Order: show the input, refresh exposure and nav bar, then onPageInAnimEnd runs the
     * permission check and possible initial search, and only then is the page marked visible.
     */
    override fun onMoveToTopAnimEnd() {
        mSearchLayout.getInputView()?.let { ViewExtensions.showVisible(it) }
        onBackToCurrentPage()
        onPageInAnimEnd()
        onPageVisibleChange(true)
    }

    override fun onMoveToTopAnimStart() {
        super.onMoveToTopAnimStart()
    }

    /**
     * The input-target task is skipped when the fragment asked to keep the keyboard. Then
     * TextView.stopTextActionMode is called by reflection, and the Editor stored in the mEditor
     * field declared on the input's direct superclass gets hideInsertionPointCursorController. A
     * missing field or method lands in the catch and is only logged.
     */
    override fun onLeaveCurrentPage() {
        if (!fragment.keepKeyboardOnBackToCenter) {
            findValidSoftInputTarget()?.let {
                it.post(ViewTask(it, 1))
            }
        }
        // stop the text action mode of the search input and hide its cursor controller
        val editText = mSearchLayout.getEditInput()
        if (editText != null) {
            try {
                ReflectUtils.invokeNoArgMethod(TextView::class.java, editText, "stopTextActionMode")
                var editor: Any? = null
                if (!TextUtils.isEmpty("mEditor")) {
                    val editorField: Field = editText.javaClass.superclass.getDeclaredField("mEditor")
                    editorField.isAccessible = true
                    editor = editorField.get(editText)
                }
                if (editor != null) {
                    ReflectUtils.invokeNoArgMethod(Editor::class.java, editor, "hideInsertionPointCursorController")
                }
            } catch (e: Exception) {
                Log.e("SearchLayout", "stopTextActionMode error", e)
            }
        }
    }

    override fun onMoveToBottomAnimBefore() {
        super.onMoveToBottomAnimBefore()
    }

    /**
     * The input is made gone and the root invisible, not gone, so the root keeps its place in
     * layout; the page is then marked hidden for the action-7 check.
     */
    override fun onMoveToBottomAnimEnd() {
        mSearchLayout.getInputView()?.let { ViewExtensions.hideGone(it) }
        ViewExtensions.hideInvisible(mRootLayout)
        onPageVisibleChange(false)
    }

    /**
     * Editing state is torn down when the downward move starts rather than when it ends.
     */
    override fun onMoveToBottomAnimStart() {
        onLeaveCurrentPage()
    }

    /**
     * Exposure is refreshed only after the first load has armed it in
     * doOnSearchAllCompletedByLoad.
     */
    override fun onBackToCurrentPage() {
        if (mTrackDelegate.exposureReady) {
            mTrackDelegate.refreshPageExposure()
        }
        updateNavBarByPagingState()
    }

    /**
     * Returns whether the fragment is running on normal screen.
     */
    fun isNormalScreen(): Boolean {
        return fragment.isNormalScreen()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.picker_search_result_content_container) {
            doOnContentClick()
        }
    }

    /**
     * A tap on the content area leaves the page only in the bar-only state 60; in any other state
     * the tap is ignored.
     */
    private fun doOnContentClick() {
        if (mPageState == 60) {
            goBack()
        }
    }

    /**
     * The list is cleared and the input task posted before onBackPressed, so the activity receives
     * the back press with the search state already reset.
     */
    private fun goBack() {
        tryClearSearchList()
        findValidSoftInputTarget()?.let {
            it.post(ViewTask(it, 1))
        }
        fragment.activity?.onBackPressed()
    }
    /**
     * The activity's focused view wins; the search input is the fallback, and the result is null
     * only when both are absent.
     */
    private fun findValidSoftInputTarget(): View? {
        val currentFocus = fragment.activity?.currentFocus
        val editInput = mSearchLayout.getEditInput()
        return currentFocus ?: editInput
    }

    /**
     * Called by PermissionGrantHost. A value equal to the stored flag is ignored, so repeated
     * callbacks do not re-render. true shows the bar-only page and false shows the permission page
     * (50), the same mapping initPermissionConfig uses.
     */
    override fun accept(hasInstalledAppPermission: Boolean) {
        if (hasInstalledAppPermission == isInstalledAppPermissionRequired) {
            return
        }
        if (hasInstalledAppPermission) {
            showPageByState(60)
        } else {
            showPageByState(50)
        }
        isInstalledAppPermissionRequired = hasInstalledAppPermission
    }

    override fun onDestroyView() {
        mTrackDelegate.doTrackOnLifecycleDestroy()
        // clickTimeByViewId is a shared static collection, so this clears debounce state for every user
        // of ClickDebounceState. Folme.clean stops the animations on the IME-shifted views.
        ClickDebounceState.clickTimeByViewId.clear()
        mSearchEmptyView?.let { Folme.clean(it) }
        mLoadingContentView?.let { Folme.clean(it) }
    }
    /**
     * Missing arguments or a missing "searchInfo" key give "". This runs again from
     * onArgumentsChanged whenever the Bundle in arguments is replaced.
     */
    private fun initArguments() {
        mInitialSearchKey = arguments?.getString("searchInfo")?:""
    }

    private fun initViews(view: View) {
        mRootLayout = view.requireViewById(R.id.picker_search_result_root)
        mSearchLayout = view.requireViewById(R.id.picker_search_center_result_layout)
        mContentContainer =
            view.requireViewById(R.id.picker_search_result_content_container)
        mSpringBackLayout = view.requireViewById(R.id.spring_back)
        mSearchList = view.requireViewById(R.id.recycler_search)
        mLoadingContainer = view.requireViewById(R.id.layout_loading)
        mErrorContainer = view.requireViewById(R.id.layout_error)
        mSearchEmptyContainer = view.requireViewById(R.id.layout_search_empty)
        mSearchEmptyView = mSearchEmptyContainer.findViewById(R.id.layout_empty)
        // The parent of the progress view is taken as the unit shifted above the keyboard; if the
        // progress view or a View parent is missing, no shift is bound.
        mLoadingContentView = mLoadingContainer.findViewById<View>(R.id.progress_loading)?.parent as? View
        mSearchLayout.activity = fragment.activity
        mSearchLayout.hintView?.let { ViewExtensions.hideGone(it) }
        // The container handles tap-to-go-back but is hidden from accessibility services.
        mContentContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        initPermissionGrantView()
        initSearchRecyclerView()
        initStateContainerImeInsets()
    }

    private fun initStateContainerImeInsets() {
        bindImeAvoidance(mSearchEmptyContainer, mSearchEmptyView)
        bindImeAvoidance(mLoadingContainer, mLoadingContentView)
    }

    /**
     * For a given container, the inset listener moves the target up by half the keyboard height,
     * not counting the navigation bar. For example, an IME inset of 900 px with a 120 px nav bar
     * gives 780, so targetY is -390. A hidden keyboard gives 0, and the target returns to rest.
     * Insets are returned unconsumed.
     */
    private fun bindImeAvoidance(container: View, translationTarget: View?) {
        val target = translationTarget ?: return
        ViewCompat.setOnApplyWindowInsetsListener(container) { _, insets ->
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val keyboardHeight = (imeBottom - navBottom).coerceAtLeast(0)
            animateContentTranslation(target, -keyboardHeight / 2f)
            insets
        }
    }

    private fun animateContentTranslation(target: View, targetY: Float) {
        // Moving back toward zero, such as from -390 to 0, uses the exit spring; moving further
        // out, such as from 0 to -390, uses the enter spring.
        val config = if (abs(targetY) < abs(target.translationY)) {
            mEmptyExitConfig
        } else {
            mEmptyEnterConfig
        }
        Folme.useAt(target).state().to(ViewProperty.TRANSLATION_Y, targetY, config)
    }

    private fun refreshSearchEmptyViewDarkMode() {
        // Icons and text colors are re-applied from resources so they resolve against the current
        // day or night configuration.
        mSearchEmptyView?.let { view ->
            view.getIconView()?.let {
                ViewUtil.setImageResourceAndRtl(
                    it,
                    R.drawable.pa_ic_empty_result
                )
            }
            view.getTitleView()?.let {
                ViewUtil.setTextColorRes(
                    it,
                    R.color.pa_text_color_light_black_60_night_white_50
                )
            }
            view.summaryView?.let {
                ViewUtil.setTextColorRes(
                    it,
                    R.color.pa_text_color_light_black_60_night_white_50
                )
            }
        }
    }

    /**
     * Updated by onPageVisibleChange: set true at the end of the move to top and false at the end
     * of the move to bottom.
     */
    private var isVisibleNow: Boolean = false
    private fun initListeners() {
        mContentContainer.setOnClickListener(this)
        // onCancel logs and reports a cancel click with track action 2, clears state, then toggles
        // the fragment's search mode. onSearchCanceled switches to the error page only for type 1.
        mSearchLayout.setSearchLayoutListener(object : SearchLayout.OnSearchLayoutListener {
            override fun onCancel() {
                val trackParams = SearchTrackParams().setTrackAction(2).trackParams
                TrackLog.logParams(
                    "trackSearchCancelClick: size --> ",
                    ", params --> ",
                    trackParams,
                    trackParams.size,
                    "SearchResultTrackDelegate"
                )
                TrackReporter.trackClickGeneral(trackParams)
                doOnCancel()
                fragment.toggleSearchMode()
            }

            override fun onSearch(
                type: Int,
                key: String?
            ) {
                doOnSearch(type, key)
            }

            override fun onSearchBarClick() {}
            override fun onSearchCanceled(type: Int) {
                if (type == 1) {
                    showPageByState(40)
                }
            }
        })
    }

    /**
     * Set by initPermissionConfig and kept in sync by accept. true means the search page is usable
     * and false means the permission page is shown.
     */
    private var isInstalledAppPermissionRequired = false
    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        initPermissionConfig()
    }

    /**
     * Runs each time the page-in animation ends, so the permission result is re-read on every
     * entry. The initial search key is applied only when the permission utility returns true.
     */
    private fun initPermissionConfig() {
        isInstalledAppPermissionRequired =
            PermissionUtil.isInstalledPackagesPermissionRequired(fragment.applicationContext)
        if (isInstalledAppPermissionRequired) {
            showPageByState(60)
            startSearchWithSearchInfoArgs()
        } else {
            showPageByState(50)
        }
    }

    private fun initPermissionGrantView() {
        // The host finds its included layout inside mRootLayout and reports grant results back to
        // accept on this delegate.
        mPermissionGrantHost = PermissionGrantHost(true).apply {
            findIncludedView(R.id.permission_container, mRootLayout)
            resultConsumer = this@PickerSearchResultDelegate
        }
    }

    /**
     * The loading progress view and text, and the error title, are sized from search-specific
     * dimensions. The error subtitle and action view are hidden. If the typeface name from the
     * string resource fails to load, the title keeps its default font and the failure is logged.
     */
    private fun initViewControllers() {
        // Setup LoadingViewController
        mLoadingViewController = LoadingViewController(mLoadingContainer).apply {
            progressSize =
                mLoadingContainer.resources.getDimensionPixelSize(R.dimen.pa_picker_search_stub_loading_progress_size)
            ViewUtil.setSizeRes(
                R.dimen.pa_picker_search_stub_loading_progress_size,
                R.dimen.pa_picker_search_stub_loading_progress_size,
                progressView
            )
            ViewUtil.setTextSizeRes(
                loadingText,
                R.dimen.pa_picker_search_stub_loading_text_size
            )
        }

        // Setup ErrorViewController
        mErrorViewController =
            ErrorViewController(mErrorContainer).apply {
                titleView?.let { titleTextView ->
                    ViewUtil.setMarginsRes(
                        titleTextView,
                        -1,
                        R.dimen.pa_picker_stub_error_text_margin_top,
                        -1,
                        -1
                    )
                    try {
                        titleTextView.typeface = Typeface.create(
                            titleTextView.context.getString(R.string.pa_font_mi_lan_pro_regular),
                            Typeface.NORMAL
                        )
                    } catch (e: Exception) {
                        Log.e("ErrorViewController", "adaptSearchResultMode@Typeface.create failed", e)
                    }
                }
                subtitleView?.let {
                    it.setVisibility(View.GONE)
                }
                actionView?.let { it.setVisibility(View.GONE) }
            }
    }

    private fun initSearchRecyclerView() {
        // Setup recycler view and scroller
        mSearchList.setNestedScrollingEnabled(true)
        // ScrollControlLinearLayoutManager is kept in a field so middle paging can turn vertical
        // scrolling off and back on.
        mLayoutManager = ScrollControlLinearLayoutManager(
            fragment.requireContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
        mSearchList.setLayoutManager(mLayoutManager)

        // Setup cached view pool
        mRecycledPool = RecyclerView.RecycledViewPool()
        // View types 20 and 21 are capped at 5 pooled views, type 8 at 3 and type 102 at 6. Five
        // more recently detached views are cached per list before they go to the pool.
        mRecycledPool!!.setMaxRecycledViews(20, 5)
        mRecycledPool!!.setMaxRecycledViews(21, 5)
        mRecycledPool!!.setMaxRecycledViews(8, 3)
        mRecycledPool!!.setMaxRecycledViews(102, 6)
        mSearchList.setItemViewCacheSize(5)
        mSearchList.setRecycledViewPool(mRecycledPool)

        // Setup item decoration
        mSearchList.addItemDecoration(
            NavBarSpacingDecoration(
                fragment.isShowVirtualKeyBoardNav
            )
        )
        mSearchList.setItemAnimator(CardItemAnimator())

        // Add on scroll listener
        mSearchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var isAtBottom = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    findValidSoftInputTarget()?.let {
                        it.post(ViewTask(it, 1))
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    val layoutManager = recyclerView.layoutManager
                    var linearLayoutManager: LinearLayoutManager? = null
                    if (layoutManager is LinearLayoutManager) {
                        linearLayoutManager = layoutManager
                        val lastCompletelyVisibleItem =
                            linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                        val count = linearLayoutManager.itemCount
                        // True only when the last visible item is also fully visible and is the
                        // final item. For example, with 10 items and positions 9 and 9 it is true;
                        // with 9 and 8 it is false.
                        val lastItemVisible =
                            lastVisibleItem == lastCompletelyVisibleItem && lastCompletelyVisibleItem >= count - 1
                        val scrollVertically = recyclerView.canScrollVertically(1)
                        val scrollUp = recyclerView.canScrollVertically(-1)
                        // Reaching the end (no further downward scroll) adds the nav-bar
                        // background; scrolling back up with the last item no longer fully visible
                        // hides it again.
                        if (!isAtBottom && !scrollVertically && lastItemVisible) {
                            isAtBottom = true
                            fragment.addNavBarBgWhenShowVirtualKeyBoardNav()
                        }
                        if (isAtBottom && scrollUp && !lastItemVisible) {
                            isAtBottom = false
                            fragment.hideNavBarBgWhenShowVirtualKeyBoardNav()
                        }
                    }
                }
            }
        })
        ViewUtil.setWindowInsetsType(mSearchList.paddingBottom, mSearchList)
    }

    /**
     * The paging delegate needs the adapter delegate attached and the screen mode set, so the
     * adapter delegate must be created first. Both stay in fields used by the search-result
     * callbacks.
     */
    private fun initViewDelegates() {
        val adapterDelegate = SearchResultAdapterDelegate(mSearchList, mViewModel)
        adapterDelegate.withContext(fragment.getPickerActivity(), fragment)
        adapterDelegate.onDelegateCreated()
        mAdapterDelegate = adapterDelegate
        val pagingDelegate = SearchResultPagingDelegate(
            mSearchLayout, mSearchList, mViewModel
        )
        pagingDelegate.attachAdapterDelegate(mAdapterDelegate)
        pagingDelegate.onDelegateCreated()
        // update the mode
        pagingDelegate.setNormalScreen(isNormalScreen())
        mPagingDelegate = pagingDelegate
    }

    override fun onPageVisibleChange(isVisibleNow: Boolean) {
        this.isVisibleNow = isVisibleNow
    }

    /**
     * Attach the search list to the page exposure tracking.
     */
    private fun initSearchResultPageExposure() {
        mTrackDelegate.initPageExposure(mSearchList)
    }

    /**
     * Action 1 posts the input task only on non-normal screens and then refreshes the whole
     * adapter. Action 2 always posts it and then starts paging for the tapped card. Other actions
     * are ignored.
     */
    fun onPostViewHolderAction(
        action: Int,
        position: Int,
        card: Card?
    ) {
        when (action) {
            1 -> {
                if (!isNormalScreen()) {
                    findValidSoftInputTarget()?.let {
                        it.post(ViewTask(it, 1))
                    }
                }
                mAdapterDelegate?.notifyDataSetChanged()
            }

            2 -> {
                findValidSoftInputTarget()?.let {
                    it.post(ViewTask(it, 1))
                }
                onMiddlePagingStarted(position, card)
            }
        }
    }

    /**
     * Paging starts only for a MoreEntity card whose moreType is not -1, and only if the view
     * model accepts the request. Scrolling is then locked and the card is set to state 2 until
     * onMiddlePagingFinished.
     */
    private fun onMiddlePagingStarted(position: Int, card: Card?) {
        val cardContentEntity = card?.cardContentEntity
        if (cardContentEntity is MoreEntity) {
            val moreType = cardContentEntity.moreType
            if (moreType != -1) {
                val searchKey = mViewModel.lastSearchKey
                if (mViewModel.search(searchKey, moreType, true)) {
                    mPagingPosition = position
                    mPagingMoreEntity = cardContentEntity
                    mLayoutManager?.setVerticallyScrollEnabled(false)
                    mPagingDelegate?.notifyMoreCardStateChanged(position, cardContentEntity, 2)
                }
            }
        }
    }

    private fun onMiddlePagingFinished(isSuccess: Boolean) {
        // Scrolling is unlocked in a post, so it runs after the adapter update made just before
        // this call.
        mSearchList.post { mLayoutManager?.setVerticallyScrollEnabled(true) }
        if (!isSuccess) {
            // notify the state only when failed.
            mPagingDelegate?.notifyMoreCardStateChanged(
                mPagingPosition,
                mPagingMoreEntity,
                3
            )
        }
        // NO_POSITION is -1, the same value the field starts with, so "no paging in flight" looks
        // the same before the first paging and after each one.
        mPagingPosition = RecyclerView.NO_POSITION
        mPagingMoreEntity = null
    }

    /**
     * Gets the shared view model from the delegate's provider rather than building one, so the
     * same instance is returned to every caller using that provider.
     */
    override fun createSearchViewModel(): PickerSearchResultViewModel {
        return getViewModelProvider().get(PickerSearchResultViewModel::class.java)
    }

    /**
     * Set from outside before onViewCreated or onArgumentsChanged; initArguments reads
     * "searchInfo" from it.
     */
    var arguments: Bundle? = null
    companion object {
        private const val TAG = "PickerSearchResultView"

        /** Applies the view model's last search key to the result adapter. */
        @JvmStatic
        fun updateAdapterSearchKey(delegate: PickerSearchResultDelegate) {
            // Does nothing until initViewDelegates has created the adapter delegate.
            delegate.mAdapterDelegate?.setSearchKey(delegate.mViewModel.lastSearchKey)
        }

        private const val ERROR_STATE_ERROR =
            0
        private const val ERROR_STATE_EMPTY =
            1
    }
}
