/*
 * Runs the picker's left-hand navigation list, where each row is a tab whose selection opens the
 * matching page and sets a loading state on the activity-scoped CardStateViewModel. List data
 * comes from PickerNavViewModel: its mDataLoading LiveData drives onDataLoadStatusChanged, which
 * switches between the list, loading, error and permission panels and posts refresh runnables to
 * the RecyclerView. Loading only starts after the page-in animation ends and the installed-apps
 * permission check passes; later grants arrive as fragment message 1001 from the permission host.
 * mSelectPosition and mUserSelectedTab are shared by tab selection, the posted first-select
 * runnable and external actions (fragment actions, intercepted navigation, fold changes). Row
 * exposure is reported through ListExposureTracker calling back into onViewHolderExposed.
 */
package com.miui.personalassistant.picker.business.list.menu

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicMVVMFragment
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.base.bean.ViewModelMessage
import com.miui.personalassistant.base.viewmodel.DataLoadingState
import com.miui.personalassistant.picker.bean.PermissionGrantResult
import com.miui.personalassistant.picker.business.detail.PickerDetailFragment
import com.miui.personalassistant.picker.business.list.adapter.PickerNavAdapter
import com.miui.personalassistant.picker.business.list.viewmodel.PickerNavViewModel
import com.miui.personalassistant.picker.business.list.utils.PickerNavResources
import com.miui.personalassistant.picker.util.PickerNavigator2
import com.miui.personalassistant.picker.util.PermissionUtil
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.ViewUtil
import app.home.state.CardStateViewModel
import app.picker.session.PickerSession
import app.track2.AnalyticsTracker
import app.deeplink.DeeplinkRouter
import tracking.PickerClassicTrack
import tracking.TypeClickTrack
import app.picker.track.NavAppTrack
import app.picker.track.NavIndTrack
import picker.nav.track.RecommendTrackBuilder
import widget.util.ViewExtensions
import stateview.ErrorViewController
import stateview.LoadingViewController
import exposure.ExposureHelper
import paging.NavBarSpacingDecoration
import exposure.ListExposureTracker
import view.include.PermissionGrantHost
import exposure.info.ViewExposureCallback
import miuix.springback.view.SpringBackLayout
import java.lang.ref.WeakReference

@ContentView(R.layout.pa_picker_fragment_nav)
class PickerNavFragment : BasicMVVMFragment<PickerNavViewModel>(), ViewExposureCallback {
    /**
     * These lateinit views are all bound in onViewCreated, so any use before the view exists
     * throws.
     */
    private lateinit var mContainerView: View
    private lateinit var mSearch: LinearLayout
    private lateinit var mPermissionView: FrameLayout
    private lateinit var mSpringBack: SpringBackLayout
    private lateinit var mNavPageEmpty: FrameLayout
    private lateinit var mNavLoadingContainer: FrameLayout
    /**
     * Created in initPermissionGrantHost; the show* methods reach it with ?. so they are no-ops
     * before then.
     */
    private var mPermissionGrantHost: PermissionGrantHost? = null
    /**
     * Last known installed-apps permission state; onPermissionGrantResult reloads only when a
     * result changes it from false to true.
     */
    private var isPermissionGrant = false
    private lateinit var mRecycleView: RecyclerView
    private lateinit var mRecyclerViewAdapter: PickerNavAdapter
    private lateinit var mPickerFooter: View
    /**
     * Set whenever a tab is chosen with changeFragment true and consumed once by
     * scrollToFirstSelect, so a pending auto-selection does not override the user's choice.
     */
    private var mUserSelectedTab = false

    /**
     * Starts at -2, which no list index equals, so the first changeSelectPosition call never
     * returns early; it is reset to -2 after the classic entry is tapped and forced to -1 by
     * handleFragmentAction.
     */
    private var mSelectPosition = -2
    private lateinit var mCardExposureHelper: ExposureHelper

    private val mActivityViewModel: CardStateViewModel by activityViewModels()

    /**
     * Passed to PickerClassicTrack for every footer and classic-entry exposure; stays -1 when no
     * source is known.
     */
    private var mPageOpenWay = -1

    private lateinit var mRetryTextView: TextView

    private lateinit var mSearchIcon: ImageView
    private lateinit var mSearchText: TextView

    private lateinit var mFooterText: TextView
    private lateinit var mFooterImg: ImageView
    private var loadingViewController: LoadingViewController? = null
    private var errorViewController: ErrorViewController? = null

    override fun getViewModelClass(): Class<PickerNavViewModel> = PickerNavViewModel::class.java
    override fun isAddDragLine() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observed with the fragment as owner, not the view's, and the value is unwrapped with !!,
        // so a null state would throw.
        mViewModel.mDataLoading.observe(this) {
            onDataLoadStatusChanged(it!!)
        }
        // Tip source 10 always maps to open way 2; otherwise the intent extra is used, and a
        // missing activity or intent falls back to -1.
        if (PickerSession.tipSource == 10) {
            mPageOpenWay = 2
        } else mPageOpenWay = activity?.intent?.getIntExtra("picker_home_tip_source", -1) ?: -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mContainerView = view
        mSearch = view.requireViewById(R.id.pa_picker_nav_search)
        mPermissionView = view.requireViewById(R.id.picker_nav_permission_body)
        mSpringBack = view.requireViewById(R.id.pa_picker_nav_springBack)
        mNavLoadingContainer = view.requireViewById(R.id.panel_loading)
        mNavPageEmpty = view.requireViewById(R.id.panel_error)
        mPickerFooter = view.requireViewById(R.id.picker_nav_footer)
        // The adapter is given the view model's own list, so adapter positions and mItemList
        // indexes are the same numbers used by changeSelectPosition and onViewHolderExposed.
        mRecyclerViewAdapter = PickerNavAdapter(this, mViewModel.mItemList)
        mRecycleView = view.requireViewById(R.id.picker_fragment_nav_recycleView)

        mSearchIcon = view.requireViewById(R.id.pa_picker_nav_search_icon)
        mSearchText = view.requireViewById(R.id.pa_picker_nav_search_text)

        mFooterText = view.requireViewById(R.id.picker_list_app_footer_text)
        mFooterImg = view.requireViewById(R.id.picker_list_app_footer_more_img)

        mRetryTextView = view.requireViewById(R.id.btn_retry)
        errorViewController = ErrorViewController(view)
        loadingViewController = LoadingViewController(view)

        mRecycleView.setAdapter(mRecyclerViewAdapter)
        mRecycleView.setLayoutManager(LinearLayoutManager(activity))
        // No item animator, so the whole-list notifyDataSetChanged refreshes apply without change
        // animations.
        mRecycleView.setItemAnimator(null)

        mSearch.setOnClickListener(PickerNavClickListener(this, 0))

        mPickerFooter.setOnClickListener(PickerNavSelectClickListener(this, 0))

        // Retry calls the one-argument loadData, without openSource, unlike the permission paths.
        mRetryTextView.setOnClickListener {
            mViewModel?.loadData(it.context)
        }

        // The classic-widgets footer shows only when openSource is 2 on a non-foldable device; its
        // bottom spacing is a nav-bar margin unless the virtual-keyboard nav bar is shown, in
        // which case window-inset padding is used.
        if (openSource == 2 && !DeviceUtils.isFoldableDevice()) {
            mPickerFooter.setVisibility(View.VISIBLE)
            if (!isShowVirtualKeyBoardNav) {
                PickerViewUtils.applyNavBarBottomMargin(mPickerFooter)
            } else {
                ViewUtil.setWindowInsetsType(mPickerFooter.paddingBottom,mPickerFooter)
            }

            // The footer exposure is tracked here as the view is built, and onStart tracks it
            // again whenever the footer is visible.
            val trackParams = PickerClassicTrack.Factory.create(mPageOpenWay, 4).setTrackAction(1).trackParams
            Log.i(
                "PickerTracker", "trackClassicEntranceExpose: " + "size is " + trackParams.size + ", " + trackParams
            )
            AnalyticsTracker.trackExposeCommon(trackParams)
        } else {
            mPickerFooter.setVisibility(View.GONE)
            // Without the footer, the list itself takes the bottom inset padding and a spacing
            // decoration for the navigation bar.
            ViewUtil.setWindowInsetsType(mRecycleView.paddingBottom, mRecycleView)
            mRecycleView.addItemDecoration(NavBarSpacingDecoration(isShowVirtualKeyBoardNav))
        }

        // The tracker is bound to this fragment's lifecycle, holds the list only weakly and calls
        // back into onViewHolderExposed; checkExposure runs once straight away so rows already on
        // screen are counted.
        val exposureHelper = ExposureHelper()
        mCardExposureHelper = exposureHelper
        val tracker = ListExposureTracker()
        exposureHelper.tracker = tracker
        tracker.bindLifecycle(this)
        exposureHelper.tracker?.viewRef = WeakReference(mRecycleView)
        exposureHelper.tracker?.let {
            it.callback = this
            it.start()
        }
        exposureHelper.tracker?.checkExposure()

        initPermissionGrantHost()
        observeLiveData()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    private fun observeLiveData() {
        // Tied to viewLifecycleOwner so actions stop being handled once the view is destroyed;
        // each value goes to handleFragmentAction.
        mPickerActivity?.observeFragmentActionChannel(viewLifecycleOwner) { position ->
            handleFragmentAction(position)
        }
    }

    /**
     * Only page ways 3 and 5 with data can be intercepted: the tab is found by pageUuid, or by
     * appPackage when pageUuid is empty (pageUuid "" and appPackage "x" look up "x"). When found,
     * the tab is highlighted without opening a page, the bundle is told to hide the back image,
     * and true stops the navigation.
     */
    override fun isInterceptNavigate(pageWay: Int, nextPage: Fragment?, pageData: Bundle?): Boolean {
        val isIntercept = pageData != null && (pageWay == 3 || pageWay == 5)
        if (isIntercept) {
            var pageUuid = pageData!!.getString("pageUuid")?: ""
            val appPackage = pageData.getString("appPackage")?: ""

            if (pageUuid.isEmpty()) pageUuid = appPackage

            val canScrollToTarget = if (pageUuid.isNotEmpty()) {
                tryFindAndScrollToTargetPosition(pageUuid)
            } else {
                false
            }
            if (canScrollToTarget) {
                pageData.putBoolean("key_is_show_back_img", false)
            }
            return canScrollToTarget
        }
        return isIntercept
    }

    companion object {
        /** Run by MenuActionRunnable (action 0): selects and shows the tab of the given key. */
        @JvmStatic
        fun tryScrollToAppPackage(fragment: PickerNavFragment, key: String) {
            fragment.tryFindAndScrollToTargetPosition(key)
        }

        /** The search bar's click (PickerNavClickListener, action 0). */
        @JvmStatic
        fun openNavigatorPage(fragment: PickerNavFragment, view: View) {
            fragment.openSearch()
        }

        /** The classic-widgets footer's click (PickerNavSelectClickListener, action 0). */
        @JvmStatic
        fun onClassicEntranceClick(fragment: PickerNavFragment, view: View) {
            // Unlike the footer exposure, the click is tracked with a null open way.
            val trackParams = PickerClassicTrack.Factory.create(null, 4).setTrackAction(2).trackParams
            Log.i(
                "PickerTracker", "trackClassicEntranceClick: " + "size is " + trackParams.size + ", " + trackParams
            )
            AnalyticsTracker.trackClickCommon(trackParams)
            PickerNavigator2.openClassicPicker(fragment.mPickerActivity)
        }

        /** Refreshes the list and re-selects the first selected tab when one is set (PickerNavRunnable, action 0). */
        @JvmStatic
        fun runNotifyNavDataChanged(fragment: PickerNavFragment) {
            with(fragment) {
                mRecyclerViewAdapter.notifyDataSetChanged()


                // Re-selects only when the view model has both a first-select key and a resolved
                // position; this highlights the row but does not scroll to it.
                if (mViewModel != null && mViewModel.mFirstSelectUnicode.isNotEmpty() && mViewModel.mFirstSelectPosition >= 0) {
                    mRecyclerViewAdapter.changeSelectPosition(mViewModel.mFirstSelectPosition)
                }
            }
        }

        /** Runs the posted first-tab selection (StackRunnable, action 2). */
        @JvmStatic
        fun runScrollToFirstSelect(fragment: PickerNavFragment) {
            fragment.scrollToFirstSelect.run()
        }

        /** Hands a permission grant result to the pages (PermissionResultConsumer). */
        @JvmStatic
        fun dispatchPermissionGrantResult(fragment: PickerNavFragment, result: PermissionGrantResult) {
            // Posted to all pages with action 1001; this fragment receives it too through
            // onFragmentMessageAccepted, since shouldAcceptFragmentMessage returns true.
            fragment.getPickerActivity()?.postToFragments(1001, result)
        }
    }

    /**
     * A negative position from findPosition means no tab matches the key. A match is only
     * highlighted (changeFragment false), so no page opens and mUserSelectedTab is left unchanged,
     * then the list scrolls to it.
     */
    private fun tryFindAndScrollToTargetPosition(key: String): Boolean {
        val pos = mViewModel.findPosition(key)
        if (pos >= 0) {
            changeSelectPosition(pos, false)
            mRecycleView.scrollToPosition(pos)
            return true
        }
        return false
    }

    /**
     * Way 1 highlights the first row without opening its page; ways 3 and 5 only store the key the
     * view model resolves into mFirstSelectPosition; any other way is ignored.
     */
    fun onPickerFirstNavigatePage(pageWay: Int, pageData: Bundle?) {
        when (pageWay) {
            1 -> {
                changeSelectPosition(0, false)
            }

            3 -> {
                mViewModel.mFirstSelectUnicode = pageData?.getString("pageUuid") ?: ""
            }

            5 -> {
                mViewModel.mFirstSelectUnicode = pageData?.getString("packageName") ?: ""
            }

            else -> {
            }
        }
    }

    private fun openSearch() {
        // The click is tracked before the search page is opened through the fragment navigator.
        val trackParams = TypeClickTrack(4).setTrackAction(2).trackParams
        AnalyticsTracker.trackClickCommon(trackParams)
        getFragmentNavigator()?.openSearch(this@PickerNavFragment, null)
    }


    /**
     * With changeFragment true, the row at selectPosition must exist in mItemList, and its content
     * type picks the page: -2 opens home with state 4, -4 opens home with state 10, others open an
     * app list (state 6) or follow the row's deeplink (state 5). mUserSelectedTab is set before
     * the duplicate check, so reselecting the current tab still marks a user choice.
     */
    fun changeSelectPosition(selectPosition: Int, changeFragment: Boolean = true) {
        if (changeFragment) {
            mUserSelectedTab = true
        }
        if (mSelectPosition == selectPosition) {
            return
        }
        mSelectPosition = selectPosition
        if (changeFragment) {
            val content = mViewModel.mItemList[selectPosition]
            val contentType = content.contentType
            if (contentType == -2) {
                getFragmentNavigator()?.openHome(this@PickerNavFragment, null)
                mActivityViewModel.setLoadingState(4)
            } else if (contentType == -4) {
                // Whether the home fragment exists must be read before openHome adds it. When
                // it is new, the pending transaction is run at once so the fragment is attached
                // before loading state 10 is set.
                val showHome =
                    getFragmentNavigator()?.fragmentManager?.findFragmentByTag("picker_fragment_home") == null
                getFragmentNavigator()?.openHome(this@PickerNavFragment, null)
                if (showHome) {
                    getFragmentNavigator()?.fragmentManager?.executePendingTransactions()
                }
                mActivityViewModel.setLoadingState(10)
            } else {
                // A row without expandContent gets an empty package and so takes the deeplink
                // branch.
                val appPackage = (content.expandContent)?.appPackage ?: ""
                if (appPackage == "classic_widget_entry") {
                    val trackParams = PickerClassicTrack.Factory.create(null, 4).setTrackAction(2).trackParams
                    Log.i(
                        "PickerTracker", "trackClassicEntranceClick: " + "size is " + trackParams.size + ", " + trackParams
                    )
                    AnalyticsTracker.trackClickCommon(trackParams)
                    PickerNavigator2.openClassicPicker(mPickerActivity)
                    // The classic entry opens another picker instead of a page, so the selection
                    // is reset to -2 and the method returns before the adapter highlights it;
                    // tapping it again therefore is not swallowed by the duplicate check.
                    mSelectPosition = -2
                    return
                }

                if (appPackage.isNotEmpty()) {
                    val bundle = Bundle()
                    bundle.putBoolean("key_is_show_back_img", false)
                    bundle.putString("appPackage", appPackage)
                    DeeplinkRouter.putPageFrom(this, bundle)
                    getFragmentNavigator()?.openAppList(this@PickerNavFragment, bundle)
                    // The app-list page is opened without a back image and with the calling page
                    // recorded by DeeplinkRouter.
                    mActivityViewModel.setLoadingState(6)
                } else {
                    val deeplink = (content.expandContent)?.deeplink
                    val bundle = Bundle()
                    bundle.putBoolean("key_is_show_back_img", false)
                    DeeplinkRouter.navigate(this, deeplink, bundle)
                    mActivityViewModel.setLoadingState(5)
                }
            }

        }
        // Runs for both highlight-only and page-switching selections, but not for the classic
        // entry.
        mRecyclerViewAdapter.changeSelectPosition(selectPosition)
    }

    /**
     * States arriving while the activity is finishing or destroyed are dropped. Each state except
     * Loading also calls postCompleteDelegateLoading(1).
     */
    private fun onDataLoadStatusChanged(loadingState: DataLoadingState) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            DebugLog.e("PickerNavFragment", "onDataLoadStatusChanged: activity is destroyed")
            return
        }
        when (loadingState) {
            is DataLoadingState.Loading -> showDataLoading()
            is DataLoadingState.Success -> {
                showDataSuccess(loadingState.hasData)
                postCompleteDelegateLoading(1)
            }
            DataLoadingState.Empty -> {
                showEmpty()
                postCompleteDelegateLoading(1)
            }
            is DataLoadingState.Error -> {
                showDataError()
                postCompleteDelegateLoading(1)
            }
            DataLoadingState.Failed -> {
                showNetError()
                postCompleteDelegateLoading(1)
            }
        }
    }

    /**
     * showNetError, showDataError and showEmpty set the same panel state: list hidden, loading
     * hidden, error panel shown and permission host gone.
     */
    private fun showNetError() {
        mSpringBack.visibility = View.INVISIBLE
        mNavLoadingContainer.visibility = View.INVISIBLE
        mNavPageEmpty.visibility = View.VISIBLE
        mPermissionGrantHost?.setVisibility(View.GONE)
    }

    private fun showDataError() {
        mSpringBack.visibility = View.INVISIBLE
        mNavLoadingContainer.visibility = View.INVISIBLE
        mNavPageEmpty.visibility = View.VISIBLE
        mPermissionGrantHost?.setVisibility(View.GONE)
    }

    private fun showEmpty() {
        mSpringBack.visibility = View.INVISIBLE
        mNavLoadingContainer.visibility = View.INVISIBLE
        mNavPageEmpty.visibility = View.VISIBLE
        mPermissionGrantHost?.setVisibility(View.GONE)
    }

    /**
     * The list is made INVISIBLE rather than GONE, keeping its layout while the loading panel
     * shows.
     */
    private fun showDataLoading() {
        mSpringBack.visibility = View.INVISIBLE
        mNavLoadingContainer.visibility = View.VISIBLE
        mNavPageEmpty.visibility = View.INVISIBLE
        mPermissionGrantHost?.setVisibility(View.GONE)
    }

    // Refreshes the list and, unless the user picked a tab, selects and scrolls to the first selected tab
    private var scrollToFirstSelect: Runnable = Runnable {
        mRecyclerViewAdapter.notifyDataSetChanged()
        // A user choice made before this runs wins once: the flag is cleared and the first-select
        // tab is neither highlighted nor scrolled to.
        if (mUserSelectedTab) {
            mUserSelectedTab = false
        } else if (mViewModel != null && mViewModel.mFirstSelectPosition >= 0) {
            mRecyclerViewAdapter.changeSelectPosition(mViewModel.mFirstSelectPosition)
            mRecycleView.scrollToPosition(mViewModel.mFirstSelectPosition)
        }
    }

    // Refreshes the list and re-selects the first selected tab when one is set
    private var notifyNavDataChanged: Runnable = PickerNavRunnable(this, 0)

    /**
     * Both runnables are posted rather than run, so the adapter refresh happens on a later
     * main-thread pass after the panels switch; onDestroy removes any still pending.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showDataSuccess(hasData: Boolean) {
        mSpringBack.visibility = View.VISIBLE
        mNavLoadingContainer.visibility = View.INVISIBLE
        mNavPageEmpty.visibility = View.INVISIBLE
        mPermissionGrantHost?.setVisibility(View.GONE)
        // Success with data takes the refresh that only highlights the first-select tab; success
        // without data takes scrollToFirstSelect, which also scrolls and respects
        // mUserSelectedTab.
        if (hasData) {
            mRecycleView.post(notifyNavDataChanged)
        } else {
            mRecycleView.post(scrollToFirstSelect)
        }
    }

    /**
     * Returns false only for a position past the end of mItemList; every other position returns
     * true, and view types other than -4, -2, 1 and 4 are reported without tracking.
     */
    override fun onViewHolderExposed(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        if (position > mViewModel.mItemList.size - 1) {
            DebugLog.i("PickerNavFragment", "exposed data error, position = $position but list size is ${mViewModel.mItemList.size}")
            return false
        }
        when (holder.itemViewType) {
            -4 -> {
                // The two home-type rows (-4 and -2) send the same recommend exposure, differing
                // only in whether the row is the selected one.
                val isSelected = position == mSelectPosition

                val track = RecommendTrackBuilder()
                track.setIfSelected(isSelected)
                AnalyticsTracker.trackExposeCommon(track.setTrackAction(1).trackParams)
            }

            -2 -> {
                val isSelected = position == mSelectPosition

                val track = RecommendTrackBuilder()
                track.setIfSelected(isSelected)
                AnalyticsTracker.trackExposeCommon(track.setTrackAction(1).trackParams)

            }

            1 -> {
                val content = mViewModel.mItemList[position]
                val locationInModule = mViewModel.mItemList[position].locationInModule
                val isSelected = position == mSelectPosition

                val track = NavIndTrack.create(content, locationInModule)
                track.setIfSelected(isSelected)
                AnalyticsTracker.trackExposeCommon(track.setTrackAction(1).trackParams)
            }

            4 -> {
                // A type-4 row for the classic entry is tracked as a classic-entrance exposure
                // with mPageOpenWay instead of an app-row exposure.
                val appPackage = (mViewModel.mItemList[position].expandContent)?.appPackage ?: ""
                if (appPackage == "classic_widget_entry") {
                    val trackParams = PickerClassicTrack.Factory.create(mPageOpenWay, 4).setTrackAction(1).trackParams
                    Log.i(
                        "PickerTracker", "trackClassicEntranceExpose: " + "size is " + trackParams.size + ", " + trackParams
                    )
                    AnalyticsTracker.trackExposeCommon(trackParams)
                    return true
                }

                // The row's own locationInModule and whether it is currently selected go into the
                // app-row exposure.
                val content = mViewModel.mItemList[position]
                val locationInModule = mViewModel.mItemList[position].locationInModule
                val isSelected = position == mSelectPosition
                val track = NavAppTrack.create(content, locationInModule)
                track.setIfSelected(isSelected)
                AnalyticsTracker.trackExposeCommon(track.setTrackAction(1).trackParams)
            }

            else -> {}
        }

        return true
    }

    override fun onResume() {
        super.onResume()
        // Re-applied on resume, on return to this page and on configuration change, since the nav
        // bar state may have changed while away.
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        // Search bar margins are re-read from resources so they follow the new configuration.
        updateSearchMargin()
    }

    private fun updateSearchMargin() {
        // Configuration changes can arrive before onViewCreated, when mSearch is not yet bound.
        if (!::mSearch.isInitialized) return
        mSearch.layoutParams.apply {
            // Margins are only updated when the layout params support them; assigning the params
            // back makes the view lay out again.
            if (this is ViewGroup.MarginLayoutParams) {
                marginStart = resources.getDimensionPixelSize(R.dimen.pa_picker_search_bar_margin_start)
                topMargin = resources.getDimensionPixelSize(R.dimen.pa_picker_search_bar_margin_top)
                marginEnd = resources.getDimensionPixelSize(R.dimen.pa_picker_search_bar_margin_end)
                bottomMargin = resources.getDimensionPixelSize(R.dimen.pa_picker_search_bar_margin_bottom)
                mSearch.layoutParams = this
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Tracks the footer exposure on every start while the footer is visible, including the
        // first start after onViewCreated tracked it.
        if (mPickerFooter.visibility == View.VISIBLE) {
            val trackParams = PickerClassicTrack.Factory.create(mPageOpenWay, 4).setTrackAction(1).trackParams
            Log.i(
                "PickerTracker", "trackClassicEntranceExpose: " + "size is " + trackParams.size + ", " + trackParams
            )
            AnalyticsTracker.trackExposeCommon(trackParams)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Completes delegate loading when the view goes away, even if no terminal loading state
        // was ever delivered.
        postCompleteDelegateLoading(1)
    }

    override fun onDestroy() {
        // Pending posted runnables are removed so they cannot touch the adapter or view model
        // after destruction.
        mRecycleView.removeCallbacks(scrollToFirstSelect)
        mRecycleView.removeCallbacks(notifyNavDataChanged)
        super.onDestroy()
    }

    /**
     * Falls back to a new default PickerNavResources when the view model is null.
     */
    fun getNavResources(): PickerNavResources = mViewModel?.pickerNavResources ?: PickerNavResources()

    private fun initPermissionGrantHost() {
        // The host is placed into the permission body container, and its result consumer forwards
        // grants through dispatchPermissionGrantResult as message 1001.
        mPermissionGrantHost = PermissionGrantHost(true)
        mPermissionGrantHost?.apply {
            attachToActivity(requireActivity(), R.id.picker_nav_permission_body)
            setStateChangeConsumer(PermissionResultConsumer(this@PickerNavFragment))
        }
    }

    override fun onFoldStatusChange(isNormalState: Boolean) {
        super.onFoldStatusChange(isNormalState)

        // Only the change away from the normal fold state re-locates the detail app.
        if (isNormalState) return
        locateToDetailApp()
    }

    /**
     * Needs the list to exist and the top content page to be a detail page. An empty package sets
     * loading state 3; otherwise a MenuActionRunnable with action 0 is posted, which runs
     * tryScrollToAppPackage to highlight that app's tab.
     */
    private fun locateToDetailApp() {
        if (!::mRecycleView.isInitialized) return
        val fragment = mPickerActivity?.mContentRegionFragmentController?.getTopFragment()

        if (fragment !is PickerDetailFragment) return

        val locatePackage = fragment.appDimensionPackage()
        if (locatePackage.isEmpty()) {
            mActivityViewModel.setLoadingState(3)
        } else {
            mRecycleView.post(MenuActionRunnable(0, this, locatePackage))
        }
    }

    override fun onFragmentMessageAccepted(msg: ViewModelMessage?) {
        super.onFragmentMessageAccepted(msg)
        if (msg != null && msg.action == 1001) {
            (msg.data as? PermissionGrantResult)?.let {
                onPermissionGrantResult(it)
            }
        }
    }

    private fun onPermissionGrantResult(result: PermissionGrantResult) {
        // A null granted list counts as not granted.
        val hasPermission = result.granted?.contains("com.android.permission.GET_INSTALLED_APPS") ?: false

        // Only a change is acted on: false to true shows loading and reloads, true to false just
        // records the flag, and a repeated result does nothing.
        if (hasPermission != isPermissionGrant) {
            isPermissionGrant = hasPermission

            if (isPermissionGrant) {
                showDataLoading()
                // A null context is passed when the fragment is no longer attached.
                mViewModel?.loadData(if (isAdded && !isDetached) requireContext() else null, openSource)
            }
        }
    }

    override fun shouldAcceptFragmentMessage(): Boolean {
        return true
    }

    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()
        // Permission and first load are deferred until the page-in animation ends.
        checkPermission()
    }

    private fun checkPermission() {
        checkGetInstalledPermission()
        // When the flag is set the data loads directly; otherwise the permission host is shown and
        // loading waits for a grant result.
        if (isPermissionGrant) {
            mViewModel?.loadData(if (isAdded && !isDetached) requireContext() else null, openSource)
        } else {
            showPermissionGrant()
        }
    }

    private fun checkGetInstalledPermission() {
        // The flag is taken straight from this PermissionUtil call, made with the application
        // context.
        isPermissionGrant = PermissionUtil.isInstalledPackagesPermissionRequired(PAApplication.get())
    }

    /**
     * Hides every other panel so only the permission host is visible.
     */
    private fun showPermissionGrant() {
        mSpringBack.visibility = View.INVISIBLE
        mNavLoadingContainer.visibility = View.INVISIBLE
        mNavPageEmpty.visibility = View.INVISIBLE
        mPermissionGrantHost?.setVisibility(View.VISIBLE)
    }

    /**
     * This and the following navigation-intercept queries, through
     * isNavigateToSearchResultCanIntercept, all return false.
     */
    override fun isNavigateToHomeCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToCategoryFilterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToListCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToImageTextCanIntercept(): Boolean {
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

    override fun isNavigateToSearchCenterCanIntercept(): Boolean {
        return false
    }

    override fun isNavigateToSearchResultCanIntercept(): Boolean {
        return false
    }

    override fun refreshUIWhenDayNightModeChange(isNightMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(isNightMode)
        // The list's scroll position is kept across the recolor.
        ViewExtensions.keepScrollPosition(mRecycleView)
        // When the current state equals Success(false), the permission, error and loading views
        // are not recolored; the search bar and footer are always reloaded below.
        if (mViewModel.mDataLoading.value != DataLoadingState.Success(false)) {
            mPermissionGrantHost?.refreshDarkMode()
            mPermissionView.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.pa_picker_activity_home_bg))
            errorViewController?.refreshDarkMode()
            loadingViewController?.refreshDarkMode(isNightMode)
        }
        // Drawables and colors are fetched again from the context so they resolve against the new
        // day or night mode.
        mSearchIcon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.pa_picker_home_ic_search))
        mSearchText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pa_text_color_light_black_30_night_white_40))
        mSearch.background = ContextCompat.getDrawable(requireContext(), R.drawable.pa_picker_home_search_bar)

        mFooterText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pa_text_color_light_black_80_night_white_50))
        mFooterImg.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.pa_picker_ic_arrow_right))
    }

    // Maps a fragment action to the content type of the tab to select and whether to switch the page
    private fun handleFragmentAction(position: Int?) {
        // Position 2 selects the first -2 tab and opens its page; 1 does the same for -4; 3 or 9
        // only highlight the first -2 tab; any other value, including null, does nothing. For
        // example, position 3 keeps contentType -2 with selectFirstTab false.
        var contentType = -2
        var selectFirstTab = false

        if (position == 2) {
            selectFirstTab = true
        } else if (position == 1) {
            contentType = -4
            selectFirstTab = true
        } else if (position != 3 && position != 9) {
            contentType = -1
        }

        var targetPos = -1

        if (contentType != -1) {
            targetPos = findTypeFirstTabPosition(contentType)
        }
        if (targetPos != -1) {
            // Clearing the selection first stops changeSelectPosition returning early when the
            // target is already selected, so its page is reopened and the loading state set again.
            mSelectPosition = -1
            changeSelectPosition(targetPos, selectFirstTab)
        }
    }

    /**
     * Linear scan from the top returning the first row of that content type, or -1 when none
     * matches.
     */
    private fun findTypeFirstTabPosition(contentType: Int): Int {
        val count = mViewModel.mItemList.size
        for (i in 0 until count) {
            if (mViewModel.mItemList[i].contentType == contentType) {
                DebugLog.i("PickerNavFragment", "findTypeFirstTabPosition mPendingPosition: $i")
                return i
            }
        }
        return -1
    }
}
