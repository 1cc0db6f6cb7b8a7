/*
 * Shows a travel list page that switches between loading, content, empty and error panels
 * according to the view model's page state, with an add button floated over the page and a
 * scrollable card container. onCreate finds the views, wires the loading and empty/error holders,
 * observes the view model's pageState and travelItems, builds the download, binding and
 * bottom-sheet helpers from TravelCpBindViewModel, and then asks the view model to load item
 * views. onResume publishes this activity's toString as an owner key, together with its scope and
 * delegates, into UmeItemManager and TravelItemGlobals. onDestroy clears those shared globals only
 * while they still carry that key, so a newer instance's registrations survive. Theme and screen
 * changes reapply colors, drawables, sizes and margins to the same views, and an OK result from
 * the edit request reloads the list.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Intent
import android.graphics.drawable.AnimatedRotateDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.stackedit.fragment.StackEditClickListener
import com.miui.personalassistant.picker.views.PickerNavBarBackgroundView
import com.miui.personalassistant.service.shopping.pages.ui.fragment.MultiActionClickListener
import com.miui.personalassistant.service.travel.base.BaseTravelActivity
import com.miui.personalassistant.service.travel.util.ActionModeStyler
import com.miui.personalassistant.service.travel.util.CpCrgtBinder
import com.miui.personalassistant.service.travel.util.TravelDownloadController
import com.miui.personalassistant.service.travel.util.TravelAppDownloader
import com.miui.personalassistant.service.travel.util.EmptyErrorHolder
import com.miui.personalassistant.service.travel.util.LoadingHolder
import com.miui.personalassistant.service.travel.util.TravelActionModeDelegate
import com.miui.personalassistant.service.travel.util.TravelSafeHelper
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel
import com.miui.personalassistant.service.travel.views.BottomSheetHost
import com.miui.personalassistant.service.travel.views.EditableScrollView
import com.miui.personalassistant.service.travel.views.SelectTripWayContentHolder
import com.miui.personalassistant.travelservice.item.TravelItemGlobals
import com.miui.personalassistant.travelservice.item.TravelItemProvider
import com.miui.personalassistant.travelservice.travellist.PageState
import com.miui.personalassistant.travelservice.travellist.TravelListViewModel
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.ViewUtils2 as ViewUtil
import com.miui.personalassistant.views.PickerImageView
import com.norsabex.flightsdk.external.travelitem.UmeItemManager
import com.norsabex.flightsdk.external.travelitem.UmeItemViewResourceProvider
import miuix.springback.view.SpringBackLayout
import app.track2.TrackReporter
import widget.util.ViewExtensions

class TravelListActivity : BaseTravelActivity<TravelListViewModel>() {
    /**
     * Last state passed to updatePageState, null before the first call;
     * onScreenConfigurationChanged reads it to skip relayout while loading.
     */
    var applyPageState: PageState? = null
    private lateinit var mActionBarOverlayLayout: ViewGroup
    lateinit var mContentLayout: FrameLayout
    private lateinit var mLlSpringBack: FrameLayout
    /**
     * Built on first access; every use of it sits behind a showVirtualKeyboardNav check, so the
     * view is created only when that flag is true.
     */
    val navBarBackground: PickerNavBarBackgroundView by lazy { NavBarOrMonitorSupplier(this, 0).invoke() as PickerNavBarBackgroundView }
    lateinit var mScrollView: EditableScrollView
    private lateinit var mScrollContainer: LinearLayout
    lateinit var mIvManualAdd: PickerImageView
    private lateinit var mLoadingLayout: View
    private lateinit var mEmptyLayout: View
    /**
     * Set once in onCreate from NavBarHelper.isFsgOnly; it decides whether the nav bar background
     * view is added and recolored.
     */
    var showVirtualKeyboardNav = false

    private var cpBinder: CpCrgtBinder? = null

    private var cardController: TravelAppDownloader? = null

    private var downloadController: TravelDownloadController? = null

    private var bindViewModel: TravelCpBindViewModel? = null

    private var loadingController: LoadingHolder? = null
    private var errorController: EmptyErrorHolder? = null
    private val travelItemManager: TravelItemProvider by lazy(TravelListActivityHelperFactory(this))
    private val resourceProvider: UmeItemViewResourceProvider by lazy(TravelListUtilFactory(this))

    internal var cardAdapter: BottomSheetHost<SelectTripWayContentHolder>? = null
    private var scrollHelper: SelectTripWayContentHolder? = null
    val actionModeDelegate: TravelActionModeDelegate? by lazy { TravelListHelperProvider(this).invoke() as TravelActionModeDelegate? }
    /**
     * Set in onStop and read in onStart, so the exposure event fires on restarts after a stop but
     * not on the first start.
     */
    private var wasStopped = false
    /**
     * Set to true before an edit-triggered reload; the code here never resets it.
     */
    var reloadAfterEdit = false

    /**
     * Drives panel visibility. LOADING shows only the loading panel. CONTENT shows the spring-back
     * list and the add button. EMPTY and ERROR share mEmptyLayout and restyle it through
     * errorController. An unknown state only logs, yet applyPageState still records it.
     */
    fun updatePageState(pageState: PageState) {
        applyPageState = pageState
        when (pageState) {
            PageState.LOADING -> {
                mLoadingLayout.visibility = View.VISIBLE
                mEmptyLayout.visibility = View.GONE
                mLlSpringBack.visibility = View.GONE
                mIvManualAdd.visibility = View.GONE
            }
            PageState.CONTENT -> {
                mLoadingLayout.visibility = View.GONE
                mEmptyLayout.visibility = View.GONE
                mLlSpringBack.visibility = View.VISIBLE
                mIvManualAdd.visibility = View.VISIBLE
            }
            PageState.EMPTY -> {
                mLoadingLayout.visibility = View.GONE
                mEmptyLayout.visibility = View.VISIBLE
                mLlSpringBack.visibility = View.GONE
                errorController?.let {
                    // iconRes is stored so applyActionBarStyle and onScreenConfigurationChanged
                    // can redraw the same icon later.
                    it.iconRes = R.drawable.pa_ic_empty_content
                    it.iconView.setImageResource(R.drawable.pa_ic_empty_content)
                    val title = it.rootView.context.getString(R.string.pa_travel_list_empty_title)
                    // The empty title is a format string filled with 30; the error title below is
                    // used unformatted.
                    it.titleView.text = String.format(title, 30)
                    // EMPTY hides the retry button and ERROR shows it, so both branches must set
                    // it explicitly.
                    it.retryButton.visibility = View.GONE
                }
                mIvManualAdd.visibility = View.VISIBLE
            }
            PageState.ERROR -> {
                mLoadingLayout.visibility = View.GONE
                mEmptyLayout.visibility = View.VISIBLE
                mLlSpringBack.visibility = View.GONE
                errorController?.let {
                    it.iconRes = R.drawable.pa_ic_network_error_large
                    it.iconView.setImageResource(R.drawable.pa_ic_network_error_large)
                    val title = it.rootView.context.getString(R.string.pa_travel_list_error_title)
                    it.titleView.text = title
                    it.retryButton.visibility = View.VISIBLE
                }
                // The add button is hidden only in LOADING and ERROR; in EMPTY it stays visible so
                // the user can still add a trip.
                mIvManualAdd.visibility = View.GONE
            }
            else -> Log.e(TAG, "onPageStateChanged err: unknown pageState: $pageState")
        }
    }

    /**
     * Bottom margin equals the dimen plus the current nav bar height. For example, 48 px plus a
     * 130 px nav bar gives 178 px, and with no nav bar height it is just 48 px.
     */
    private fun updateAddButtonMargin() {
        val spaceMarginBottom = resources.getDimensionPixelSize(R.dimen.pa_travel_list_add_button_margin_bottom)
        val navBarHelper = NavBarHelper.getInstance(this)
        // Refreshes the helper's cached height before mNavBarHeight is read, so the margin follows
        // the current navigation mode.
        navBarHelper.updateNavBarHeight()
        val navBarHeight = navBarHelper.mNavBarHeight

        ViewUtil.setMarginPixels(mIvManualAdd,
            -1, -1, -1, spaceMarginBottom + navBarHeight)
    }

    /**
     * Both horizontal margins equal the card margin dimen plus the extra padding. For example, 16
     * px plus 24 px gives 40 px on each side.
     */
    private fun updateScrollContainerMargins(extraHorizontalPadding: Int) {
        Log.i(TAG, "updateScrollContainerHorizontalMargins: extraHorizontalPadding = $extraHorizontalPadding")
        val spaceMargin = resources.getDimensionPixelSize(R.dimen.pa_travel_all_item_card_margin_horizontal) +
            extraHorizontalPadding

        ViewUtil.setMarginPixels(mScrollContainer,
            spaceMargin, -1, spaceMargin, -1)
    }

    override val viewModelClass: Class<TravelListViewModel>?
        get() = TravelListViewModel::class.java

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(TAG, "onActivityResult: requestCode = $requestCode, resultCode = $resultCode")
        // Only an OK result for REQUEST_CODE_EDIT reloads the list; other request codes and
        // cancelled results are ignored.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            tryReloadTravelInfosAfterEdited()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The caller check runs before setContentView. On failure the early return leaves every
        // lateinit view unset.
        if (!TravelSafeHelper.isCallerTrusted(this)) {
            Log.e(TAG, "onCreate: Unsafe calling source, finished.")
            finish()
            return
        }

        setContentView(R.layout.pa_activity_travel_list)
        mActionBarOverlayLayout = requireViewById(R.id.action_bar_overlay_layout)
        mContentLayout = requireViewById(R.id.root_layout)
        val springBackLayout = findViewById<SpringBackLayout>(R.id.spring_back)
        mLlSpringBack = requireViewById(R.id.ll_spring_back)
        showVirtualKeyboardNav = NavBarHelper.getInstance(this).isFsgOnly
        Log.e(TAG, "isShowVirtualKeyBoardNav is $showVirtualKeyboardNav")

        // The background view is added at the bottom of mLlSpringBack, full width and wrap height,
        // and uses the list background color.
        if (showVirtualKeyboardNav) {
            navBarBackground.setBackgroundColor(getColor(R.color.pa_travel_list_background_color))
            val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
            mLlSpringBack.addView(navBarBackground, layoutParams)
        }
        mScrollView = requireViewById(R.id.scroll_view)
        mScrollContainer = requireViewById(R.id.scroll_container)

        mLoadingLayout = requireViewById(R.id.include_page_loading)
        mEmptyLayout = requireViewById(R.id.include_page_empty)

        mIvManualAdd = requireViewById(R.id.iv_manual_add)
        mIvManualAdd.contentDescription = getString(R.string.pa_recommend_add_msg)
        ViewExtensions.setSafeClickListener(mIvManualAdd, StackEditClickListener(this, 1))
        // Move the add button onto the decor view so it floats above the page content.
        val decorView = window.decorView
        if (decorView is ViewGroup) {
            val parent = mIvManualAdd.parent
            if (parent is ViewGroup) {
                // A View can have only one parent, so addView on the decor view would throw if the
                // button were not removed from its layout parent first.
                parent.removeView(mIvManualAdd)
                decorView.addView(mIvManualAdd)
            }
        }
        // Runs after the move, so the bottom margin applies to the layout params the button has
        // under the decor view.
        updateAddButtonMargin()

        mScrollView.setCallback(TravelListActionCallback(this))
        loadingController = LoadingHolder(mLoadingLayout)
        errorController = EmptyErrorHolder(mEmptyLayout).apply {
            retryButton.setOnClickListener(MultiActionClickListener(this@TravelListActivity, 1))
        }
        // extraHorizontalPadding comes from the base activity; the container margins and the item
        // manager both receive it.
        updateScrollContainerMargins(extraHorizontalPadding)
        travelItemManager.setExtraHorizontalPadding(extraHorizontalPadding)

        viewModel?.apply {
            // pageState changes reach updatePageState through the listener chain, and travelItems
            // changes reach the views observer.
            pageState.observe(this@TravelListActivity, TravelListDataObserver(TravelListStateListener(this@TravelListActivity)))
            travelItems.observe(this@TravelListActivity, TravelChangedObserver(TravelListViewsObserver(this@TravelListActivity)))
        }

        // Every helper built below needs bindViewModel. If it is null, cardController,
        // downloadController, cpBinder, scrollHelper and cardAdapter all stay null, and later code
        // reaches them only through safe calls.
        bindViewModel = viewModelProvider.get(TravelCpBindViewModel::class.java)
        if (bindViewModel == null) {
            Log.e(TAG, "initControllers failed: bindViewModel = null")
        } else {
            val appDownloadHelper = bindViewModel!!.appDownloadHelper
            cardController = TravelAppDownloader(this, appDownloadHelper)
            downloadController = TravelDownloadController(this, bindViewModel!!.appDownloadHelper)
            val binder = CpCrgtBinder(this, bindViewModel!!)
            cpBinder = binder
            // The binder gets an ActivityRef pointing back to this activity.
            binder.activityRef = ActivityRef().apply {
                activity = this@TravelListActivity
            }
            scrollHelper = SelectTripWayContentHolder(this).apply {
                baseMargin = extraHorizontalPadding
                // Margins are pushed only once the holder reports initialized; otherwise only
                // baseMargin is stored. onExtraPaddingChanged uses the same pattern.
                if (initialized) {
                    updateHorizontalMargins()
                }
                listener2 = AllaDorLauncher(this@TravelListActivity)
            }
            cardAdapter = BottomSheetHost(this, scrollHelper!!).apply {
                emptyPaddingEnabled = true
                singleSheetMode = true
                supportCollapsed = false
                sheetBack = true
            }
        }
        // The providers are registered before loadTravelListItemViews runs below, so items built
        // by that load can find them.
        UmeItemManager.setResourceProvider(resourceProvider)
        TravelItemGlobals.contentDescriptionProvider = travelItemManager

        viewModel?.apply {
            loadTravelListItemViews(this@TravelListActivity)
        }
        title = String.format(getString(R.string.pa_travel_title_travel_list), 30)
    }

    /**
     * Caches are always cleared, but the shared globals are released only when their owner key
     * still equals this instance's toString. Another instance resumed later overwrites that key in
     * onResume and keeps its registrations.
     */
    override fun onDestroy() {
        super.onDestroy()
        bindViewModel?.onDestroy()
        resourceProvider.clearCache()
        travelItemManager.clearCache()
        val self = toString()
        if (UmeItemManager.activityId == self) {
            UmeItemManager.release()
        }
        if (TravelItemGlobals.lastCardKey == self) {
            Log.i("Travel.TravelItemManager", "release")
            TravelItemGlobals.contentDescriptionProvider = null
            TravelItemGlobals.viewModelScope = null
            TravelItemGlobals.umeAuthorizeDelegate = null
            TravelItemGlobals.downloadDelegate = null
        }
        cardAdapter?.release()
    }

    /**
     * Order: container margins first, then the holder's base margin, then refresh and the new
     * padding for the item manager.
     */
    override fun onExtraPaddingChanged(extraPadding: Int) {
        super.onExtraPaddingChanged(extraPadding)
        Log.i(TAG, "onExtraPaddingChanged: extraHorizontalPadding = $extraPadding")
        updateScrollContainerMargins(extraPadding)
        scrollHelper?.apply {
            baseMargin = extraPadding
            if (initialized) {
                updateHorizontalMargins()
            }
        }
        travelItemManager.refresh()
        travelItemManager.setExtraHorizontalPadding(extraPadding)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The same caller check as onCreate. On success the intent goes to the binder's view
        // model, and it is dropped silently if cpBinder was never built.
        if (!TravelSafeHelper.isCallerTrusted(this)) {
            Log.e(TAG, "onNewIntent: Unsafe calling source, finished.")
            finish()
            return
        }
        cpBinder?.let {
            Log.i("travelService_TravelListCpBindImpl", "onBackSchemeReturned")
            it.bindViewModel.handleNewIntent(intent)
        }
    }

    /**
     * Each resume reclaims ownership of the shared item globals, so the most recently resumed
     * instance owns them until it is destroyed.
     */
    override fun onResume() {
        super.onResume()
        val self = toString()
        UmeItemManager.activityId = self
        UmeItemManager.setViewModelScope(viewModel?.viewModelScope)
        UmeItemManager.setDownloadController(downloadController)

        TravelItemGlobals.lastCardKey = self
        TravelItemGlobals.viewModelScope = viewModel?.viewModelScope
        TravelItemGlobals.downloadDelegate = cardController
        TravelItemGlobals.umeAuthorizeDelegate = cpBinder
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared whether or not a tracker exists, so a missing tracker skips that
        // restart's exposure instead of deferring it.
        if (wasStopped) {
            if (AllaDorTracker.getTracker() != null) {
                TrackReporter.trackExpose("603.36.0.1.41683", LinkedHashMap())
            }
            wasStopped = false
        }
    }

    override fun onStop() {
        super.onStop()
        wasStopped = true
    }

    private fun tryReloadTravelInfosAfterEdited() {
        // A result can arrive while the activity is finishing; reloading then would touch a page
        // that is going away, so the method returns early.
        if (isFinishing || isDestroyed) {
            Log.e(TAG, "reloadTravelDataAfterEdited failed: activity is destroyed")
            return
        }
        Log.i(TAG, "tryReloadTravelInfosAfterEdited")
        reloadAfterEdit = true
        viewModel?.apply {
            loadTravelListItemViews(this@TravelListActivity)
        }
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getCustomBarColor(): Int? {
        return R.color.pa_travel_list_background_color
    }

    /**
     * Reapplies theme-dependent colors and drawables to every panel, the action mode and the
     * navigation bar after the base styling.
     */
    override fun applyActionBarStyle(isDarkMode: Boolean) {
        super.applyActionBarStyle(isDarkMode)

        val backgroundColor = getColor(R.color.pa_travel_list_background_color)
        mContentLayout.setBackgroundColor(backgroundColor)
        mActionBarOverlayLayout.setBackgroundColor(backgroundColor)
        if (showVirtualKeyboardNav) {
            Log.d(TAG, "onDarkModeChanged: isShowVirtualKeyBoardNav = true")
            navBarBackground.setBackgroundColor(backgroundColor)
        }
        actionModeDelegate?.let { delegate ->
            val activity = delegate.activity
            // Action-mode views are restyled only while an action mode is open. Any exception is
            // logged so the rest of the theme update still runs.
            if (delegate.actionMode != null) {
                try {
                    val decorView = activity.window.decorView
                    delegate.applyActionBarTheme(decorView, isDarkMode)
                    delegate.styleActionMenu(decorView)
                    ActionModeStyler(delegate.getActionModeView()).applyStyle(activity, isDarkMode)
                } catch (e: Exception) {
                    Log.e("Travel.TravelActionModeDelegateImpl", "onDarkModeChanged err", e)
                }
            }
        }

        // Falls back to the network error icon when updatePageState has not yet picked one.
        errorController?.let {
            val iconRes = it.iconRes
            val iconView = it.iconView
            // -1 means no icon has been chosen yet
            if (iconRes == -1) {
                ViewUtil.setImageRes(iconView, R.drawable.pa_ic_network_error_large)
            } else {
                ViewUtil.setImageRes(iconView, iconRes)
            }
            ViewUtil.setTextColorRes(it.titleView, R.color.pa_text_color_light_black_40_night_white_40)
            val retryButton = it.retryButton
            ViewUtil.setTextColorRes(retryButton, R.color.pa_travel_list_button_retry_textcolor)
            ViewUtil.setBackgroundRes(R.drawable.pa_travel_button_retry, retryButton)
        }
        loadingController?.let {
            val progressBar = it.progressBar
            // Chooses the dark or light indeterminate drawable. Its bounds become a square of
            // progressSize, so a size of 60 gives bounds 0, 0, 60, 60.
            val drawable = if (isDarkMode) {
                ContextCompat.getDrawable(progressBar.context,
                    R.drawable.miuix_appcompat_progressbar_indeterminate_dark)
            } else {
                ContextCompat.getDrawable(progressBar.context,
                    R.drawable.miuix_appcompat_progressbar_indeterminate_light)
            }
            if (drawable != null) {
                val size = it.progressSize
                drawable.setBounds(0, 0, size, size)
            }
            progressBar.indeterminateDrawable = drawable
            // One turn is split into 48 frames of 25 ms each, which makes a full rotation take
            // 1200 ms.
            if (drawable is AnimatedRotateDrawable) {
                drawable.setFramesCount(48)
                drawable.setFramesDuration(25)
            }
            ViewUtil.setTextColorRes(it.loadingText, R.color.pa_text_color_light_black_80_night_white_90)
        }

        mScrollView.notifyDarkModeChanged()
        actionModeDelegate!!.updateDarkMode()
        ContextCompat.getColor(this, R.color.pa_travel_list_background_color).let { color ->
            with(window) {
                // navigationBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
                // and FLAG_TRANSLUCENT_NAVIGATION cleared, so both flags are changed first.
                clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                navigationBarColor = color
            }
        }
        cardAdapter?.release()
    }

    /**
     * While the page is loading the whole relayout is skipped. Otherwise it re-reads dimension
     * resources for the new configuration and applies them to the container, loading panel, error
     * panel and add button.
     */
    override fun onScreenConfigurationChanged(sizeChanged: Boolean, smallestWidthChanged: Boolean, orientationChanged: Boolean) {
        super.onScreenConfigurationChanged(sizeChanged, smallestWidthChanged, orientationChanged)
        if (applyPageState == PageState.LOADING) {
            Log.w(TAG, "onScreenConfigurationChanged -> is loading now, ignored.")
            return
        }
        updateScrollContainerMargins(extraHorizontalPadding)
        travelItemManager.refresh()

        loadingController?.let {
            ViewUtil.setMarginsRes(it.rootView, -1, R.dimen.pa_travel_loading_margin_top, -1, -1)
            ViewUtil.setSizeRes(R.dimen.pa_travel_loading_progress_size,
                R.dimen.pa_travel_loading_progress_size, it.progressBar)
            val loadingText = it.loadingText
            ViewUtil.setMarginsRes(loadingText, -1, R.dimen.pa_travel_loading_text_margin_top, -1, -1)
            ViewUtil.setTextSizeRes(loadingText, R.dimen.pa_travel_loading_textsize)
        }
        errorController?.let {
            val iconView = it.iconView
            ViewUtil.setSizeRes(R.dimen.pa_travel_error_icon_large_width,
                R.dimen.pa_travel_error_icon_large_height, iconView)
            val iconRes = it.iconRes
            // Uses the same fallback as applyActionBarStyle when no icon has been recorded yet.
            if (iconRes == -1) {
                ViewUtil.setImageRes(iconView, R.drawable.pa_ic_network_error_large)
            } else {
                ViewUtil.setImageRes(iconView, iconRes)
            }
            ViewUtil.setMarginsRes(it.contentView, -1, R.dimen.pa_travel_error_margin_top, -1, -1)
            val titleView = it.titleView
            ViewUtil.setMarginsRes(titleView, -1, R.dimen.pa_travel_error_text_margin_top, -1, -1)
            ViewUtil.setTextSizeRes(titleView, R.dimen.pa_travel_error_textsize)
            val retryButton = it.retryButton
            ViewUtil.setSizeRes(-1, R.dimen.pa_travel_error_retry_button_height, retryButton)
            ViewUtil.setMarginsRes(retryButton, -1, -1, -1, R.dimen.pa_travel_error_retry_button_margin_bottom)
            ViewUtil.setTextSizeRes(retryButton, R.dimen.pa_travel_error_retry_button_textsize)
        }
        mScrollView.notifySizeChanged()

        ViewUtil.setSizeRes(R.dimen.pa_travel_list_add_button_width,
            R.dimen.pa_travel_list_add_button_height, mIvManualAdd)
        // The nav bar height can change with the configuration, so the bottom margin is recomputed
        // here rather than reused.
        updateAddButtonMargin()
        ViewUtil.setMarginsRes(mIvManualAdd, -1, -1,
            R.dimen.pa_travel_list_add_button_margin_end, -1)
        mIvManualAdd.setCornerRadius(resources.getDimension(
            R.dimen.pa_travel_list_add_button_corner_radius))
        cardAdapter?.release()
    }

    companion object {
        private const val TAG = "Travel.TravelListActivity"
        /**
         * An OK result from a request with this code reloads the list in onActivityResult.
         */
        const val REQUEST_CODE_EDIT = 1001
    }

    /** Holds the list page for the helpers that reach it (action mode, cp binding). */
    class ActivityRef @JvmOverloads constructor(@JvmField var activity: TravelListActivity? = null)
}
