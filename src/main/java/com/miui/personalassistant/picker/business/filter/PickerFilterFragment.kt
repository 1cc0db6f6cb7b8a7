/*
 * Shows the widget picker's filter page: a FilterLayout of option groups above a paged card list,
 * hosted either in the picker home or in the replace-widget activity. A choice flows from the
 * FilterLayout listener into the view model's changeFilterOptions and a fresh load. The view
 * model's mFilterOptions LiveData feeds the options and selected indexes back to
 * PickerFilterAdapter. Load callbacks drive analytics through FilterTrackDelegate, whose ready
 * flags gate page-exposure and click reporting, and they also choose the navigation-bar mode. In
 * replace mode the page uses a close icon, skips page animations, prewarms the list and, once a
 * card is picked, posts it on the EventBus and finishes the activity.
 */
package com.miui.personalassistant.picker.business.filter

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ContentLayoutProvider
import app.picker.card3.CardActionListener
import app.picker.card3.CardViewHolder
import app.picker.session.PickerSession
import app.prewarm.ViewHolderPrefetcherManager
import app.track2.AnalyticsTracker
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.filter.adapter.PickerCategoryFilterItemHelper
import com.miui.personalassistant.picker.business.filter.adapter.PickerFilterAdapter
import com.miui.personalassistant.picker.business.filter.adapter.PickerFilterPopupWindowHelper
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.stackedit.StackState
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.track.delegate.FilterTrackDelegate
import com.miui.personalassistant.picker.track.util.FilterSiftDimension
import com.miui.personalassistant.picker.util.PickerLayoutHelper
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.PopupWindowToast
import com.miui.personalassistant.picker.views.filter.FilterLayout
import com.miui.personalassistant.picker.views.filter.OnFilterSelectListener
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil
import com.miui.personalassistant.utils.FilterWidgetReplaceData
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.WindowUtil
import com.miui.personalassistant.views.floating.TitleBarFloatingController
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import event.EventBus
import com.miui.personalassistant.utils.FeatureFlags
import filterclick.FilterClickTrackParams
import filterclose.FilterCloseTrackParams
import miuix.smooth.SmoothFrameLayout2
import app.picker.session.PickerConfig
import tracklog.TrackLogHelper
import widget.util.ViewExtensions

/**
 * True only when the context is a PickerReplaceWidgetActivity itself; a ContextWrapper around that
 * activity gives false.
 */
fun isReplaceWidget(context: Context): Boolean = context is PickerReplaceWidgetActivity

@ContentView(R.layout.pa_fragment_paging_list_clip)
public class PickerFilterFragment : CardPagingListFragment<PickerFilterViewModel>(), CardActionListener {
    /**
     * Only created in replace mode, by startDoubleColumnPrewarmIfReplace. It is stopped and
     * cleared when a load completes or the view is destroyed, and only stopped on a load failure
     * or a configuration change.
     */
    private var mDoubleColumnPrewarmer: ReplacePageDoubleColumnPrewarmer? = null

    /**
     * Created in onViewCreated and shared with syncCategoryFilterStyle, which checks isInitialized
     * because scroll and load callbacks can arrive early.
     */
    private lateinit var mCategoryFilterItemHelper: PickerCategoryFilterItemHelper

    /**
     * Assigned in onViewCreated. The mFilterOptions observer registered in onCreate relies on it,
     * which works because a LiveData observer bound to the fragment only receives values once the
     * fragment is started, after its view exists.
     */
    private lateinit var mFilterAdapter: PickerFilterAdapter

    private lateinit var mFilterLayout: FilterLayout

    private lateinit var mSmoothBody: SmoothFrameLayout2

    /**
     * Set once in onCreate from the hosting activity's type, before super.onCreate, so every later
     * callback reads the same value.
     */
    private var mIsReplace = false // 是否是替换widget

    private lateinit var mStubTitle: View

    private lateinit var mTitle: TextView

    /**
     * Added as a lifecycle observer in onCreate. Its exposureReady, pageReady and filterReady
     * flags are set by the load callbacks and by the filter listener below.
     */
    private val mTrackDelegate = FilterTrackDelegate(this)

    /**
     * Action 2 from the activity closes any open filter popup; other actions are ignored. These
     * actions arrive because shouldReceiveActivityActions returns true.
     */
    override fun onActivityActionsReceived(action: Int) {
        if (action == 2) {
            onGestureSlideUp()
        }
    }

    override fun getViewModelClass(): Class<PickerFilterViewModel> {
        return PickerFilterViewModel::class.java
    }

    /**
     * This page never intercepts navigation: this check, every other isNavigateTo check and
     * isInterceptNavigate all return false.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToDetailCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToEditCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToAppListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToImageTextCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isInterceptNavigate(
        fragmentTag: Int,
        fragment: Fragment?,
        bundle: Bundle?
    ): Boolean {
        return false
    }

    /**
     * After the base policy is applied, the prefetch priorities are replaced by the list [102, 8],
     * in that order.
     */
    override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        val priorities = ArrayList<Int>()
        priorities.add(102)
        priorities.add(8)
        prefetchManager.priorities = priorities
    }

    public override fun shouldReceiveActivityActions(): Boolean {
        return true
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // Nothing is re-reported until a first load has finished or failed, because only
        // onLoadCompleted and onLoadFailure set exposureReady.
        if (!mTrackDelegate.exposureReady) {
            return
        }
        // Coming back to this page records open way 3 on both the delegate and the page-local info
        // before the open event and the exposure are sent again.
        mTrackDelegate.pageOpenWay = 3
        mTrackDelegate.fragment.pageLocalInfo?.fromPage = mTrackDelegate.pageOpenWay
        FilterTrackDelegate.trackFilterPageOpen(mTrackDelegate.pageOpenWay)
        mTrackDelegate.refreshPageExposure()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The replace flag and the track delegate observer are both set up before super.onCreate
        // runs.
        mIsReplace = isReplaceWidget(requireContext())
        lifecycle.addObserver(mTrackDelegate)
        super.onCreate(savedInstanceState)
        if (mIsReplace) {
            arguments?.let {
                // The open source is read from the arguments only in replace mode, with 1 as the
                // default. onCardReplaceBtnClick later turns any value other than 1 into EventBus
                // first argument 2.
                mOpenSource = it.getInt("openSource", 1)
            }
        }
        // Each emission replaces the adapter's options and selected indexes, with selectIndex
        // converted to a new IntArray each time.
        mViewModel.mFilterOptions.observe(this) { data: PickerFilterPageObserveData ->
            mFilterAdapter.notifyDataChange(data.options, data.selectIndex.toIntArray())
        }
    }

    public override fun onCreateLayoutCreator(): ContentLayoutProvider {
        // view is the fragment root and is cast to ViewGroup, so this must run after the view
        // exists. The returned creator supplies only a custom head layout.
        return PickerFilterLayoutCreator(view as ViewGroup)
    }

    public override fun onContentViewCreated(hasDetailSearchRequest: Boolean, pagingView: RecyclerView) {
        super.onContentViewCreated(hasDetailSearchRequest, pagingView)
        // The delegate starts tracking exposure on the list. Two scroll listeners follow: one for
        // pad and foldable keyboards, one that keeps the filter item style in step with the list's
        // scroll position.
        mTrackDelegate.initPageExposure(pagingView)
        setupHideSoftBoardScrollListener(pagingView)
        setupCategoryFilterScrollListener(pagingView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The prewarmer is stopped before the base class reacts to the new configuration; stop
        // receives true unless mCurrentPageState is 2.
        mDoubleColumnPrewarmer?.stop(mCurrentPageState != 2)
        super.onConfigurationChanged(newConfig)
        // The nav bar mode is recomputed because the choice depends on whether the list now sits
        // at its bottom.
        updateNavBar(isListAtBottom())
    }

    override fun onEmptyViewCreated(isDefaultType: Boolean) {
        super.onEmptyViewCreated(isDefaultType)
        emptyStateView?.let {
            it.iconView.visibility = View.VISIBLE
            it.setTitle(requireContext().getString(R.string.pa_picker_search_result_empty))
        }
    }

    override fun onErrorViewCreated(isDefaultType: Boolean) {
        super.onErrorViewCreated(isDefaultType)
        errorViewController?.let {
            val isReplace = mViewModel.mIsReplace
            // The outer error view is visible only when the view model is in replace mode, and
            // gone otherwise.
            it.outerView?.visibility = if (isReplace) View.VISIBLE else View.GONE
        }
    }

    /**
     * On a fold change the views are re-laid out and the adapter is told whether the filter item
     * must be clicked again (in replace mode or on a pad). Any popup toast is also dismissed.
     */
    public override fun onFoldStatusChange(isPad: Boolean) {
        super.onFoldStatusChange(isPad)
        adjustViewParams(isPad)
        mFilterAdapter.onGartaRioChange(isPad, isNeedReClickFilterItem())
        PopupWindowToast.dismissPopup()
    }

    /**
     * The default isNormalScreen is read at call time, while onFoldStatusChange passes its own
     * flag. Corner radii are set first and the filter layout is refreshed, and the stub title is
     * resized only in replace mode. In full pad layout the stub title gets the filter height, top
     * padding and bottom margin. Otherwise it gets the phone height, a top margin and zero
     * padding, and layout_head's top margin becomes 0.
     */
    private fun adjustViewParams(isPadFull: Boolean = isNormalScreen) {
        PickerLayoutHelper.setLayoutCornerRadii(
            mSmoothBody, isPadFull,
            PickerViewUtils.isHyperMaterialSupported(requireContext())
        )
        mFilterLayout.refreshLayout()
        if (mIsReplace) {
            flattenInnerCornerForSheet(isPadFull)
            if (isPadFull) {
                ViewUtil.setSizeRes(-1, R.dimen.pa_replace_widget_filter_stub_title_height, mStubTitle)
                val padding_left: Int = mStubTitle.paddingLeft
                val padding_top: Int = resources
                    .getDimensionPixelSize(R.dimen.pa_replace_widget_filter_stub_title_padding_top)
                val padding_right: Int = mStubTitle.paddingRight
                val padding_bottom: Int = mStubTitle.paddingBottom
                mStubTitle.setPadding(
                    padding_left,
                    padding_top,
                    padding_right,
                    padding_bottom
                )
                ViewUtil.setMarginsRes(
                    mStubTitle, -1, -1, -1,
                    R.dimen.pa_replace_widget_filter_stub_title_margin_bottom
                )
            } else {
                ViewUtil.setMarginsRes(
                    mStubTitle,
                    -1,
                    R.dimen.pa_replace_widget_stub_title_margin_top,
                    -1,
                    -1
                )
                mStubTitle.setPadding(0, 0, 0, 0)
                ViewUtil.setSizeRes(-1, R.dimen.pa_replace_widget_stub_title_height, mStubTitle)
                // view is null after the view is destroyed, and then layout_head is left as it is.
                val v = view
                if (v != null) {
                    val layoutHead = v.findViewById<View>(R.id.layout_head)
                    if (layoutHead != null) {
                        ViewUtil.setMarginPixels(layoutHead, -1, 0, -1, -1)
                    }
                }
            }
        }
    }

    /**
     * True in replace mode or on a pad.
     */
    private fun isNeedReClickFilterItem(): Boolean {
        return mIsReplace || DeviceUtil.isPad()
    }

    fun onGestureSlideUp() {
        mFilterAdapter.dismissFilterPopupWindow()
    }

    /**
     * Reapplies the filter layout colors, the title color, the back icon and the material
     * background for the new day or night mode.
     */
    override fun refreshUIWhenDayNightModeChange(isDark: Boolean) {
        super.refreshUIWhenDayNightModeChange(isDark)
        mFilterLayout.onDayNightModeChanged()
        ViewUtil.setTextColorRes(mTitle, R.color.pa_text_color_light_black_100_night_white_90)
        setBackImageResource()
        PickerViewUtils.updateHyperMaterial(requireContext(), mSmoothBody)
        if (mIsReplace) {
            mBackBtn?.setImageResource(R.drawable.pa_picker_ic_close)
        }
    }

    /**
     * Only the call from onViewCreated passes replace = true, which in replace mode also sizes the
     * back button and sets its start margin. Replace mode always shows the close icon; otherwise
     * the back arrow is set through setImageResourceAndRtl.
     */
    private fun setBackImageResource(replace: Boolean = false) {
        if (mIsReplace) {
            if (replace) {
                ViewUtil.setSizeRes(
                    R.dimen.pa_edit_maml_back_icon_size,
                    R.dimen.pa_edit_maml_back_icon_size,
                    mBackBtn
                )
                ViewUtil.setMarginsRes(
                    mBackBtn, R.dimen.pa_edit_maml_back_icon_margin_start,
                    -1, -1, -1
                )
            }
            mBackBtn?.setImageResource(R.drawable.pa_picker_ic_close)
        } else {
            ViewUtil.setImageResourceAndRtl(mBackBtn, R.drawable.pa_picker_ic_back)
        }
    }

    /**
     * Does nothing when there is no activity or it is finishing or destroyed. The replace activity
     * on a large foldable always gets the API 35 display flags. Otherwise, in both picker
     * activities, a list at its bottom or page state 4 gets those flags and any other state goes
     * edge to edge; for example, a list mid-scroll in state 0 calls setEdgeToEdge. Other hosts
     * fall back to the base behavior.
     */
    public override fun updateNavBar(isListAtBottom: Boolean) {
        if (activity != null) {
            if (activity?.isFinishing == true) {
                return
            }
            if (activity?.isDestroyed == true) {
                return
            }
            val currentActivity = activity
            if (currentActivity is PickerReplaceWidgetActivity) {
                if (DeviceUtil.isFoldableDevice() && DeviceUtil.isLargeScreen()) {
                    WindowUtil.addDisplayFlagsForApi35(currentActivity)
                } else {
                    if (isListAtBottom || mCurrentPageState == 4) {
                        WindowUtil.addDisplayFlagsForApi35(currentActivity)
                    } else {
                        WindowUtil.setEdgeToEdge(currentActivity)
                    }
                }
            } else if (currentActivity is PickerHomeActivity) {
                if (isListAtBottom || mCurrentPageState == 4) {
                    WindowUtil.addDisplayFlagsForApi35(currentActivity)
                } else {
                    WindowUtil.setEdgeToEdge(currentActivity)
                }
            } else {
                super.updateNavBar(isListAtBottom)
            }
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireViewById throws if the layout lacks these ids, and the findViewById results below
        // are cast directly, so the layout must hold all of them.
        mSmoothBody = view.requireViewById(R.id.picker_fragment_smooth_body)
        mStubTitle = view.requireViewById(R.id.stub_title)
        mTitle = findViewById(R.id.tv_title) as TextView
        mTitle.text = resources.getString(R.string.pa_picker_search_card_filter_button_text)
        mBackBtn = findViewById(R.id.picker_fragment_back) as ImageView
        ViewUtil.applyDefaultBackIconRtl(mBackBtn)
        mBackBtn?.contentDescription = resources.getString(R.string.pa_accessibility_picker_back)
        checkIsShowBackImg(arguments)
        // Logs both replace flags and reports the quit event with the current sift texts, the
        // component count (0 when retryCount is null) and the open way. It then pops back only
        // when neither the fragment nor the view model is in replace mode, and otherwise finishes
        // the whole activity.
        mBackBtn?.setOnClickListener {
            Log.i(
                "PickerFilterFragment", "back/X clicked, fragmentIsReplace=" + mIsReplace +
                        ", vmIsReplace=" + mViewModel.mIsReplace
            )
            // 上报筛选页关闭事件
            val pageOpenWay = mTrackDelegate.pageOpenWay
            val closeParams = FilterCloseTrackParams()
            closeParams.putTip("603.27.0.1.22475")
            closeParams.putCurrentColorSiftResult(PickerConfig.lastText)
            closeParams.putCurrentSizeSiftResult(PickerConfig.defaultText)
            closeParams.putCurrentTypeSiftResult(PickerConfig.pendingText)
            closeParams.putCurrentPaySiftResult(PickerConfig.sourceText)
            closeParams.putComponentQuantity(PickerConfig.retryCount ?: 0)
            closeParams.putPageOpenWay(pageOpenWay)
            val trackParams = closeParams.trackParams
            TrackLogHelper.logParams(
                "trackFilterPageClose: size --> ", ", params --> ", trackParams, trackParams.size,
                "FilterTrackDelegate"
            )
            AnalyticsTracker.trackEvent("quit", trackParams)
            if (!mViewModel.mIsReplace && !mIsReplace) {
                onBackPressed()
            } else {
                activity?.finish()
            }
        }
        ViewExtensions.postWithDp40Offset(mBackBtn)
        // Called with true here so that, in replace mode, the back button is also sized and
        // positioned.
        setBackImageResource(true)
        mFilterLayout = findViewById(R.id.pa_filter_filterLayout) as FilterLayout
        // Pad-portrait mode is set only on a pad held in portrait.
        mFilterLayout.setPadPort(DeviceUtil.isPad() &&
                DeviceUtil.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT)
        mFilterLayout.setReplace(mIsReplace)
        mFilterLayout.setFilterSelectListener(object : OnFilterSelectListener {
            override fun isFilterSelectable(): Boolean {
                // Filters cannot be picked while mCurrentPageState is 1.
                return mCurrentPageState != 1
            }

            override fun onItemClick(groupIndex: Int, childIndex: Int) {
                sendFragmentAction(7)
            }

            // Records the chosen group and child for the click event sent from onLoadCompleted,
            // updates the view model's selection, then reloads the list. filterReady makes the
            // next completed load report that click once.
            override fun onSelectChange(groupIndex: Int, childIndex: Int) {
                mTrackDelegate.filterReady = true
                mTrackDelegate.selectCount = groupIndex
                mTrackDelegate.sortCount = childIndex
                (mViewModel as PickerFilterViewModel).changeFilterOptions(groupIndex, childIndex)
                startLoadData()
            }
        })
        mCategoryFilterItemHelper = PickerCategoryFilterItemHelper()
        mFilterAdapter = PickerFilterAdapter(mCategoryFilterItemHelper, PickerFilterPopupWindowHelper())
        mFilterLayout.adapter = mFilterAdapter
        // The adapter is wired both ways: its data observer is the layout's change listener, and
        // it is attached to the layout it feeds.
        mFilterAdapter.mFilterDataObserver = mFilterLayout.dataChangedListener
        mFilterAdapter.attachToFilterLayout(mFilterLayout)
        // Uses isNormalScreen as the full-pad flag, since no flag is passed.
        adjustViewParams()
        initFilterPageOpenWay()
        PickerLayoutHelper.performEnterAnimationIfNeeded(this)
        mContentView?.setContentDescription(
            resources.getString(
                R.string.pa_picker_search_card_filter_button_text
            )
        )
        mContentView?.isClickable = false
        // The content container is announced with the filter title and is not clickable itself.
        modifyAccessibilityFocusable(mContentView, true, true)
        if (mIsReplace) {
            // Only below API 35 does replace mode call initNavBar here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                initNavBar()
            }
            PickerViewUtils.applyHyperMaterial(requireContext(), mSmoothBody)
        }
        adapterEdgeToEdgeForPadding()
        attachIconFloating()
    }

    private fun attachIconFloating() {
        // Returns without attaching anything when there is no paging list. Otherwise the back
        // button floats over the list for the view's lifetime, and prewarming starts in replace
        // mode.
        val recyclerView = pagingListView ?: return
        TitleBarFloatingController.attach(
            viewLifecycleOwner,
            recyclerView,
            listOfNotNull(mBackBtn)
        )
        startDoubleColumnPrewarmIfReplace(recyclerView)
    }

    private fun startDoubleColumnPrewarmIfReplace(recyclerView: RecyclerView) {
        if (!mIsReplace) return
        // Any previous prewarmer is stopped before a new one is made, so at most one runs per
        // fragment.
        mDoubleColumnPrewarmer?.stop()
        mDoubleColumnPrewarmer = ReplacePageDoubleColumnPrewarmer(recyclerView).also { it.start() }
    }

    private fun flattenInnerCornerForSheet(isPadFull: Boolean) {
        // Full pad layout keeps its corners. Otherwise the body loses its background, all eight
        // radii (x and y for four corners) become 0, and the fragment body stops clipping to an
        // outline.
        if (isPadFull) return
        mSmoothBody.background = null
        mSmoothBody.setCornerRadii(FloatArray(8) { 0f })
        getFragmentBody()?.let {
            it.clipToOutline = false
            it.outlineProvider = null
        }
    }

    private fun initFilterPageOpenWay() {
        // 根据来源初始化页面打开方式
        val pageOpenWay = when (PickerSession.tipSource) {
            20 -> 31
            21 -> 32
            else -> 33
        }
        mTrackDelegate.pageOpenWay = pageOpenWay
        pageLocalInfo?.fromPage = pageOpenWay
    }

    override fun onScreenOrientationChange(orientation: Int) {
        super.onScreenOrientationChange(orientation)
        // The filter layout is laid out again after the base class handles the new orientation.
        mFilterLayout.refreshLayout()
    }

    public override fun onLoadCompleted(data: Any?) {
        // Prewarming is stopped and dropped before the base class handles the data. After that
        // come page info, ready flags, exposure and the open event, then any pending filter click,
        // then filter styling and the nav bar mode.
        mDoubleColumnPrewarmer?.stop()
        mDoubleColumnPrewarmer = null
        super.onLoadCompleted(data)
        if (DeviceUtil.isFoldableDevice() && DeviceUtil.isLargeScreen()) {
            updateNavBarByContentDisplay()
        }
        setPageLocalInfo()
        mTrackDelegate.exposureReady = true
        mTrackDelegate.pageReady = true
        mTrackDelegate.refreshPageExposure()
        FilterTrackDelegate.trackFilterPageOpen(mTrackDelegate.pageOpenWay)
        if (mTrackDelegate.filterReady) {
            // Cleared first so that a later load with no new selection does not report the same
            // click again.
            mTrackDelegate.filterReady = false
            val viewModel = mTrackDelegate.fragment.viewModel
            if (viewModel != null) {
                val observeData = viewModel.mFilterOptions.value as PickerFilterPageObserveData?
                DebugLog.d(
                    "FilterTrackDelegate",
                    "trackFilterItemClick: groupIndex --> " + mTrackDelegate.selectCount +
                            ", childIndex --> " + mTrackDelegate.sortCount
                )
                if (observeData != null) {
                    // getOrNull on both levels makes an out-of-range group or child give a null
                    // name instead of throwing.
                    val itemName = observeData.options.getOrNull(mTrackDelegate.selectCount)
                        ?.getOrNull(mTrackDelegate.sortCount)?.name
                    val isReplaceOrStack = viewModel.mIsReplace || StackState.isStackEdit
                    val clickParams = FilterClickTrackParams()
                    clickParams.putComponentQuantity(PickerConfig.retryCount ?: 0)
                    clickParams.putPageOpenWay(mTrackDelegate.pageOpenWay)
                    clickParams.putTrackParam("click_size_sift_result", "")
                    clickParams.putTrackParam("click_colour_sift_result", "")
                    clickParams.putTrackParam("click_type_sift_result", "")
                    clickParams.putTrackParam("click_pay_sift_result", "")
                    // 替换或堆叠编辑时筛选维度不同
                    val dimensions = if (isReplaceOrStack) {
                        listOf(FilterSiftDimension.COLOUR, FilterSiftDimension.TYPE)
                    } else {
                        listOf(FilterSiftDimension.SIZE, FilterSiftDimension.PAY, FilterSiftDimension.TYPE)
                    }
                    when (dimensions.getOrNull(mTrackDelegate.selectCount)) {
                        FilterSiftDimension.SIZE -> clickParams.putTrackParam("click_size_sift_result", itemName)
                        FilterSiftDimension.COLOUR -> clickParams.putTrackParam("click_colour_sift_result", itemName)
                        FilterSiftDimension.TYPE -> clickParams.putTrackParam("click_type_sift_result", itemName)
                        FilterSiftDimension.PAY -> clickParams.putTrackParam("click_pay_sift_result", itemName)
                        null -> {}
                    }
                    val trackParams = clickParams.setTrackAction(2).trackParams
                    TrackLogHelper.logParams(
                        "trackFilterItemClick: size --> ", ", params --> ", trackParams, trackParams.size,
                        "FilterTrackDelegate"
                    )
                    AnalyticsTracker.trackClickCommon(trackParams)
                }
            }
        }
        pagingListView?.let { syncCategoryFilterStyle(it) }
        // Follows the same rule as updateNavBar, but for any activity type and without the
        // finishing checks.
        if (isListAtBottom() || mCurrentPageState == 4) {
            WindowUtil.addDisplayFlagsForApi35(activity)
        } else {
            WindowUtil.setEdgeToEdge(activity)
        }
    }

    override fun canUseAnim(forward: Boolean): Boolean {
        // Replace mode has no page animation, and shouldCallPageInAnimEndWhenNoAnimation returns
        // false there as well.
        if (mIsReplace) {
            return false
        }
        return super.canUseAnim(forward)
    }

    override fun shouldCallPageInAnimEndWhenNoAnimation(): Boolean {
        return !mIsReplace
    }

    private fun setPageLocalInfo() {
        // Page type 9 with empty strings; this runs after both successful and failed loads.
        val pageInfo = PageInfo("", 9, "", "")
        pageLocalInfo?.pageInfo = pageInfo
    }

    override fun onLoadFailure(error: Any?) {
        // A failure still marks exposure ready and sends the open event. pageReady is left as it
        // was, and the prewarmer is only stopped, not cleared.
        mDoubleColumnPrewarmer?.stop()
        super.onLoadFailure(error)
        setPageLocalInfo()
        mTrackDelegate.exposureReady = true
        mTrackDelegate.refreshPageExposure()
        FilterTrackDelegate.trackFilterPageOpen(mTrackDelegate.pageOpenWay)
    }

    /**
     * 监听列表滚动，在Pad和折叠屏幕上隐藏软键盘
     */
    private fun setupHideSoftBoardScrollListener(pagingView: RecyclerView) {
        // Only pad or foldable devices get this listener. A drag start on a screen that is not
        // normal sends fragment action 7, the same action sent when a filter item is clicked.
        if (!DeviceUtil.isPadOrFoldable()) return
        pagingView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && !isNormalScreen) {
                    sendFragmentAction(7)
                }
            }
        })
    }

    private fun setupCategoryFilterScrollListener(pagingView: RecyclerView) {
        pagingView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                syncCategoryFilterStyle(recyclerView)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                syncCategoryFilterStyle(recyclerView)
            }
        })
    }

    private fun syncCategoryFilterStyle(pagingView: RecyclerView) {
        // Returns early if a callback arrives before onViewCreated has set the helper and the
        // layout.
        if (!::mCategoryFilterItemHelper.isInitialized || !::mFilterLayout.isInitialized) return
        // Card style is used once the list is away from its top, that is, when it can scroll up or
        // scrollY is positive. Children are restyled only when setUseCardStyle returns true.
        val useCardStyle = pagingView.canScrollVertically(-1) || pagingView.scrollY > 0
        if (!mCategoryFilterItemHelper.setUseCardStyle(useCardStyle)) return
        for (index in 0 until mFilterLayout.childCount) {
            mCategoryFilterItemHelper.applyItemStyle(mFilterLayout.getChildAt(index))
        }
    }

    override fun onStop() {
        // Any open filter popup is dismissed whenever the page stops.
        mFilterAdapter.dismissFilterPopupWindow()
        super.onStop()
    }

    override fun refresh(newArguments: Bundle?) {
        mViewModel.clearMemoryData() // 刷新的时候清除内存数据
        super.refresh(newArguments)
    }

    /**
     * Delete and swap actions do nothing on this page.
     */
    override fun onCardDeleteBtnClick(position: Int, way: Int) {

    }

    override fun onCardSwapBtnTouch(viewHolder: CardViewHolder<RegularWidgetEntity, CardExtension>) {

    }

    override fun onDestroyView() {
        // The prewarmer was built on this view's RecyclerView, so it is stopped and dropped
        // together with the view.
        mDoubleColumnPrewarmer?.stop()
        mDoubleColumnPrewarmer = null
        super.onDestroyView()
    }

    override fun onCardReplaceBtnClick(itemInfo: ItemInfo) {
        // When the theme app CTA is not allowed, MaML items are refused with a tip (shown only in
        // the replace activity) and nothing is posted.
        if (!FeatureFlags.themeAppCtaAllowed && itemInfo is MaMlItemInfo) {
            val currentActivity = activity
            if (currentActivity is PickerReplaceWidgetActivity) {
                currentActivity.showThemeAppCtaNotAllowTip()
            }
        } else {
            val replaceParamHolder = mViewModel.getReplaceParamHolder()
            // With no replace parameters nothing happens. Otherwise the item goes out on the
            // EventBus together with the widget id, type and code: first argument 1 for open
            // source 1, and 2 for any other source. The activity then finishes.
            if (replaceParamHolder != null) {
                val replaceWidgetData = FilterWidgetReplaceData(
                    itemInfo, replaceParamHolder.miuiWidgetId,
                    replaceParamHolder.itemType, replaceParamHolder.implUniqueCode
                )
                EventBus.post(
                    if (mOpenSource != 1) {
                        2
                    } else {
                        1
                    }, 8, replaceWidgetData
                )
                activity?.finish()
            }
        }
    }
}
