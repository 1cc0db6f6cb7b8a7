/*
 * Shows a paged card list for a category landing page, with a filter bar above it that starts
 * hidden and appears after the first load. Filter options flow from the view model's LiveData into
 * the filter adapter. A user selection goes back to the view model, marks the track delegate as
 * landed and starts a reload. Load and paging callbacks are dropped unless the result's page id
 * matches the one in pageLocalInfo, which is set from the "pageUuid" argument on create and on
 * refresh. Page-open tracking depends on flags that onLoadCompleted and onLoadFailure set, and the
 * filter item style follows the list's scroll position.
 */
package com.miui.personalassistant.picker.business.category

import app.track2.AnalyticsTracker
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.ContentLayoutProvider
import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.PickerFilterPageObserveData
import com.miui.personalassistant.picker.business.filter.adapter.PickerCategoryFilterItemHelper
import com.miui.personalassistant.picker.business.filter.adapter.PickerFilterAdapter
import com.miui.personalassistant.picker.business.filter.adapter.PickerFilterPopupWindowHelper
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.bean.PagingResult
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.track.delegate.CategoryLandingTrackDelegate
import com.miui.personalassistant.picker.views.filter.FilterLayout
import com.miui.personalassistant.picker.views.filter.OnFilterSelectListener
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.RecyclerViewUtils
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.views.floating.TitleBarFloatingController
import app.prewarm.ViewHolderPrefetcherManager
import tracking.HomeTipClickTrack
import widget.util.BundleExtensions.safelyGetStringInt
import widget.util.ViewExtensions

private const val TAG = "PickerCategoryFilterFragment"

@ContentView(R.layout.pa_fragment_paging_list_clip)
class PickerCategoryFilterFragment : CardPagingListFragment<PickerCategoryFilterViewModel>() {

    private lateinit var mFilterLayout: FilterLayout
    private lateinit var mTitle: TextView
    private lateinit var mFilterAdapter: PickerFilterAdapter
    private lateinit var mCategoryFilterItemHelper: PickerCategoryFilterItemHelper
    /**
     * Replaced in onViewCreated by the "pageType" argument, or by -1 when that argument is absent,
     * so the initial 2 only holds before the view exists.
     */
    var mCurrentPageType: Int = 2
    /**
     * Built with this fragment and registered as a lifecycle observer in onCreate; its pageReady,
     * exposureReady and landed flags are driven by the load callbacks below.
     */
    private val mTrackDelegate = CategoryLandingTrackDelegate(this)

    override fun getViewModelClass(): Class<PickerCategoryFilterViewModel> =
        PickerCategoryFilterViewModel::class.java

    /**
     * True only on foldable devices; the base class chooses the view model's owner from this.
     */
    override fun isViewModelBindToActivity(): Boolean =
        DeviceUtils.isFoldableDevice()

    /**
     * Every interception hook in this group returns false, as does isInterceptNavigate below, so
     * this page never claims a navigation action.
     */
    override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false
    override fun isNavigateToFilterCanIntercept(): Boolean = false
    override fun isNavigateToListCanIntercept(): Boolean = false
    override fun isNavigateToDetailCanIntercept(): Boolean = false
    override fun isNavigateToSearchResultCanIntercept(): Boolean = false
    override fun isNavigateToSearchCenterCanIntercept(): Boolean = false
    override fun isNavigateToHomeCanIntercept(): Boolean = false
    override fun isNavigateToAppListCanIntercept(): Boolean = false
    override fun isNavigateToEditCanIntercept(): Boolean = false
    override fun isNavigateToImageTextCanIntercept(): Boolean = false
    override fun isInterceptNavigate(
        pickerAction: Int, f: Fragment?, args: Bundle?
    ): Boolean = false

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        // pageReady is first set in onLoadCompleted, so returning before any load has finished
        // tracks nothing; afterwards the open way is marked "internal" before page open and
        // exposure are sent again.
        if (mTrackDelegate.pageReady) {
            mTrackDelegate.fragment.pageLocalInfo.let {
                it?.fromPage = "internal"
            }
            mTrackDelegate.trackWaterfallPageOpen()
            mTrackDelegate.refreshPageExposure()
        }
        setAccessibilityFocusable(R.id.tv_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before super.onCreate so the delegate receives this fragment's lifecycle events
        // from creation onward.
        lifecycle.addObserver(mTrackDelegate)
        super.onCreate(savedInstanceState)
        setPageUuidFromArguments(arguments)
    }

    /**
     * Casts the root view, so this is only valid once the fragment's view exists.
     */
    override fun onCreateLayoutCreator(): ContentLayoutProvider = CategoryFilterLayoutCreator(
        view as ViewGroup
    )

    override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
        super.onConfigPrefetchPolicyForPhone(prefetchManager)
        // Adds one priority on top of the base phone policy; nothing is added when priorities is
        // null.
        prefetchManager.priorities?.add(36)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCurrentPageType = safelyGetStringInt(
            -1, "pageType", arguments
        )
        // Updates the adapter only when both the data and its options are non-null. mFilterAdapter
        // is assigned later in initFilterLayout; LiveData dispatches only once the view lifecycle
        // is started, which comes after this method returns.
        mViewModel.getFilterOptions().observe(viewLifecycleOwner) { data: PickerFilterPageObserveData? ->
            val options = data?.options
            if (data != null && options != null) {
                mFilterAdapter.notifyDataChange(options, data.selectIndex.toIntArray())
            }
        }
        mTitle = findViewById(R.id.tv_title)
        mBackBtn = findViewById(R.id.picker_fragment_back)
        RecyclerViewUtils.applyDefaultBackIconRtl(mBackBtn)
        checkIsShowBackImg(arguments)
        mBackBtn?.setOnClickListener { it: View? ->
            this.onBackPressed()
        }
        mBackBtn?.let {
            ViewExtensions.postWithDp40Offset(
                it
            )
        }
        RecyclerViewUtils.setImageResourceAndRtl(mBackBtn, R.drawable.pa_picker_ic_back)
        // The filter layout and helper must exist before the scroll listener starts calling
        // syncCategoryFilterStyle, though that method also guards against them being missing.
        initFilterLayout(view)
        attachCategoryFilterScrollListener()
        adapterEdgeToEdgeForPadding()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        attachIconFloating()
    }

    private fun attachIconFloating() {
        // Returns without attaching when either the back button or the list is absent; the
        // controller is tied to the view lifecycle.
        val backBtn = mBackBtn ?: return
        val listView = pagingListView ?: return
        TitleBarFloatingController.attach(
            viewLifecycleOwner,
            listView,
            listOf(backBtn)
        )
    }

    override fun onContentViewCreated(
        hasDetailSearchRequest: Boolean, contentView: RecyclerView
    ) {
        super.onContentViewCreated(hasDetailSearchRequest, contentView)
        // Exposure tracking is bound to the content RecyclerView as soon as it is created.
        mTrackDelegate.initPageExposure(contentView)
    }

    override fun onResume() {
        super.onResume()
        setAccessibilityFocusable(R.id.tv_title)
    }

    override fun onPagingFailure(data: Any?) {
        // A null or non-PagingResult value has a null page id, which only matches when the current
        // page id is also null.
        if (!isDataForCurrentPage(data as? PagingResult<Card>)) return
        super.onPagingFailure(data)
    }

    override fun onPagingCompleted(data: Any?) {
        if (!isDataForCurrentPage(data as? PagingResult<Card>)) return
        super.onPagingCompleted(data)
    }

    override fun onLoadFailure(data: Any?) {
        if (!isDataForCurrentPage(data as? PagingResult<Card>)) return
        super.onLoadFailure(data)
        // Clearing landed here means the next successful load counts as a page open even if a
        // filter change started the failed one.
        mTrackDelegate.exposureReady = true
        mTrackDelegate.landed = false
    }

    override fun onLoadCompleted(data: Any?) {
        if (!isDataForCurrentPage(data as? PagingResult<Card>)) return
        super.onLoadCompleted(data)
        val title = pageLocalInfo?.pageInfo?.pageTitle ?: ""
        // An empty title leaves the text already shown in the title view.
        if (!TextUtils.isEmpty(title)) {
            mTitle.text = title
            mTitle.contentDescription = title
        }
        // Shown here because initFilterLayout hides it until data arrives.
        mFilterLayout.setVisibility(View.VISIBLE)
        mTrackDelegate.exposureReady = true
        mTrackDelegate.pageReady = true
        // landed is true only when onSelectChange started this load, so filter reloads skip
        // page-open tracking; the flag is cleared in both cases.
        val isFilterChanged = mTrackDelegate.landed
        mTrackDelegate.landed = false
        if (isFilterChanged) {
            AppLogger.logDebug(
                "CategoryLandingTrackDelegate",
                "doTrackOnLoadCompleted: filter reload, skip page open"
            )
        } else {
            mTrackDelegate.trackWaterfallPageOpen()
        }
        // New content can change whether the list can still scroll up, so the filter style is
        // re-evaluated.
        syncCategoryFilterStyle()
    }

    override fun refresh(args: Bundle?) {
        // Cached filters are cleared before the base refresh. The page info changes only when the
        // new arguments carry a pageUuid; otherwise the old page id stays current for
        // isDataForCurrentPage.
        mViewModel.clearFilterCache()
        super.refresh(args)
        setPageUuidFromArguments(args)
    }

    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        mFilterLayout.onDayNightModeChanged()
        RecyclerViewUtils.setTextColorRes(mTitle, R.color.pa_miuix_on_surface)
        RecyclerViewUtils.setImageResourceAndRtl(mBackBtn, R.drawable.pa_picker_ic_back)
    }

    override fun onStop() {
        // Dismisses any open filter popup before the base class stops.
        mFilterAdapter.dismissFilterPopupWindow()
        super.onStop()
    }

    private fun initFilterLayout(view: View) {
        // When the layout is absent, none of the filter fields are assigned.
        val filterLayout = view.findViewById<FilterLayout>(R.id.pa_category_filter_layout) ?: return
        mFilterLayout = filterLayout
        // Hidden until the first page has loaded
        filterLayout.setVisibility(View.GONE)
        filterLayout.refreshLayout()
        filterLayout.setFilterSelectListener(object : OnFilterSelectListener {
            // Plain clicks are ignored; only a change of selection reloads data.
            override fun onItemClick(groupPos: Int, childPos: Int) = Unit

            override fun onSelectChange(groupPos: Int, childPos: Int) {
                // Tracked before the view model changes the options, so the names logged are the
                // ones shown when the user tapped.
                trackFilterTagClick(groupPos, childPos)
                mViewModel.changeFilterOptions(groupPos, childPos)
                mTrackDelegate.landed = true
                startLoadData()
            }

            // Selection is refused while mCurrentPageState equals 1.
            override fun isFilterSelectable(): Boolean = mCurrentPageState != 1
        })
        mCategoryFilterItemHelper = PickerCategoryFilterItemHelper()
        mFilterAdapter = PickerFilterAdapter(mCategoryFilterItemHelper, PickerFilterPopupWindowHelper())
        filterLayout.adapter = mFilterAdapter
        // The adapter's observer is set to the layout's listener before the adapter is attached to
        // the layout.
        mFilterAdapter.mFilterDataObserver = filterLayout.dataChangedListener
        mFilterAdapter.attachToFilterLayout(filterLayout)
    }

    private fun trackFilterTagClick(groupIndex: Int, childIndex: Int) {
        val filterData = mViewModel.getFilterOptions().value
        val options = filterData?.options
        // The first option of a group names the filter dimension
        val dimension = options?.getOrNull(groupIndex)?.getOrNull(0)?.name
        val option = options?.getOrNull(groupIndex)?.getOrNull(childIndex)?.name
        // The event is skipped when either index is out of range or either name is null or empty.
        if (dimension.isNullOrEmpty() || option.isNullOrEmpty()) {
            AppLogger.logDebug(
                TAG, "trackFilterTagClick: skip, group=$groupIndex, child=$childIndex"
            )
            return
        }
        AppLogger.logDebug(TAG, "trackFilterTagClick: dimension=$dimension, option=$option")
        val localInfo = pageLocalInfo
        val track = HomeTipClickTrack().apply {
            // Missing page or card types are sent as -1; missing ids, titles and open way are
            // passed as null.
            putPageType(localInfo?.pageInfo?.pageType ?: -1)
            putPageID(localInfo?.pageInfo?.pageId)
            putPageTitle(localInfo?.pageInfo?.pageTitle)
            putSourceCardType(localInfo?.sourceCard?.cardType ?: -1)
            putSourceCardID(localInfo?.sourceCard?.cardUuid)
            putSourceCardTitle(localInfo?.sourceCard?.cardTitle)
            putPageOpenWay(localInfo?.fromPage)
            putTrackParam(
                "click_element_type",
                dimension
            )
            putTrackParam("click_element_text", option)
            setTrackAction(2)
        }
        AppLogger.logDebug("PickerTracker", "trackCategoryFilterTagClick: " + track.trackParams)
        AnalyticsTracker.trackClickCommon(track.trackParams)
    }

    private fun setPageUuidFromArguments(args: Bundle?) {
        // Without a "pageUuid" argument the page info is left unchanged.
        val pageUuid = args?.getString("pageUuid") ?: return
        val pageType = safelyGetStringInt(
            -1, "pageType", args
        )
        // Nothing is stored when pageLocalInfo is null.
        pageLocalInfo?.pageInfo = PageInfo(pageUuid, pageType, "", "")
    }

    // Results of a page requested earlier are ignored once another page id is current
    private fun isDataForCurrentPage(pagingResult: PagingResult<Card>?): Boolean {
        val currentPageId = pageLocalInfo?.pageInfo?.pageId
        val resultPageId = pagingResult?.pageInfo?.pageId
        // For example, a current id "a" and a result id "b" fail the check, are logged and the
        // caller drops the result; both ids null pass.
        val matched = currentPageId == resultPageId
        if (!matched) Log.i(TAG, "isDataForCurrentPage: localPageId: $currentPageId")
        return matched
    }

    private fun attachCategoryFilterScrollListener() {
        val listView = pagingListView ?: return
        // Both movement and state changes resync the style, so the style tracks the list while it
        // is being dragged and once it settles.
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                syncCategoryFilterStyle()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                syncCategoryFilterStyle()
            }
        })
    }

    // Filter items switch to card style once the list is scrolled away from the top
    private fun syncCategoryFilterStyle() {
        // Scroll and load callbacks can run before initFilterLayout has assigned these fields, or
        // when the layout was missing.
        if (!::mCategoryFilterItemHelper.isInitialized || !::mFilterLayout.isInitialized) return
        val helper = mCategoryFilterItemHelper
        val filterLayout = mFilterLayout
        val listView = pagingListView ?: return
        // canScrollVertically(-1) is false only at the top, so a list at the top with scrollY 0
        // gives the plain style and any scroll down gives the card style.
        val useCardStyle = listView.canScrollVertically(-1) || listView.scrollY > 0
        // When setUseCardStyle returns false, existing children are not restyled.
        if (!helper.setUseCardStyle(useCardStyle)) return
        // Only the children currently attached to the filter layout are restyled.
        for (index in 0 until filterLayout.getChildCount()) {
            helper.applyItemStyle(filterLayout.getChildAt(index))
        }
    }
}
