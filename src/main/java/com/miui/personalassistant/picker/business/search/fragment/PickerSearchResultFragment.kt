/*
 * Runs the picker's search-result screen: it takes typed keywords from the search bar, asks the
 * activity-bound view model to search, and swaps the visible regions by page state. Results arrive
 * through the view model observer and are routed as either a first load or a paging response. The
 * adapter delegate fills the list and the paging delegate drives the "more" cards. Middle paging
 * keeps the tapped position and entity in shared fields and locks vertical scrolling until the
 * response arrives. Entry to the page finishes only after the entrance animation, when a
 * permission check decides between the search input and the permission grant view.
 */
package com.miui.personalassistant.picker.business.search.fragment

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Editor
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.picker.session.SearchTrackState
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.cards.MoreEntity
import com.miui.personalassistant.picker.business.filter.TrackLogUtil
import com.miui.personalassistant.picker.business.search.contract.ViewHolderActionListener
import com.miui.personalassistant.picker.business.search.util.delegate.SearchResultAdapterDelegate
import com.miui.personalassistant.picker.business.search.util.delegate.SearchResultPagingDelegate
import com.miui.personalassistant.picker.business.search.util.layoutmanager.ScrollControlLinearLayoutManager
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchResultViewModel
import com.miui.personalassistant.picker.business.search.viewmodel.searchresult.PickerSearchResultRecord
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.track.delegate.SearchResultTrackDelegate
import com.miui.personalassistant.picker.util.PickerCacheHolder
import com.miui.personalassistant.picker.views.SearchLayout
import com.miui.personalassistant.utils.PALog
import com.miui.personalassistant.utils.ReflectUtil
import com.miui.personalassistant.utils.SoftInputManager
import com.miui.personalassistant.utils.ToastUtil
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.permission.RuntimePermissionManager
import trackparams.TrackParamsBuilder
import trackreport.TrackReporter
import stubview.ErrorViewController
import stubview.LoadingViewController
import stubview.RecyclerViewHelper
import permissiongrant.PermissionGrantHostImpl
import java.util.UUID
import miuix.springback.view.SpringBackLayout

@ContentView(R.layout.pa_picker_fragment_search_result)
class PickerSearchResultFragment : PickerBaseSearchFragment<PickerSearchResultViewModel>(),
    View.OnClickListener, ViewHolderActionListener<Card<*>>, Consumer<Boolean> {

    /**
     * Created with the fragment and registered as a lifecycle observer in onCreate, before
     * super.onCreate runs.
     */
    private val mTrackDelegate = SearchResultTrackDelegate(this)

    private lateinit var mRootLayout: FrameLayout

    private lateinit var mSearchLayout: SearchLayout

    private lateinit var mContentContainer: FrameLayout
    private lateinit var mSpringBackLayout: SpringBackLayout
    private lateinit var mSearchList: RecyclerView
    private lateinit var mLoadingContainer: View
    private lateinit var mErrorContainer: View

    /**
     * Read once from the "searchInfo" argument and emptied after startSearchWithSearchInfoArgs
     * applies it, so the initial keyword is filled in only once.
     */
    private var mInitialSearchKey: String = ""
    /**
     * Controllers and delegates stay null until initViewControllers and initViewDelegates run, so
     * every use goes through ?. and is skipped before then.
     */
    private var mLoadingViewController: LoadingViewController? = null
    private var mErrorViewController: ErrorViewController? = null
    private var mPermissionGrantHost: PermissionGrantHostImpl? = null
    private var mAdapterDelegate: SearchResultAdapterDelegate? = null
    private var mPagingDelegate: SearchResultPagingDelegate? = null

    private var mLayoutManager: ScrollControlLinearLayoutManager? = null
    private var mRecycledPool: RecyclerView.RecycledViewPool? = null

    /**
     * Adapter position of the "more" card whose middle paging is in flight; -1 with a null
     * mPagingMoreEntity means no paging is pending.
     */
    private var mPagingPosition: Int = -1
    private var mPagingMoreEntity: MoreEntity? = null

    /**
     * Starts at 60, the search input state, so the first onPageStateChanged call sees that as its
     * previous state.
     */
    private var mPageState: Int = 60
    /**
     * Last permission check result; accept compares incoming values with it so repeated callbacks
     * with the same value do nothing.
     */
    private var isInstalledAppPermissionRequired: Boolean = false

    /**
     * Delegate who manages the track events of [PickerSearchResultFragment].
     */
    val trackDelegate: SearchResultTrackDelegate
        get() = mTrackDelegate

    /**
     * Returns the last searched keyword.
     */
    val searchKey: String
        get() = (mViewModel as PickerSearchResultViewModel).lastSearchKey

    override fun getViewModelClass(): Class<PickerSearchResultViewModel> =
        PickerSearchResultViewModel::class.java

    override fun shouldReceiveActivityActions(): Boolean = true

    /**
     * For the listed activity action codes the soft keyboard is hidden; any other code only
     * reaches the superclass.
     */
    override fun onActivityActionsReceived(action: Int) {
        super.onActivityActionsReceived(action)

        if (action == 1
            || action == 2
            || action == 3
            || action == 4
            || action == 5
            || action == 7
        ) {
            SoftInputManager.hideSoftInput(findValidSoftInputTarget())
        }
    }

    override fun shouldReceiveFragmentActions(): Boolean = true

    override fun onFragmentActionsReceived(action: Int) {
        super.onFragmentActionsReceived(action)

        // Only hides the keyboard when this page is visible, so an action delivered while another
        // page shows leaves its input alone.
        if (action == 7 && isVisibleNow) {
            SoftInputManager.hideSoftInput(findValidSoftInputTarget())
        }
    }

    override fun isViewModelBindToActivity(): Boolean = true

    /**
     * All navigation intercept hooks return false, so this page never blocks navigation to any
     * other page.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean = false

    override fun isNavigateToListCanIntercept(): Boolean = false

    override fun isNavigateToDetailCanIntercept(): Boolean = false

    override fun isNavigateToEditCanIntercept(): Boolean = false

    override fun isNavigateToFilterCanIntercept(): Boolean = false

    override fun isNavigateToAppListCanIntercept(): Boolean = false

    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false

    override fun isNavigateToSearchResultCanIntercept(): Boolean = false

    override fun isInterceptNavigate(
        toPage: Int,
        fromFragment: Fragment?,
        params: Bundle?
    ): Boolean = false

    /**
     * Reapplies the day or night drawables and colors to the search bar, then lets each controller
     * and delegate refresh its own views.
     */
    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        ViewUtil.setBackground(mSearchLayout.searchBar, R.drawable.pa_picker_home_search_bar)

        ViewUtil.setImageResource(mSearchLayout.searchIcon, R.drawable.pa_picker_home_ic_search)
        ViewUtil.setTextColor(
            mSearchLayout.editInput,
            R.color.pa_text_color_light_black_100_night_white_90
        )
        ViewUtil.setHintTextColor(
            mSearchLayout.editInput,
            R.color.pa_text_color_light_black_40_night_white_50
        )
        ViewUtil.setImageResource(mSearchLayout.clearButton, R.drawable.pa_picker_ic_search_clear)

        mPagingDelegate?.onDarkModeChanged(isNightMode)
        mLoadingViewController?.onDarkModeChanged(isNightMode)
        mErrorViewController?.refreshDayNightMode()
        mPermissionGrantHost?.refreshDayNightMode()
        RecyclerViewHelper.applyScrollEnabled(false, mSearchList)
    }

    /**
     * Order matters: initViews assigns the lateinit views that every later step reads, and the
     * adapter delegate must exist before the paging delegate attaches it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initArguments()
        initViews()
        initListeners()
        // Observers are registered before the controllers and delegates exist; the handlers reach
        // those through ?. so a callback delivered here skips them instead of failing.
        initViewModelObservers()
        initViewControllers()
        initViewDelegates()
        initSearchResultPageExposure()
    }

    private fun initArguments() {
        mInitialSearchKey = arguments?.getString("searchInfo") ?: ""
    }

    private fun initViews() {
        // findViewById throws or returns null at once if an id is missing from the layout, so
        // lateinit fields are either assigned here or the view creation fails.
        mRootLayout = findViewById(R.id.root)

        mSearchLayout = findViewById(R.id.searchView)
        mContentContainer = findViewById(R.id.content_container)
        mSpringBackLayout = findViewById(R.id.spring_back)
        mSearchList = findViewById(R.id.recycler_search)
        mLoadingContainer = findViewById(R.id.layout_loading)
        mErrorContainer = findViewById(R.id.layout_error)

        mSearchLayout.activity = activity
        mContentContainer.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_NO

        // Permission grant preparations.
        initPermissionGrantView()

        // Search result recycler view preparations.
        initSearchRecyclerView()
    }

    private fun initListeners() {
        mContentContainer.setOnClickListener(this)
        mSearchLayout.setSearchLayoutListener(object : SearchLayout.OnSearchLayoutListener {
            override fun onSearch(type: Int, searchKey: String?) {
                doOnSearch(type, searchKey)
            }

            override fun onSearchCanceled(type: Int) {
                if (type == 1) {
                    showPageByState(40)
                }
            }

            override fun onCancel() {
                // Track the cancel click.
                val builder = TrackParamsBuilder()
                builder.setActionType(2)
                builder.addCommonParams()
                val params = builder.params
                TrackLogUtil.logSizeAndParams(
                    params,
                    StringBuilder("trackSearchCancelClick: size --> "),
                    ", params --> ",
                    params,
                    "SearchResultTrackDelegate"
                )
                TrackReporter.report(params)

                doOnCancel()
            }
        })
    }

    /**
     * Observes the page state and the search results of the view model.
     */
    private fun initViewModelObservers() {
        // Clears any pending request state on the view model first, because the model is bound to
        // the activity and can keep state from an earlier visit.
        mViewModel.resetSearchRequest()

        // The first observer receives page states; the trailing lambda receives result records and
        // routes them by isPaging and searchType. Paging records with a searchType other than 1, 2
        // or 3 are ignored.
        mViewModel.observe(this, Observer {
            showPageByState(it)
        }) { record ->
            if (record.isPaging) { // paging response.
                when (record.searchType) {
                    1, 2 -> {
                        doOnSearchAppOrSuitCompletedByPaging(record)
                    }
                    3 -> {
                        doOnSearchWidgetCompletedByPaging(record)
                    }
                }
            } else { // went for the first data.
                doOnSearchAllCompletedByLoad(record.responseCode, record)
            }
        }
    }

    private fun initViewControllers() {
        var size: Int

        mLoadingViewController = LoadingViewController(mLoadingContainer).run {
            // (PageOne) Loading progress.
            size = resources.getDimensionPixelSize(
                R.dimen.pa_picker_search_stub_loading_progress_size
            )
            progressSize = size
            ViewUtil.setSize(progressView, R.dimen.pa_picker_search_stub_loading_progress_size)

            // (PageOne) Loading text.
            ViewUtil.setTextSize(loadingText, R.dimen.pa_picker_search_stub_loading_text_size)

            this
        }

        mErrorViewController = ErrorViewController(mErrorContainer).run {
            // (PageTwo) Error message.
            ViewUtil.setMarginTop(
                messageView,
                R.dimen.pa_picker_stub_error_text_margin_top
            )
            // If the font cannot be created the exception is logged and the message keeps its
            // current typeface.
            try {
                messageView.typeface = Typeface.create(
                    messageView.context.getString(R.string.pa_font_mi_lan_pro_regular),
                    Typeface.NORMAL
                )
            } catch (e: Exception) {
                PALog.e("ErrorViewController", "adaptSearchResultMode@Typeface.create failed", e)
            }

            // (PageTwo) Actions
            actionView.visibility = View.GONE
            detailView.visibility = View.GONE

            this
        }
    }

    private fun initViewDelegates() {
        // Adapter delegate.
        mAdapterDelegate = SearchResultAdapterDelegate(mSearchList, mViewModel).run {
            withContext(getPickerActivity(), this@PickerSearchResultFragment)
            onDelegateCreated()
            this
        }

        // Paging(Setting-Operation) delegate.
        mPagingDelegate = SearchResultPagingDelegate(mSearchLayout, mSearchList, mViewModel).run {
            attachAdapterDelegate(mAdapterDelegate)
            onDelegateCreated()
            setNormalScreen(this@PickerSearchResultFragment.isNormalScreen())
            this
        }
    }

    private fun initSearchRecyclerView() {
        mSearchList.isNestedScrollingEnabled = true
        // context!! throws if the fragment is not attached; this runs from onViewCreated, where a
        // context is present.
        mLayoutManager = ScrollControlLinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
            .also {
                mSearchList.layoutManager = it
            }

        // Recycling limits per view type.
        mRecycledPool = RecyclerView.RecycledViewPool().apply {
            setMaxRecycledViews(20, 5)
            setMaxRecycledViews(21, 5)
            setMaxRecycledViews(8, 3)
            setMaxRecycledViews(102, 6)
        }
        mSearchList.setItemViewCacheSize(5)
        mSearchList.setRecycledViewPool(mRecycledPool)

        // Dragging the list hides the keyboard so typed results can be browsed without the input
        // covering them.
        mSearchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    SoftInputManager.hideSoftInput(findValidSoftInputTarget())
                }
            }
        })

    }

    private fun initPermissionGrantView() {
        // The permission view is attached into permission_container, and this fragment is its
        // listener, receiving results in accept.
        mPermissionGrantHost = PermissionGrantHostImpl(true).also {
            it.attach(R.id.permission_container, mContentView)
            it.setListener(this)
        }
    }

    private fun initSearchResultPageExposure() {
        // Set and get the exposure events.
        mTrackDelegate.attachRecyclerView(mSearchList)
    }

    /**
     * Runs the permission check against the application context; an exception is logged and
     * treated as false. True shows the search input and starts the initial search, false shows the
     * permission page (state 50).
     */
    private fun initPermissionConfig() {
        val context: Context = applicationContext
        isInstalledAppPermissionRequired = try {
            RuntimePermissionManager.checkPermissionForSecurity(
                context,
                "com.android.permission.GET_INSTALLED_APPS"
            )
        } catch (e: Exception) {
            PALog.e("PermissionUtil", "isInstalledPackagesPermissionRequired", e)
            false
        }

        if (isInstalledAppPermissionRequired) {
            showPageByState(60)

            startSearchWithSearchInfoArgs()
        } else {
            showPageByState(50)
        }
    }

    /**
     * Unlike initViewControllers, size holds dimension resource ids here; ViewUtil resolves them
     * when applying the height and top margin.
     */
    override fun onScreenOrientationChange(orientation: Int) {
        super.onScreenOrientationChange(orientation)

        var size: Int

        // (PageOne) Loading size.
        size = R.dimen.pa_picker_search_result_stub_loading_height
        ViewUtil.setHeight(mLoadingContainer, size)
        ViewUtil.setMarginTop(
            mLoadingContainer,
            R.dimen.pa_picker_search_result_stub_loading_margin_top
        )

        // (PageTwo) Error size.
        size = R.dimen.pa_picker_search_result_stub_error_height
        ViewUtil.setHeight(mErrorContainer, size)
        ViewUtil.setMarginTop(
            mErrorContainer,
            R.dimen.pa_picker_search_result_stub_error_margin_top
        )
    }

    /**
     * Hides the keyboard and then, through reflection, stops the input's text action mode and
     * hides its insertion cursor controller; any reflection failure is logged and ignored.
     */
    override fun onLeaveCurrentPage() {
        super.onLeaveCurrentPage()

        SoftInputManager.hideSoftInput(findValidSoftInputTarget())
        // Stop the text action mode of the input through reflection.
        val editInput = mSearchLayout.editInput
        if (editInput != null) {
            try {
                ReflectUtil.callObjectMethod(editInput, "stopTextActionMode", TextView::class.java)
                val editor = ReflectUtil.getSuperObjectField(editInput, "mEditor")
                if (editor != null) {
                    ReflectUtil.callObjectMethod(
                        editor,
                        "hideInsertionPointCursorController",
                        Editor::class.java
                    )
                }
            } catch (e: Exception) {
                PALog.e("SearchLayout", "stopTextActionMode error", e)
            }
        }
    }

    /**
     * Exposure is reported again only if the list was already exposed once, which
     * doOnSearchAllCompletedByLoad marks after the first load.
     */
    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()

        // Track data.
        if (mTrackDelegate.hasExposed) {
            mTrackDelegate.trackExposure()
        }

        // Set accessibility focus.
        setAccessibilityFocusable(mSearchLayout.editInput)
    }

    /**
     * The permission check, and with it the initial search, waits until the entrance animation has
     * ended.
     */
    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()

        initPermissionConfig()
    }

    /**
     * Input focus follows visibility before the superclass handles the change.
     */
    override fun onPageVisibleChange(showing: Boolean) {
        // Making EditText gets focus.
        mSearchLayout.setInputFocusable(showing)

        super.onPageVisibleChange(showing)
    }

    override fun onPause() {
        super.onPause()

        SoftInputManager.hideSoftInput(findValidSoftInputTarget())
    }

    /**
     * Clears the shared PickerCacheHolder cache, so anything else reading it after this view is
     * destroyed starts empty.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        SoftInputManager.hideSoftInput(findValidSoftInputTarget())
        mPagingDelegate?.onDelegateDestroyed()
        // Clean up the memories of RecycledViewPool.
        mRecycledPool?.clear()
        mTrackDelegate.doTrackOnLifecycleDestroy()

        // clear caches after search page destroyed
        PickerCacheHolder.cache.clear()
    }

    /**
     * Only the content container is registered with this listener, in initListeners.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.content_container -> doOnContentClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycle.addObserver(mTrackDelegate)

        super.onCreate(savedInstanceState)
    }

    /**
     * Action 1 hides the keyboard only when not on a normal screen and then redraws the whole
     * list; action 2 hides the keyboard and starts middle paging for the tapped card.
     */
    override fun onPostViewHolderAction(action: Int, position: Int, card: Card<*>?) {
        when (action) {
            1 -> {
                if (!isNormalScreen) {
                    SoftInputManager.hideSoftInput(findValidSoftInputTarget())
                }

                mAdapterDelegate?.notifyDataSetChanged()
            }
            2 -> {
                SoftInputManager.hideSoftInput(findValidSoftInputTarget())

                onMiddlePagingStarted(position, card)
            }
        }
    }

    /**
     * Called by the permission grant host. Unlike initPermissionConfig, switching to the search
     * input here neither shows the keyboard nor fills in the initial keyword.
     */
    override fun accept(isInstalledAppPermissionRequired: Boolean) {
        // permission checking has been done in `onPageInAnimEnd`.
        if (isInstalledAppPermissionRequired == this.isInstalledAppPermissionRequired) {
            return
        }

        if (isInstalledAppPermissionRequired) {
            showPageByState(60)
        } else {
            showPageByState(50)
        }

        this.isInstalledAppPermissionRequired = isInstalledAppPermissionRequired
    }

    /**
     * Exposes the inherited isNormalScreen value as a public method; initViewDelegates passes it
     * to the paging delegate.
     */
    fun isNormalScreen(): Boolean = isNormalScreen

    /**
     * Returns the focused view, or the search input if nothing has focus.
     */
    private fun findValidSoftInputTarget(): View {
        // If activity is null, or nothing in it has focus, the search input is used.
        val currentFocus = activity?.currentFocus
        val editInput = mSearchLayout.editInput
        return currentFocus ?: editInput
    }

    /**
     * Shows the keyboard on the input, then fills in the argument keyword if one is present.
     */
    private fun startSearchWithSearchInfoArgs() {
        SoftInputManager.showSoftInput(mSearchLayout.editInput)

        if (mInitialSearchKey.isNotEmpty()) {
            mSearchLayout.searchText = mInitialSearchKey

            mInitialSearchKey = ""
        }
    }

    /**
     * Starts a search for [searchKey], or resets the page when the key is empty.
     */
    private fun doOnSearch(type: Int, searchKey: String?) {
        // Each search gets a fresh random searchId, together with its keyword and type, in
        // SearchTrackState; the tracking code reads these values from there.
        mTrackDelegate.apply {
            SearchTrackState.searchId = UUID.randomUUID().toString()
            SearchTrackState.searchKeyword = searchKey
            SearchTrackState.searchType = type
        }

        if (type == 2) {
            SoftInputManager.hideSoftInput(findValidSoftInputTarget())
        }

        // The adapter is cleared before every search, so old results never show under a new
        // keyword while loading.
        mAdapterDelegate?.clearAdapter()

        // 清空搜索
        if ((searchKey ?: "").isEmpty()) {
            (mViewModel as PickerSearchResultViewModel).cancelSearchRequest()
            showPageByState(60)
            clearContentRegion()
        } else {
            (mViewModel as PickerSearchResultViewModel?)?.search(
                searchKey ?: "", 0, false
            )
        }
    }

    /**
     * Navigation code 1002 is sent only when not on a normal screen; on a normal screen returning
     * to state 60 is enough.
     */
    private fun clearContentRegion() {
        if (!isNormalScreen) {
            getFragmentNavigator()?.navigate(1002)
        }
    }

    /**
     * Clears the result list before going back so the activity-bound view model does not keep
     * stale results.
     */
    private fun goBack() {
        tryClearSearchList()
        SoftInputManager.hideSoftInput(findValidSoftInputTarget())

        onBackPressed()
    }

    // Switch page state and does UI judgement.
    // 10: loading, 20: result list, 30: empty result, 40: error, 50: permission request, 60: search input.
    private fun showPageByState(state: Int) {
        // Each branch sets every region it owns; a state outside these six changes no views but is
        // still stored in mPageState.
        when (state) {
            10 -> {
                mSearchLayout.visibility = View.VISIBLE

                mSpringBackLayout.visibility = View.GONE

                mLoadingContainer.visibility = View.VISIBLE
                mErrorContainer.visibility = View.GONE

                mPermissionGrantHost?.visibility = View.GONE
            }
            20 -> {
                mSearchLayout.visibility = View.VISIBLE

                mSpringBackLayout.visibility = View.VISIBLE

                mLoadingContainer.visibility = View.GONE
                mErrorContainer.visibility = View.GONE

                mPermissionGrantHost?.visibility = View.GONE
            }
            40 -> {
                mSearchLayout.visibility = View.VISIBLE

                mErrorContainer.visibility = View.VISIBLE

                mLoadingContainer.visibility = View.GONE
                mSpringBackLayout.visibility = View.GONE

                // This branch uses !!, so it throws if the permission host has not been created;
                // initViews creates it before any state change can occur.
                mPermissionGrantHost!!.visibility = View.GONE

                switchErrorState(ERROR_STATE_ERROR)
            }
            30 -> {
                mSearchLayout.visibility = View.VISIBLE

                mErrorContainer.visibility = View.VISIBLE

                mLoadingContainer.visibility = View.GONE
                mSpringBackLayout.visibility = View.GONE

                mPermissionGrantHost?.visibility = View.GONE

                switchErrorState(ERROR_STATE_EMPTY)
            }
            // Only the permission page hides the search bar; every other state keeps it visible.
            50 -> {
                mPermissionGrantHost?.visibility = View.VISIBLE

                mSearchLayout.visibility = View.GONE
                mSpringBackLayout.visibility = View.GONE

                mLoadingContainer.visibility = View.GONE
                mErrorContainer.visibility = View.GONE
            }
            60 -> {
                with(mSearchLayout) {
                    visibility = View.VISIBLE
                }

                mSpringBackLayout.visibility = View.GONE

                mLoadingContainer.visibility = View.GONE
                mErrorContainer.visibility = View.GONE

                mPermissionGrantHost?.visibility = View.GONE
            }
        }

        // The previous state is passed before mPageState is overwritten, so the callback sees both
        // old and new values.
        onPageStateChanged(mPageState, state)

        mPageState = state
    }

    /**
     * Callbacks for every state changes.
     */
    private fun onPageStateChanged(prevState: Int, currState: Int) {
        // The loading controller is active only in state 10; any other state, including repeated
        // errors, turns it off.
        mLoadingViewController?.isPageLoading = currState == 10
    }

    private fun doOnContentClick() {
        // Tapping the content area goes back only from the search input state; with results,
        // loading, errors or the permission page showing, the tap is ignored.
        if (mPageState == 60) {
            goBack()
        }
    }

    private fun doOnSearchAllCompletedByLoad(
        responseCode: Int,
        record: PickerSearchResultRecord
    ) {
        // The first load only marks the list as exposed; later loads, such as a new keyword,
        // report exposure again.
        if (!mTrackDelegate.hasExposed) {
            mTrackDelegate.hasExposed = true
        } else {
            // 滚动加载，创建的搜索列表完毕重新曝光
            mTrackDelegate.trackExposure()
        }

        // On a normal screen the "more" card state is refreshed from the widget flags even when
        // responseCode is not 1.
        if (isNormalScreen) {
            // 要重新刷新加载更多卡片的状态
            mPagingDelegate?.onWidgetsLoadCompleted(
                record.isSearchWidgetSuccessful,
                record.isSearchWidgetHasNext
            )
        }

        // A responseCode of 1 counts as success; any other code leaves the adapter as cleared by
        // doOnSearch.
        if (responseCode == 1) {
            mAdapterDelegate?.clearSelectedInExtension()
            // Compulsorily update card states.
            val isNormalScreen = isNormalScreen
            val list = (mViewModel as PickerSearchResultViewModel).getSearchListByScreen(
                isNormalScreen
            )

            mAdapterDelegate?.resetAdapter(list)

            // Notify the adapter to re-bind latest keyword to certain cards.
            mSearchList.post {
                mAdapterDelegate?.setSearchKey(
                    (mViewModel as PickerSearchResultViewModel).lastSearchKey
                )
            }
        }
    }

    /**
     * Handles paging for search types 1 and 2: success replaces the adapter data with the screen's
     * list, failure shows a toast, and in both cases the middle-paging lock is released.
     */
    private fun doOnSearchAppOrSuitCompletedByPaging(record: PickerSearchResultRecord) {
        val success = record.responseCode == 1

        if (success) {
            val isNormalScreen = isNormalScreen
            val list = (mViewModel as PickerSearchResultViewModel).getSearchListByScreen(
                isNormalScreen
            )

            mAdapterDelegate?.updateAdapter(list)
        } else {
            ToastUtil.show(context, R.string.pa_picker_home_request_failed)
        }

        onMiddlePagingFinished(success)
    }

    /**
     * Handles widget paging (type 3); unlike types 1 and 2 it reports to the paging delegate and
     * does not go through onMiddlePagingFinished.
     */
    private fun doOnSearchWidgetCompletedByPaging(record: PickerSearchResultRecord) {
        if (record.responseCode == 1) {
            // Update the appended card list.
            val isNormalScreen = isNormalScreen
            val list = (mViewModel as PickerSearchResultViewModel).getSearchListByScreen(
                isNormalScreen
            )

            mAdapterDelegate?.updateAdapter(list)
        } else {
            ToastUtil.show(context, R.string.pa_picker_home_request_failed)
        }

        // Update the "more card" state.
        mPagingDelegate?.onWidgetsPagingCompleted(
            record.isSearchWidgetSuccessful,
            record.isSearchWidgetHasNext
        )
    }

    /**
     * Only a card whose content is a MoreEntity with a moreType other than -1 starts paging. For
     * example, a MoreEntity with moreType 3 searches the last keyword with moreType 3 and paging
     * on.
     */
    private fun onMiddlePagingStarted(position: Int, widget: Card<*>?) {
        val contentEntity = widget?.cardContentEntity
        if (contentEntity !is MoreEntity) {
            return
        }

        val moreType = contentEntity.moreType
        if (moreType == -1) {
            return
        }

        val searchKey = (mViewModel as PickerSearchResultViewModel).lastSearchKey
        val successful = (mViewModel as PickerSearchResultViewModel).search(
            searchKey, moreType, true
        )
        // State is stored and scrolling locked only when search returns true, so a rejected
        // request leaves the list as it was.
        if (successful) {
            mPagingPosition = position
            mPagingMoreEntity = contentEntity

            mLayoutManager?.setVerticallyScrollEnabled(false)

            mPagingDelegate?.notifyMoreCardStateChanged(
                mPagingPosition,
                mPagingMoreEntity,
                2
            )
        }
    }

    /**
     * Scrolling is re-enabled through post, after the adapter update queued in the same pass. On
     * failure the stored card gets state 3, then the paging fields return to their empty values.
     */
    private fun onMiddlePagingFinished(success: Boolean) {
        mSearchList.post {
            mLayoutManager?.setVerticallyScrollEnabled(true)
        }

        if (!success) {
            mPagingDelegate?.notifyMoreCardStateChanged(
                mPagingPosition,
                mPagingMoreEntity,
                3
            )
        }

        mPagingPosition = -1
        mPagingMoreEntity = null
    }

    /**
     * The error and empty pages share one container; this switches only its icon and message, and
     * any other state value is logged and changes nothing.
     */
    private fun switchErrorState(state: Int = ERROR_STATE_ERROR) {
        when (state) {
            ERROR_STATE_ERROR -> {
                mErrorViewController?.run {
                    iconRes = R.drawable.pa_ic_network_error_large
                    iconView.setImageResource(iconRes)
                    messageView.setText(R.string.pa_picker_search_error)
                }
            }
            ERROR_STATE_EMPTY -> {
                mErrorViewController?.run {
                    iconRes = R.drawable.pa_ic_stock_empty_result
                    iconView.setImageResource(iconRes)
                    messageView.setText(R.string.pa_picker_search_result_empty)
                }
            }
            else -> {
                PALog.e(TAG, "switchErrorState: unsupportable state($state)")
            }
        }
    }

    /**
     * Clears the list and hides the keyboard at once, but posts navigation code 1001 to the
     * content view so it runs after the current message.
     */
    private fun doOnCancel() {
        tryClearSearchList()

        SoftInputManager.hideSoftInput(findValidSoftInputTarget())

        mContentView.post {
            getFragmentNavigator()?.navigate(1001)
        }
    }

    private fun tryClearSearchList() {
        (mViewModel as PickerSearchResultViewModel?)?.clearSearchList()
    }

    /**
     * ERROR_STATE_ERROR and ERROR_STATE_EMPTY are used only by switchErrorState, called from page
     * states 40 and 30.
     */
    companion object {
        private const val TAG = "PickerSearchResultFragment"

        private const val ERROR_STATE_ERROR = 0
        private const val ERROR_STATE_EMPTY = 1
    }
}
