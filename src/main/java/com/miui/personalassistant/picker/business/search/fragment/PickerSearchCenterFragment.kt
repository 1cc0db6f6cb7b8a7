/*
 * Builds the picker's search center page: a list of hot words and app cells loaded from
 * PickerSearchCenterViewModel, with loading, content, empty and error panels, plus click and
 * exposure tracking. Setup runs in order: onCreate hands the track delegate to the lifecycle,
 * onViewCreated binds views, listeners and the adapter and checks the network, and onPageInAnimEnd
 * attaches observers and requests data only if the network looked connected. Two LiveData streams
 * drive the UI. mAllDataLoading picks the page panel, and mAppDataPaging updates the load-more
 * state after each extra page. The view model also holds the first visible row, so the scroll
 * position can be restored after a reload.
 */
package com.miui.personalassistant.picker.business.search.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import apptrack.AppCellTrackParams
import arguments.ArgumentsUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.PickerHotWordItemEntity
import com.miui.personalassistant.picker.bean.PickerSearchCenterHotWordItem
import com.miui.personalassistant.picker.business.filter.TrackLogUtil
import com.miui.personalassistant.picker.business.list.adapter.PickerListAdapter
import com.miui.personalassistant.picker.business.list.bean.PickerListAppData
import com.miui.personalassistant.picker.business.list.view.PickerListLoadMoreView
import com.miui.personalassistant.picker.business.search.adapter.PickerSearchCenterAdapter
import com.miui.personalassistant.picker.business.search.viewmodel.PickerSearchCenterViewModel
import com.miui.personalassistant.picker.business.search.viewmodel.SearchCenterDataStatus
import com.miui.personalassistant.picker.track.delegate.SearchCenterTrackDelegate
import com.miui.personalassistant.picker.util.PickerNavigator
import com.miui.personalassistant.picker.views.hotword.HotWordFlexboxView
import com.miui.personalassistant.utils.Device
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.PALog
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.extension.expandBackBtnClickRect
import com.miui.personalassistant.utils.extension.hide
import com.miui.personalassistant.utils.extension.refreshWhenDayNightModeChange
import com.miui.personalassistant.utils.extension.show
import exposure.PickerCallbacks
import miuix.androidbasewidget.widget.ProgressBar
import org.jetbrains.annotations.NotNull
import org.jetbrains.annotations.Nullable
import report.TrackReporter
import searchtrack.ClassicEntranceTrackParams
import searchtrack.HotWordTrackParams
import searchtrack.SearchBarTrackParams

/**
 * Log tag. Some calls below pass the same text as a literal instead.
 */
private const val TAG = "PickerSearchCenterFragment"

/**
 * Implements PickerCallbacks through onViewHolderExposed, which reports hot-word and app-cell
 * exposures. The adapter is built with this fragment as its argument.
 */
@ContentView(R.layout.pa_picker_fragment_search_center)
class PickerSearchCenterFragment : PickerBaseSearchFragment<PickerSearchCenterViewModel>(), PickerCallbacks {
    private lateinit var mHeader: ViewGroup

    private lateinit var mContentBody: View

    private lateinit var mErrorView: FrameLayout

    private lateinit var mLoadingView: FrameLayout

    private lateinit var mBackImageView: ImageView

    private lateinit var mTitle: TextView

    private lateinit var mSearchLayout: LinearLayout

    private lateinit var mSearchIconView: ImageView

    private lateinit var mSearchHintView: TextView

    private lateinit var mCancel: TextView

    private lateinit var mFooter: ViewGroup

    private lateinit var mFooterText: TextView

    private lateinit var mFooterImg: ImageView

    private lateinit var mSpringBackLayout: ViewGroup

    private lateinit var mEmptyLayout: ViewGroup

    private lateinit var mEmptyIcon: ImageView

    private lateinit var mEmptyTitle: TextView

    private lateinit var mAppList: RecyclerView

    private lateinit var mErrorIcon: ImageView

    private lateinit var mErrorTitle: TextView

    private lateinit var mRetryTextView: TextView

    private lateinit var mProgressBar: ProgressBar

    private lateinit var mLoadingText: TextView

    private lateinit var mAdapter: PickerSearchCenterAdapter

    /**
     * Pixel size read once in initView and used as both the width and height of the progress
     * drawable on each day/night refresh.
     */
    private var mIndeterminateDrawableSize = 0

    /**
     * Last code passed to onPageStateChange; the state codes are listed above that method.
     */
    private var mCurrentPageState = 0

    @NotNull
    private val mTrackDelegate: SearchCenterTrackDelegate = SearchCenterTrackDelegate(this)

    /**
     * Starts true and is updated by checkNetworkAndChangePageState. When it is false,
     * onPageInAnimEnd skips the first data request.
     */
    private var isNetworkConnected = true

    /**
     * With no application context the network is assumed connected. When it is disconnected, the
     * page switches to the error state 3, which also hides the retry button.
     */
    private fun checkNetworkAndChangePageState() {
        isNetworkConnected = if (applicationContext != null) {
            NetworkUtils.isNetworkConnected(applicationContext)
        } else {
            true
        }
        if (!isNetworkConnected) {
            onPageStateChange(3)
        }
    }

    private fun createListAdapter(): PickerSearchCenterAdapter {
        return PickerSearchCenterAdapter(this)
    }

    /**
     * Needs the view model: without one, the adapter gets no data, item click listener or
     * load-more hook. The adapter is given the view model's mData list, and each tap is routed
     * through onAdapterItemClick.
     */
    private fun initAdapterConfig() {
        val viewModel = mViewModel ?: return
        mAdapter.setNewInstance(viewModel.mData)
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View?, i: Int -> onAdapterItemClick(this, adapter, i) }
        val loadMoreModule = mAdapter.loadMoreModule
        loadMoreModule.a = { onLoadMoreRequested(this) }
        loadMoreModule.h()
    }

    /**
     * Back defers to the activity's back handling, and cancel opens navigator target 1001.
     */
    private fun initClickListener() {
        mBackImageView.setOnClickListener { view: View -> onBackButtonClick(this, view) }
        mSearchLayout.setOnClickListener { view: View -> onSearchBarClick(this, view) }
        mFooter.setOnClickListener { view: View -> onClassicEntranceClick(this, view) }
        mCancel.setOnClickListener { view: View -> onNavigatorEntranceClick(this, view) }
    }

    /**
     * Order matters here. mAdapter must exist before initAdapterConfig reads it. The scroll
     * listener saves the first visible row into the view model, and restoreScrollPosition later
     * reads that row back.
     */
    private fun initRecyclerAdapter() {
        mAppList.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = createListAdapter()
        initAdapterConfig()
        mAppList.adapter = mAdapter
        mAdapter.loadMoreModule.e = PickerListLoadMoreView()
        mAppList.addOnScrollListener(mScrollListener)
    }

    override fun getViewModelClass(): Class<PickerSearchCenterViewModel> {
        return PickerSearchCenterViewModel::class.java
    }

    /**
     * Every view is bound first because the listeners, the adapter and the track delegate all use
     * them. On a screen that is not normal, the header is hidden and the content gets horizontal
     * padding. The network check runs last and may show the error panel before any data is
     * requested.
     */
    private fun initView() {
        mHeader = findViewById(R.id.layout_head)
        mContentBody = findViewById(R.id.picker_list_content_body)
        mErrorView = findViewById(R.id.picker_list_title_error)
        mLoadingView = findViewById(R.id.picker_list_loading_body)
        mBackImageView = findViewById(R.id.picker_fragment_back)
        mTitle = findViewById(R.id.tv_title)
        mSearchLayout = findViewById(R.id.search_layout)
        mSearchIconView = findViewById(R.id.iv_search_icon)
        mSearchHintView = findViewById(R.id.tv_search_hint)
        mCancel = findViewById(R.id.search_center_tv_cancel)
        mFooter = findViewById(R.id.pa_picker_classic_widget)
        mFooterText = findViewById(R.id.picker_list_app_footer_text)
        mFooterImg = findViewById(R.id.picker_list_app_footer_more_img)
        mSpringBackLayout = findViewById(R.id.spring_back)
        mEmptyLayout = findViewById(R.id.search_center_empty_container)
        mEmptyIcon = findViewById(R.id.iv_empty_icon)
        mEmptyTitle = findViewById(R.id.tv_empty_title)
        mAppList = findViewById(R.id.search_center_app_list)
        mErrorIcon = findViewById(R.id.iv_error_icon)
        mErrorTitle = findViewById(R.id.tv_error_title)
        mRetryTextView = findViewById(R.id.btn_retry)
        mProgressBar = findViewById(R.id.progress_loading)
        mLoadingText = findViewById(R.id.tv_loading)
        mIndeterminateDrawableSize = resources.getDimensionPixelSize(R.dimen.pa_paging_list_loading_progress_size)
        if (!isNormalScreen) {
            mHeader.hide()
            ViewUtil.setPaddingHorizontal(mContentBody, R.dimen.pa_picker_search_center_content_padding)
        }
        // Marks the RecyclerView itself as not important for accessibility. Its children are still
        // evaluated on their own.
        mAppList.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        setCancelButtonVisibility(isNormalScreen)
        mBackImageView.expandBackBtnClickRect()
        mTitle.text = context?.getString(R.string.pa_picker_search)
        initClickListener()
        initRecyclerAdapter()
        mTrackDelegate.attachToRecyclerView(mAppList)
        checkNetworkAndChangePageState()
    }

    override fun isViewModelBindToActivity(): Boolean {
        return true
    }

    @get:NotNull
    val trackDelegate: SearchCenterTrackDelegate
        get() = mTrackDelegate

    /**
     * Called from onPageInAnimEnd, so observers attach only after the enter animation. It first
     * resets the class-level track state. Then mAllDataLoading switches the page panel through
     * showPageByDataStatus, and mAppDataPaging handles later pages.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initViewModel() {
        SearchCenterTrackDelegate.reset()
        mViewModel?.run {
            mAllDataLoading?.observe(this@PickerSearchCenterFragment) { dataStatus: SearchCenterDataStatus ->
                showPageByDataStatus(dataStatus)
            }
        }
        // Paging result: if the last load brought fewer than 6 items, load-more is called with
        // true. For example, 4 new items take that branch and 6 take the other call. Empty also
        // passes true, and Error uses a third call.
        mViewModel?.mAppDataPaging?.observe(this) { dataStatus ->
            if (dataStatus is SearchCenterDataStatus.Success) {
                if (mViewModel!!.mLastLoadedDataCount < 6) {
                    mAdapter.loadMoreModule.f(true)
                } else {
                    mAdapter.loadMoreModule.e()
                }
                mAdapter.notifyDataSetChanged()
            } else if (dataStatus is SearchCenterDataStatus.Empty) {
                mAdapter.loadMoreModule.f(true)
            } else if (dataStatus is SearchCenterDataStatus.Error) {
                mAdapter.loadMoreModule.g()
            }
        }
    }

    /**
     * A tap on the row that is already selected is ignored on a screen that is not normal. The
     * tracked position subtracts the rows above the app list: 5 on a large screen or 4 otherwise
     * under Success, and 1 under OnlyHasApp. For example, adapter index 7 on a large screen under
     * Success reports pos 2. Under any other status no click is reported, but navigation still
     * happens.
     */
    private fun onAppItemClick(i: Int, data: PickerListAppData) {
        val viewModel = mViewModel ?: return
        if (i == mAdapter.mSelectedPos && !isNormalScreen) {
            return
        }
        val value = viewModel.mAllDataLoading?.value
        var cardShowRow: Int = -1
        if (value == SearchCenterDataStatus.Success) {
            cardShowRow = if (Device.inLargeScreenMode()) 5 else 4
        } else if (value == SearchCenterDataStatus.OnlyHasApp) {
            cardShowRow = 1
        }
        if (cardShowRow != -1) {
            val pos = i - cardShowRow
            val trackParams = AppCellTrackParams.create(data, pos)
            // Event type 2 goes with reportClick and 1 with reportExposure throughout this file.
            trackParams.setEventType(2)
            trackParams.fillParams()
            val params = trackParams.params
            TrackLogUtil.logParams(
                params,
                StringBuilder("trackSearchCenterAppListCellClick: pos --> ").append(pos).append(", size --> "),
                ", params --> ",
                params,
                "SearchCenterTrackDelegate"
            )
            TrackReporter.reportClick(params)
        }
        // The bundle carries the app package plus two flags. It is set as this fragment's
        // arguments and also passed to navigate, and the tapped row then becomes the adapter's
        // selected position.
        val bundle = Bundle()
        bundle.putString("appPackage", data.appPackage)
        bundle.putBoolean("key_is_show_back_img", false)
        bundle.putBoolean("isAppListCell", true)
        ArgumentsUtil.setFragmentBundle(this, bundle)
        getFragmentNavigator()?.navigate(this, bundle)
        mAdapter.changeSelectPosition(i)
    }

    // 0: nothing shown, 1: loading, 2: list content, 3: network error, 4: empty result
    private fun onPageStateChange(pageState: Int) {
        mCurrentPageState = pageState
        // Loading shows the loading panel but leaves the footer unchanged. Error hides the whole
        // content body. Codes outside 0-4 are stored without changing any view.
        when (mCurrentPageState) {
            1 -> {
                mContentBody.show()
                mLoadingView.show()
                mSpringBackLayout.hide()
                mEmptyLayout.hide()
                mErrorView.hide()
            }
            // The error state hides the retry button, and the footer follows the same rule as the
            // other visible states.
            3 -> {
                mContentBody.hide()
                mLoadingView.hide()
                mErrorView.show()
                mRetryTextView.hide()
                showOrHideFooter()
            }
            2 -> {
                mContentBody.show()
                mLoadingView.hide()
                mErrorView.hide()
                mSpringBackLayout.show()
                mEmptyLayout.hide()
                showOrHideFooter()
            }
            4 -> {
                mContentBody.show()
                mLoadingView.hide()
                mErrorView.hide()
                mSpringBackLayout.hide()
                mEmptyLayout.show()
                showOrHideFooter()
            }
            // State 0 hides the footer outright, unlike states 2-4, which use showOrHideFooter.
            0 -> {
                mContentBody.hide()
                mLoadingView.hide()
                mErrorView.hide()
                mFooter.hide()
            }
            else -> {}
        }
    }

    /**
     * Scrolls to the row saved by the scroll listener with zero offset, and only with a
     * LinearLayoutManager. It is skipped when the saved value is NO_POSITION. With no view model,
     * it scrolls to position 0.
     */
    private fun restoreScrollPosition() {
        val layoutManager: RecyclerView.LayoutManager = mAppList.layoutManager ?: return
        if (layoutManager is LinearLayoutManager) {
            if (mViewModel == null || mViewModel!!.mRvFirstViewPosition != RecyclerView.NO_POSITION) {
                layoutManager.scrollToPositionWithOffset(
                    mViewModel?.mRvFirstViewPosition ?: 0,
                    0
                )
            }
        }
    }

    /**
     * A true argument hides the cancel button and false shows it, so a normal screen gets no
     * cancel button.
     */
    private fun setCancelButtonVisibility(visible: Boolean) {
        if (visible) {
            mCancel.hide()
        } else {
            mCancel.show()
        }
    }

    /**
     * The footer, whose click opens the classic page, shows only when the hosting picker
     * activity's openSource is 2. With no activity it is hidden.
     */
    private fun showOrHideFooter() {
        if (mPickerActivity != null && mPickerActivity!!.openSource == 2) {
            mFooter.show()
        } else {
            mFooter.hide()
        }
    }

    /**
     * Maps the overall status to a page state. Success, OnlyHasHotWord and OnlyHasApp show the
     * list (2), and Empty shows the empty panel (4). All four set pendingReport, so
     * onBackToCurrentPage will track the page again. Success and OnlyHasApp return early with no
     * view model, before any change is made.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showPageByDataStatus(status: SearchCenterDataStatus) {
        if (status == SearchCenterDataStatus.Success) {
            val viewModel = mViewModel ?: return
            mTrackDelegate.pendingReport = true
            onPageStateChange(2)
            // Uses the same 6-item threshold as the paging observer, applied here to the first
            // load.
            if (viewModel.mLastLoadedDataCount < 6) {
                mAdapter.loadMoreModule.f(true)
            } else {
                mAdapter.loadMoreModule.e()
            }
            mAdapter.notifyDataSetChanged()
            // Runs after notifyDataSetChanged, so the layout that applies the saved position sees
            // the refreshed items. Only Success restores the scroll position.
            restoreScrollPosition()
        } else if (status == SearchCenterDataStatus.OnlyHasHotWord) {
            mTrackDelegate.pendingReport = true
            onPageStateChange(2)
            // With only hot words, load-more is called with true no matter what the app count is.
            mAdapter.loadMoreModule.f(true)
            mAdapter.notifyDataSetChanged()
        } else if (status == SearchCenterDataStatus.OnlyHasApp) {
            val viewModel = mViewModel ?: return
            // Only OnlyHasApp is passed on to the adapter here. The other statuses do not call
            // setSearchCenterDataStatus.
            mAdapter.setSearchCenterDataStatus(SearchCenterDataStatus.OnlyHasApp)
            mTrackDelegate.pendingReport = true
            onPageStateChange(2)
            if (viewModel.mLastLoadedDataCount < 6) {
                mAdapter.loadMoreModule.f(true)
            } else {
                mAdapter.loadMoreModule.e()
            }
            mAdapter.notifyDataSetChanged()
        } else if (status == SearchCenterDataStatus.Empty) {
            mTrackDelegate.pendingReport = true
            onPageStateChange(4)
        } else if (status == SearchCenterDataStatus.Loading) {
            onPageStateChange(1)
        } else if (status == SearchCenterDataStatus.Error) {
            onPageStateChange(3)
        }
    }

    /**
     * Returns false for holders that are not PickerListViewHolder. View type 0 is the hot-word
     * row: each of its first size children that is fully visible on screen gets one exposure
     * report for the matching word. View type 3 is an app cell, reported with the same row offset
     * as onAppItemClick. Other view types return true without any report.
     */
    override fun onViewHolderExposed(@NotNull holder: RecyclerView.ViewHolder, position: Int): Boolean {
        if (holder !is PickerListAdapter.PickerListViewHolder) {
            PALog.i("PickerSearchCenterFragment", "onViewHolderExposed: holder type not match!")
            return false
        }
        val holderType = holder.getItemViewType()
        if (holderType == 0) {
            val view = holder.getView<HotWordFlexboxView>(R.id.search_center_hot_word_list_view)
            val size: Int = view.getVisibleItemCount()
            val item = mAdapter.data[position]
            if (item !is PickerSearchCenterHotWordItem) {
                return false
            }
            // The visible count must lie between 0 and the number of words, so item.data[i] below
            // stays in range. For example, 8 visible children for 6 words returns false.
            var countInRange = false
            if (size >= 0) {
                val size2 = item.data!!.size
                if (size <= size2) {
                    countInRange = true
                }
            }
            if (!countInRange) {
                return false
            }
            val rect = Rect()
            for (i in 0 until size) {
                val child = view.getChildAt(i) ?: continue
                if (child.visibility != View.VISIBLE) {
                    continue
                }
                rect.setEmpty()
                // Counts as visible only if the on-screen rect is at least as tall as the child,
                // so a hot word that is partly clipped is not reported.
                if (child.getGlobalVisibleRect(rect) && (rect.bottom - rect.top) >= child.height) {
                    val entity: PickerHotWordItemEntity? = item.data?.get(i)
                    if (entity != null) {
                        val trackParams = HotWordTrackParams.create(entity)
                        trackParams.setEventType(1)
                        trackParams.fillParams()
                        val params = trackParams.params
                        TrackLogUtil.logParams(
                            params,
                            StringBuilder("trackSearchCenterHotWordItemExposure: size --> "),
                            ", params --> ",
                            params,
                            "SearchCenterTrackDelegate"
                        )
                        TrackReporter.reportExposure(params)
                    }
                }
            }
            // Returns true once the row is checked, even if no child was fully visible.
            return true
        } else if (holderType == 3) {
            if (mViewModel == null) {
                return false
            }
            val item = mAdapter.data[position]
            if (item !is PickerListAppData) {
                return false
            }
            val value = mViewModel!!.mAllDataLoading?.value
            // Same row offset as in onAppItemClick. Under any other status nothing is reported and
            // false is returned.
            var cardShowRow: Int = -1
            if (value == SearchCenterDataStatus.Success) {
                cardShowRow = if (Device.inLargeScreenMode()) 5 else 4
            } else if (value == SearchCenterDataStatus.OnlyHasApp) {
                cardShowRow = 1
            }
            if (cardShowRow == -1) {
                return false
            }
            val pos = position - cardShowRow
            val trackParams = AppCellTrackParams.create(item, pos)
            trackParams.setEventType(1)
            trackParams.fillParams()
            val params = trackParams.params
            TrackLogUtil.logParams(
                params,
                StringBuilder("trackSearchCenterAppListCellExposure: pos --> ").append(pos).append(", size --> "),
                ", params --> ",
                params,
                "SearchCenterTrackDelegate"
            )
            TrackReporter.reportExposure(params)
        }
        return true
    }

    /**
     * Like the base class, each navigation-intercept query in this fragment returns false.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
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

    override fun isInterceptNavigate(
        fragmentId: Int,
        targetFragment: Fragment?,
        extras: Bundle?
    ): Boolean {
        return false
    }

    /**
     * If any status set pendingReport, returning to this page resets the class-level track state
     * and tracks the current page again. Accessibility focus then moves to the title.
     */
    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        if (mTrackDelegate.pendingReport) {
            SearchCenterTrackDelegate.reset()
            mTrackDelegate.trackCurrentPage()
        }
        setAccessibilityFocusable(R.id.tv_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // mTrackDelegate is handed to the lifecycle before super.onCreate runs. Keep that order
        // when editing this method.
        lifecycle.a(mTrackDelegate)
        super.onCreate(savedInstanceState)
    }

    /**
     * Observers and the first getData call start only after the enter animation. If the network
     * check in initView found no connection, no request is made and the error panel stays.
     */
    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        initViewModel()
        if (isNetworkConnected) {
            mViewModel?.getData()
        }
    }

    override fun onResume() {
        super.onResume()
        setAccessibilityFocusable(R.id.tv_title)
    }

    override fun onViewCreated(@NotNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Re-applies every drawable and color that depends on day or night mode. The progress drawable
     * is fetched again, sized to a mIndeterminateDrawableSize square when it is not null, and set
     * even if it is null.
     */
    override fun refreshUIWhenDayNightModeChange(isNight: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNight)
        val context = requireContext()
        mBackImageView.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.pa_picker_ic_back
            )
        )
        mTitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.pa_text_color_light_black_80_night_white_90
            )
        )
        ViewUtil.setBackground(mSearchLayout, R.drawable.pa_picker_home_search_bar)
        ViewUtil.setImageResource(mSearchIconView, R.drawable.pa_picker_home_ic_search)
        ViewUtil.setTextColor(mSearchHintView, R.color.pa_text_color_light_black_40_night_white_50)
        mAppList.refreshWhenDayNightModeChange()
        ViewUtil.setImageResource(mEmptyIcon, R.drawable.pa_ic_stock_empty_result)
        ViewUtil.setTextColor(mEmptyTitle, R.color.pa_color_light_black_night_white)
        ViewUtil.setImageResource(mErrorIcon, R.drawable.pa_ic_network_error_large)
        ViewUtil.setTextColor(mErrorTitle, R.color.pa_color_light_black_night_white)
        val drawable: Drawable? = ContextCompat.getDrawable(
            mProgressBar.getContext(),
            R.drawable.pa_ic_progress_bar_indeterminate
        )
        if (drawable != null) {
            drawable.setBounds(0, 0, mIndeterminateDrawableSize, mIndeterminateDrawableSize)
        }
        mProgressBar.setIndeterminateDrawable(drawable)
        ViewUtil.setTextColor(
            mLoadingText,
            R.color.pa_text_color_light_black_100_night_white_90
        )
        mFooterText.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.pa_text_color_light_black_80_night_white_50
            )
        )
        mFooterImg.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.pa_picker_ic_arrow_right
            )
        )
    }

    /**
     * Cancel visibility follows the fold state, using the same mapping as initView.
     */
    override fun resizeUIWhenFoldStatusChange(isNormalScreen: Boolean) {
        super.resizeUIWhenFoldStatusChange(isNormalScreen)
        setCancelButtonVisibility(isNormalScreen)
    }

    /**
     * When scrolling stops, saves the adapter position of the layout manager's first child into
     * the view model for restoreScrollPosition. With no children it saves NO_POSITION, which makes
     * the later restore skip.
     */
    private val mScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(@NotNull recyclerView: RecyclerView, newState: Int) {
            val state = newState == RecyclerView.SCROLL_STATE_IDLE
            val layoutManager: RecyclerView.LayoutManager? = mAppList.layoutManager
            if (state && layoutManager != null) {
                val childAt = layoutManager.getChildAt(0)
                if (childAt == null) {
                    mViewModel?.mRvFirstViewPosition = RecyclerView.NO_POSITION
                    return
                }
                mViewModel?.mRvFirstViewPosition = layoutManager.getPosition(childAt)
                PALog.i("PickerSearchCenterFragment", "onScrollStateChanged: Position: ${mViewModel?.mRvFirstViewPosition}")
            }
        }
    }

    /**
     * Handlers take the fragment as a parameter. The lambdas in initAdapterConfig and
     * initClickListener pass this.
     */
    companion object {
        /**
         * Reads the item from the fragment's own adapter, and only PickerListAppData items react
         * to a tap. Hot-word and other rows do nothing here.
         */
        private fun onAdapterItemClick(
            fragment: PickerSearchCenterFragment,
            adapter: BaseQuickAdapter<*, *>,
            i: Int
        ) {
            val item = fragment.mAdapter.data[i]
            if (item is PickerListAppData) {
                fragment.onAppItemClick(i, item)
            }
        }

        /**
         * Relies on the view model being present. initAdapterConfig installs the load-more hook
         * only when it is.
         */
        private fun onLoadMoreRequested(fragment: PickerSearchCenterFragment) {
            fragment.mViewModel!!.loadMoreAppData()
        }

        private fun onBackButtonClick(fragment: PickerSearchCenterFragment, view: View) {
            fragment.requireActivity().onBackPressed()
        }

        /**
         * Reports a click with SearchBarTrackParams(7), the same 7 that the classic entrance
         * passes, then opens the search page with this fragment's openSource.
         */
        private fun onSearchBarClick(fragment: PickerSearchCenterFragment, view: View) {
            PALog.d("SearchCenterTrackDelegate", "trackSearchCenterSearchBarClick: ")
            val trackParams = SearchBarTrackParams(7)
            trackParams.setEventType(2)
            trackParams.fillParams()
            TrackReporter.reportClick(trackParams.params)
            PickerNavigator.openSearchPage(
                fragment.context,
                fragment, fragment.openSource, null
            )
        }

        /**
         * Logs and reports the click, then opens the classic page through the hosting picker
         * activity.
         */
        private fun onClassicEntranceClick(fragment: PickerSearchCenterFragment, view: View) {
            PALog.d("SearchCenterTrackDelegate", "trackSearchCenterClassicEntranceClick: ")
            val trackParams = ClassicEntranceTrackParams.create(null, 7)
            trackParams.setEventType(2)
            trackParams.fillParams()
            val params = trackParams.params
            TrackLogUtil.logParams(
                params,
                StringBuilder("trackClassicEntranceClick: size is "),
                ", ",
                params,
                "PickerTracker"
            )
            TrackReporter.reportClick(params)
            PickerNavigator.openClassicPage(fragment.mPickerActivity)
        }

        private fun onNavigatorEntranceClick(fragment: PickerSearchCenterFragment, view: View) {
            fragment.getFragmentNavigator()?.open(1001)
        }
    }
}
