/*
 * Hosts the picker home screen: a tab strip over a ViewPager2 of child pages (recommend, plus
 * service direct except on pads), with a title, a search icon and a bought icon. Tab clicks,
 * activity actions, fold changes and switchToTab all go through selectTab, which moves the pager;
 * the pager callbacks then update the highlighted tab and which child is visible. The floating
 * title bar and title mask are bound to the current child's RecyclerView. During a page switch
 * these bindings are dropped, a generation counter is bumped, and they are rebound on a pre-draw
 * pass once the pager is idle; stale posted work checks the counter and gives up. On foldable
 * large screens a switch hides the pager and may briefly show a loading overlay.
 */
package com.miui.personalassistant.picker.business.home.pages

import app.track2.AnalyticsTracker
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Choreographer
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.callbacks.PagingRecyclerHost
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicMVVMFragment
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.home.viewmodel.PickerHomeViewModel
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.views.PickerHomeViewPager2Container
import com.miui.personalassistant.utils.DeviceUtil
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.utils.PreferenceUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.views.floating.TitleBarFloatingController
import com.miui.personalassistant.views.floating.TitleBarMaskController
import app.deeplink.DeeplinkRouter
import app.deeplink.DeeplinkUris
import extensions.applyDoubleClickCenterAlign
import widget.util.hideGone
import widget.util.showVisible
import widget.util.ViewExtensions
import stateview.LoadingViewController
import miuix.miuixbasewidget.widget.FilterSortView
import app.picker.session.PickerSession
import app.home.state.CardStateViewModel
import tracking.SwitchTypeTrack
import tracking.TypeClickTrack

@ContentView(R.layout.pa_picker_fragment_home)
class PickerHomeFragment : BasicMVVMFragment<PickerHomeViewModel>(), View.OnClickListener {
    private lateinit var searchIcon: ImageView
    private lateinit var title: TextView
    private lateinit var boughtIcon: ImageView
    private lateinit var viewPager2: ViewPager2
    /**
     * The order of this list defines tab positions, and these positions are shared with
     * childFragments and the pager: recommend is 0 and service direct is 1. On a pad only position
     * 0 has a child, so most lookups by index use getOrNull.
     */
    private lateinit var allTabs: List<FilterSortView.TabView>
    /**
     * Binding of the floating title bar to the current page's list. It is null from the start of a
     * tab switch until a recheck or a child rebinds it.
     */
    private var titleBarFloatingBinding: TitleBarFloatingController.FloatingState? = null

    private lateinit var childFragments: List<BasicFragment>

    /**
     * Set once the idle tab-material prewarm has run or the title bar has floated, so the prewarm
     * happens at most once per view. It is reset in onDestroyView.
     */
    private var tabMaterialWarmed = false
    /**
     * True from beginTitleBarTabSwitch until a pre-draw recheck rebinds successfully. While it is
     * true, bindTitleBarFloatingFromChild defers instead of binding.
     */
    private var titleBarTabSwitchInProgress = false
    /**
     * Holds the last state the pager callback reported. Rechecks and immediate binds are allowed
     * only while it is idle.
     */
    private var viewPagerScrollState = ViewPager2.SCROLL_STATE_IDLE

    /**
     * Raised when activity action 6 arrives. It is consumed on the next visible transition in
     * onPageVisibleChange and cleared whenever the page becomes hidden.
     */
    private var isShouldNotifyNavSelectRecommendTag = false
    /**
     * Page the title bar should be rebound to at the next idle recheck. -1 means none is pending,
     * and callers then fall back to the pager's current item.
     */
    private var pendingTitleBarRebindPosition = -1

    /**
     * Last positive height measured for the top overlay; 0 means not measured yet. It drives the
     * child lists' top padding, the container clip height and the pull-refresh offset.
     */
    private var overlayHeight = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Posted 100 ms after a fold-screen switch starts. It does nothing if the layout has no
     * loading overlay or the fragment has lost its context.
     */
    private val showSwitchLoadingAction = Runnable {
        if (switchLoadingOverlay == null) return@Runnable
        val context = context ?: return@Runnable
        switchLoadingController?.let { controller ->
            controller.isLoading = true
            controller.refreshDarkMode(DisplayUtil.isDarkMode(context))
        }
        switchLoadingOverlay?.alpha = 1f
        switchLoadingOverlay?.visibility = View.VISIBLE
    }
    private val hideSwitchLoadingAction = Runnable { hideSwitchLoading() }

    companion object {
        /** Shows the switch loading overlay, as the fragment's posted show action does. */
        @JvmStatic
        fun showSwitchLoading(fragment: PickerHomeFragment) {
            // Runs the action directly instead of posting it, so the overlay appears at once, and
            // a later removeCallbacks cannot cancel it.
            fragment.showSwitchLoadingAction.run()
        }
    }

    /**
     * Scoped to the activity, so the loading states set here are shared with other fragments of
     * the same activity.
     */
    private val mActivityViewModel: CardStateViewModel by activityViewModels()
    /**
     * Remembers the tab the user chose. restoreUserSelectedTab and selectTabWhenFoldChange use it
     * after fold changes.
     */
    private var mUserSelectedRecommend = true
    private var mUserSelectedServiceDirect = false
    /**
     * -1 until initHomePageOpenWay runs. The value goes into the children's arguments and into
     * click tracking, and is set to 3 when the user returns to this page.
     */
    private var mHomePageOpenWay = -1
    /**
     * Currently highlighted tab. It is null until the first setFilteredTab call in onViewCreated.
     */
    private var filterTab: FilterSortView.TabView? = null
    private lateinit var tabRecommend: FilterSortView.TabView
    private lateinit var tabServiceDirect: FilterSortView.TabView
    private var actionBarRoot: View? = null
    private var currentTitleBarFloating = false
    private lateinit var tabContainer: FilterSortView
    private lateinit var vp2Container: PickerHomeViewPager2Container
    private var topOverlay: View? = null
    private var titleMaskBinding: TitleBarMaskController.MaskState? = null
    /**
     * Only one recheck listener exists at a time; scheduleTitleBarOverlayRecheck removes the
     * previous one before adding a new one.
     */
    private var titleBarRecheckPreDrawListener: ViewTreeObserver.OnPreDrawListener? = null
    /**
     * Bumped at each switch start and in onDestroyView. Posted callbacks capture its value and
     * give up if it has changed by the time they run.
     */
    private var titleBarRecheckGeneration = 0
    private var switchLoadingOverlay: View? = null
    private var switchLoadingController: LoadingViewController? = null

    /**
     * All these navigation hooks return false, so this fragment never intercepts navigation.
     */
    override fun isNavigateToHomeCanIntercept() = false

    override fun isNavigateToListCanIntercept() = false

    override fun isNavigateToEditCanIntercept() = false

    override fun isNavigateToSearchCenterCanIntercept() = false

    override fun isNavigateToAppListCanIntercept() = false

    override fun isNavigateToFilterCanIntercept() = false

    override fun isNavigateToCategoryFilterCanIntercept() = false

    override fun isNavigateToSearchResultCanIntercept() = false

    override fun isNavigateToDetailCanIntercept() = false

    override fun isNavigateToImageTextCanIntercept() = false

    override fun isInterceptNavigate(
        type: Int,
        targetFragment: Fragment,
        args: Bundle?
    ) = false

    override fun shouldReceiveActivityActions() = true

    override fun getViewModelClass() = PickerHomeViewModel::class.java

    override fun onActivityActionsReceived(actions: Int) {
        // Only action 6 is handled here; every other action is handled through
        // observeFragmentActionChannel.
        if (actions == 6) {
            isShouldNotifyNavSelectRecommendTag = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested early; the result comes back through isSupport, which observeLiveData watches
        // to show or hide the bought icon.
        mViewModel.loadPaidConfig()
    }

    private fun initChildFragments() {
        // When this fragment already has arguments, that same bundle is changed and handed to
        // every child, so all of them share one instance that carries homePageOpenWay.
        val args = this.arguments ?: Bundle()
        args.putInt("homePageOpenWay", mHomePageOpenWay)
        val fragments = mutableListOf<BasicFragment>()
        val recommendFragment = PickerHomeRecommendFragment().apply {
            arguments = args
            setFragmentNavigator(this@PickerHomeFragment.getFragmentNavigator())
        }
        fragments.add(recommendFragment)
        // Pads get only the recommend page, so the pager then has one item while allTabs still
        // lists two tabs.
        if (!DeviceUtil.isPad()) {
            val serviceDirectFragment = PickerHomeServiceDirectFragment().apply {
                arguments = args
                setFragmentNavigator(this@PickerHomeFragment.getFragmentNavigator())
            }
            fragments.add(serviceDirectFragment)
        }
        childFragments = fragments
        // Children that expose a paging list are registered with the pager container, which
        // receives them through its pagingViews list.
        for (fragment in childFragments) {
            if (fragment is PagingRecyclerHost) {
                vp2Container.pagingViews.add(fragment as PagingRecyclerHost)
            }
        }
    }

    private fun initViewPager2() {
        // The first child of a ViewPager2 is its internal RecyclerView; overscroll effects are
        // turned off on it.
        val recyclerView = viewPager2.getChildAt(0)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                viewPagerScrollState = state
                // Any drag or settle counts as the start of a switch: the bindings are dropped,
                // the generation is bumped and the clip ratio is forced to 1.
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    beginTitleBarTabSwitch()
                    vp2Container.setClipRatio(1f)
                }
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // Once the pager is idle again, the page recorded by onPageSelected or by a
                    // deferred child bind wins over currentItem for the rebind.
                    val targetPosition = if (pendingTitleBarRebindPosition != -1) {
                        pendingTitleBarRebindPosition
                    } else {
                        viewPager2.currentItem
                    }
                    scheduleTitleBarOverlayRecheck(targetPosition)
                }
            }

            override fun onPageSelected(position: Int) {
                // onPageSelected fires before the pager goes idle, so the tab highlight moves
                // first and the title bar rebind waits for the idle recheck.
                setFilteredTab(position)
                pendingTitleBarRebindPosition = position
            }
        })

        // The adapter returns the instances already built in initChildFragments rather than
        // creating new ones; the item count is 1 or 2.
        viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int) = childFragments[position]

            override fun getItemCount() = childFragments.size
        }
    }

    private fun initHomePageOpenWay() {
        // A PickerSession.tipSource of 10 maps to open way 2. Otherwise the intent extra
        // picker_home_tip_source is used, and it falls back to -1 when there is no activity,
        // intent or extra.
        mHomePageOpenWay = if (PickerSession.tipSource == 10) {
            2
        } else {
            activity?.intent?.getIntExtra(
                "picker_home_tip_source",
                -1
            ) ?: -1
        }
    }

    private fun setupOverlayContentInset() {
        val overlay = topOverlay ?: return
        // Acts only when the measured height changes to a new positive value. For example, going
        // from 0 to 180 stores 180, clips the container at 180, pads each child list's top by 180
        // and moves the recommend pull-refresh by 180; later layouts that still measure 180 do
        // nothing.
        overlay.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val height = bottom - top
            if (height > 0 && height != overlayHeight) {
                overlayHeight = height
                vp2Container.setClipHeight(height)
                for (fragment in childFragments) {
                    if (fragment is PagingRecyclerHost) {
                        val rv = fragment.pagingRecyclerView ?: continue
                        applyContentTopPadding(rv)
                    }
                }
                for (fragment in childFragments) {
                    if (fragment is PickerHomeRecommendFragment) {
                        fragment.applyPullRefreshTopOffset(overlayHeight)
                    }
                }
            }
        }
    }

    /**
     * Does nothing until the overlay has been measured or when the padding already matches.
     * clipToPadding is set to false so items can scroll under the overlay.
     */
    private fun applyContentTopPadding(rv: RecyclerView) {
        val height = overlayHeight
        if (height <= 0 || rv.paddingTop == height) {
            return
        }
        // This is captured before the padding changes. A list that was at the top is snapped back
        // to item 0 at offset 0, now and again after its next layout, so the first item sits under
        // the new padding. A scrolled list keeps its position.
        val wasAtTop = !rv.canScrollVertically(-1)
        rv.clipToPadding = false
        rv.setPadding(rv.paddingLeft, height, rv.paddingRight, rv.paddingBottom)
        if (wasAtTop) {
            (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
            rv.post { scrollToTopAfterPadding(rv) }
        }
    }

    private fun scrollToTopAfterPadding(rv: RecyclerView) {
        // This runs from rv.post, so it is skipped if the view has been torn down in the meantime.
        if (isAdded && view != null) {
            (rv.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
        }
    }

    private fun isRecyclerViewScrolled(rv: RecyclerView): Boolean {
        // A list counts as scrolled when TitleBarFloatingController.isScrollable reports so for
        // it, or when its parent has a positive scrollY.
        val scrolledByParent = ((rv.parent as? View)?.scrollY ?: 0) > 0
        return TitleBarFloatingController.isScrollable(rv) || scrolledByParent
    }

    private fun bindTitleMask(rv: RecyclerView) {
        // The previous mask is released first so only one is attached. Padding is applied before
        // attach so the mask sees the final inset.
        titleMaskBinding?.release(true)
        applyContentTopPadding(rv)
        titleMaskBinding = TitleBarMaskController.attach(
            lifecycleOwner = viewLifecycleOwner,
            scrollSource = rv,
            container = vp2Container
        )
    }

    /**
     * Runs at most once per view and only when PickerViewUtils.isHyperMaterialSupported is true.
     * Material is switched on in one posted message and off again in a later one.
     */
    private fun prewarmTabMaterial() {
        if (tabMaterialWarmed || context == null) return
        val context = this.context ?: return
        if (!PickerViewUtils.isHyperMaterialSupported(context)) return
        tabMaterialWarmed = true
        tabContainer.post { enableTabMaterial() }
    }

    private fun enableTabMaterial() {
        // Both steps are skipped while the title bar floats, because onTitleBarFloatingChanged
        // then keeps material on and the toggle must not turn it off.
        if (!isAdded || currentTitleBarFloating) return
        tabContainer.isMaterialEnabled = true
        tabContainer.post { disableTabMaterial() }
    }

    private fun disableTabMaterial() {
        if (!isAdded || currentTitleBarFloating) return
        tabContainer.isMaterialEnabled = false
    }

    private fun syncTabMaterial(enabled: Boolean, disableBeforeEnable: Boolean = false) {
        // With disableBeforeEnable, material that is already on is set to false and then true, so
        // it is applied again. For example, enabled=true with material already on gives false then
        // true; enabled=false just sets false.
        if (disableBeforeEnable && enabled && tabContainer.isMaterialEnabled) {
            tabContainer.isMaterialEnabled = false
        }
        tabContainer.isMaterialEnabled = enabled
    }

    /**
     * Passed to TitleBarFloatingController.attach as onDismiss. It can trigger the prewarm only
     * while the title bar is not floating.
     */
    fun onContentInteractionStart() {
        if (!isAdded || currentTitleBarFloating) return
        prewarmTabMaterial()
    }

    /**
     * Passed to attach as onVisibilityChanged. Material follows the floating state, and floating
     * also marks the prewarm as done so it will not toggle material later.
     */
    fun onTitleBarFloatingChanged(floating: Boolean) {
        if (!isAdded) return
        currentTitleBarFloating = floating
        if (floating) {
            tabMaterialWarmed = true
        }
        syncTabMaterial(floating)
    }

    private fun syncTitleBarFloatingForCurrentSource(recyclerView: RecyclerView) {
        // Applies the list's current scrolled state right after attach, without waiting for a
        // scroll. A destroyed binding is left alone.
        val scrolled = isRecyclerViewScrolled(recyclerView)
        titleBarFloatingBinding?.let { binding ->
            if (!binding.destroyed) {
                binding.applyVisibility(scrolled)
            }
        }
    }

    private fun beginTitleBarTabSwitch() {
        // The generation is bumped on every call, even during a switch, which cancels any recheck
        // or idle prewarm captured earlier. The bindings themselves are released only on the first
        // call of a switch.
        titleBarRecheckGeneration++
        if (titleBarTabSwitchInProgress) return
        titleBarTabSwitchInProgress = true
        titleBarFloatingBinding?.release(true)
        titleBarFloatingBinding = null
        titleMaskBinding?.release(true)
        titleMaskBinding = null
    }

    /**
     * While the bindings are gone, the icons and tab material are set straight from the
     * destination list's scroll state. It returns silently when that page has no list, such as
     * position 1 on a pad.
     */
    private fun syncTitleBarForTabSwitchTarget(position: Int) {
        val target = childFragments.getOrNull(position) as? PagingRecyclerHost ?: return
        val recyclerView = target.pagingRecyclerView ?: return
        val scrolled = isRecyclerViewScrolled(recyclerView)
        TitleBarFloatingController.updateVisibility(searchIcon, scrolled)
        TitleBarFloatingController.updateVisibility(boughtIcon, scrolled)
        currentTitleBarFloating = scrolled
        syncTabMaterial(scrolled)
    }

    private fun rebindTitleBarFloatingForTab(position: Int): Boolean {
        // Returns false and changes nothing when the fragment is detached, the pager is not set up
        // yet, the position is no longer current or the child has no list yet. On success it binds
        // the floating bar and mask to the target list and clears the pending position.
        if (!isAdded || view == null) return false
        if (!::viewPager2.isInitialized) return false
        if (position != viewPager2.currentItem) return false
        val host = childFragments.getOrNull(position) as? PagingRecyclerHost ?: return false
        val recyclerView = host.pagingRecyclerView ?: return false
        titleBarFloatingBinding?.release(true)
        titleBarFloatingBinding = TitleBarFloatingController.attach(
            lifecycleOwner = viewLifecycleOwner,
            scrollSource = recyclerView,
            icons = listOf(searchIcon, boughtIcon),
            onVisibilityChanged = ::onTitleBarFloatingChanged,
            onDismiss = ::onContentInteractionStart
        )
        syncTitleBarFloatingForCurrentSource(recyclerView)
        bindTitleMask(recyclerView)
        // Forces material to be applied again after the rebind, even if its value is unchanged.
        syncTabMaterial(currentTitleBarFloating, disableBeforeEnable = true)
        pendingTitleBarRebindPosition = -1
        return true
    }

    /**
     * 当 sender 为当前页时，将悬浮标题栏绑定到 recyclerView；正在切换时则延后重新绑定。
     */
    fun bindTitleBarFloatingFromChild(sender: Fragment, recyclerView: RecyclerView) {
        if (!isAdded || view == null) return
        val position = childFragments.indexOf(sender)
        // Calls from fragments that are not among this host's children are ignored.
        if (position < 0) return

        // Padding is applied even for pages that are not current, so they already have the inset
        // when the user swipes to them.
        applyContentTopPadding(recyclerView)

        // Before the pager exists, page 0 is treated as current.
        val currentPosition = if (::viewPager2.isInitialized) viewPager2.currentItem else 0
        if (position != currentPosition) return
        // A bind can happen at once only when the pager is idle and no switch is open. Otherwise
        // the position is stored. If the pager is idle but a switch is still open, a recheck is
        // scheduled now; if it is still scrolling, the idle callback will schedule one.
        val allowImmediate = viewPagerScrollState == ViewPager2.SCROLL_STATE_IDLE &&
            !titleBarTabSwitchInProgress
        if (!allowImmediate) {
            pendingTitleBarRebindPosition = position
            if (viewPagerScrollState == ViewPager2.SCROLL_STATE_IDLE) {
                scheduleTitleBarOverlayRecheck(position)
            }
            return
        }

        pendingTitleBarRebindPosition = -1
        titleBarFloatingBinding?.release(true)
        // Same binding steps as rebindTitleBarFloatingForTab, but without its position and
        // readiness checks, since those were made above.
        titleBarFloatingBinding = TitleBarFloatingController.attach(
            lifecycleOwner = viewLifecycleOwner,
            scrollSource = recyclerView,
            icons = listOf(searchIcon, boughtIcon),
            onVisibilityChanged = ::onTitleBarFloatingChanged,
            onDismiss = ::onContentInteractionStart
        )
        syncTitleBarFloatingForCurrentSource(recyclerView)
        bindTitleMask(recyclerView)
        syncTabMaterial(currentTitleBarFloating, disableBeforeEnable = true)
    }

    private fun scheduleTitleBarOverlayRecheck(position: Int) {
        if (!::viewPager2.isInitialized) return
        // The listener captures this generation. Any switch start or view destruction before the
        // next pre-draw makes it stop.
        val generation = titleBarRecheckGeneration
        val previousListener = titleBarRecheckPreDrawListener
        if (previousListener != null && viewPager2.viewTreeObserver.isAlive) {
            viewPager2.viewTreeObserver.removeOnPreDrawListener(previousListener)
        }
        pendingTitleBarRebindPosition = position
        val listener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first pre-draw and always returns true, so
                // drawing is never cancelled.
                if (viewPager2.viewTreeObserver.isAlive) {
                    viewPager2.viewTreeObserver.removeOnPreDrawListener(this)
                }
                titleBarRecheckPreDrawListener = null
                if (generation != titleBarRecheckGeneration ||
                    viewPagerScrollState != ViewPager2.SCROLL_STATE_IDLE ||
                    !isAdded || view == null
                ) {
                    return true
                }
                // The pending position is read again at pre-draw time, because onPageSelected or a
                // child bind may have changed it after scheduling.
                val targetPosition = if (pendingTitleBarRebindPosition != -1) {
                    pendingTitleBarRebindPosition
                } else {
                    viewPager2.currentItem
                }
                // If the rebind fails, for example because the child list does not exist yet, the
                // switch stays open and the next idle state or child bind retries.
                if (!rebindTitleBarFloatingForTab(targetPosition)) {
                    return true
                }
                titleBarTabSwitchInProgress = false
                return true
            }
        }
        titleBarRecheckPreDrawListener = listener
        viewPager2.viewTreeObserver.addOnPreDrawListener(listener)
        // Invalidating forces a pre-draw pass even when nothing else would redraw. It is skipped
        // if a newer generation or teardown came first.
        viewPager2.post {
            if (generation == titleBarRecheckGeneration && isAdded && view != null) {
                viewPager2.invalidate()
            }
        }
    }

    /**
     * Waits for a post, then the next frame callback, then an idle moment of the main queue. The
     * idle handler returns false, so it runs once, and it stops if a tab switch has started since
     * it was scheduled.
     */
    private fun scheduleIdleTabMaterialPrewarm() {
        val generation = titleBarRecheckGeneration
        tabContainer.post {
            Choreographer.getInstance().postFrameCallback {
                Looper.myQueue().addIdleHandler {
                    if (isAdded && view != null) {
                        if (generation != titleBarRecheckGeneration) return@addIdleHandler false
                        prewarmTabMaterial()
                    }
                    false
                }
            }
        }
    }

    /**
     * Earlier show and hide actions are cancelled so every switch restarts the timing. The pager
     * is hidden at once. For example, switches at 0 ms and 250 ms show the overlay at 350 ms and
     * hide it at 650 ms.
     */
    private fun showSwitchLoadingOverlay() {
        mainHandler.removeCallbacks(showSwitchLoadingAction)
        mainHandler.removeCallbacks(hideSwitchLoadingAction)
        viewPager2.visibility = View.INVISIBLE
        // 延迟 100ms 显示 loading，400ms 后隐藏
        mainHandler.postDelayed(showSwitchLoadingAction, 100L)
        mainHandler.postDelayed(hideSwitchLoadingAction, 400L)
    }

    internal fun hideSwitchLoading() {
        if (::viewPager2.isInitialized) {
            // The pager is made visible again even when the layout has no overlay view.
            viewPager2.visibility = View.VISIBLE
        }
        if (switchLoadingOverlay == null) return
        // A show that has not fired yet is cancelled so the overlay cannot appear after it was
        // hidden.
        mainHandler.removeCallbacks(showSwitchLoadingAction)
        switchLoadingController?.isLoading = false
        switchLoadingOverlay?.alpha = 0f
        switchLoadingOverlay?.visibility = View.INVISIBLE
    }


    private fun observeLiveData() {
        mPickerActivity?.run {
            // The observer is tied to the view lifecycle. Actions 4 and 10 pass forceLoading, so
            // the fold-screen overlay appears even when the tab does not change. Action 3 selects
            // recommend without forcing it, and action 5 only clears the recommend choice.
            observeFragmentActionChannel(viewLifecycleOwner) { action: Int? ->
                when (action) {
                    4 -> {
                        Log.i("PickerHomeFragment", "post ACTION_NAV_SELECT_RECOMMEND_TAB")
                        mUserSelectedRecommend = true
                        mUserSelectedServiceDirect = false
                        selectTab(tabRecommend, forceLoading = true)
                    }
                    10 -> {
                        Log.i("PickerHomeFragment", "post ACTION_NAV_SELECT_SERVICE_DIRECT_TAB")
                        mUserSelectedRecommend = false
                        mUserSelectedServiceDirect = true
                        selectTab(tabServiceDirect, forceLoading = true)
                    }
                    3 -> {
                        Log.i("PickerHomeFragment", "post ACTION_HOME_RECOMMEND_VISIBLE_LARGE_SCREEN")
                        mUserSelectedRecommend = true
                        mUserSelectedServiceDirect = false
                        selectTab(tabRecommend)
                    }
                    5 -> {
                        Log.i("PickerHomeFragment", "post ACTION_NAV_SELECT_CATEGORY_TAB")
                        mUserSelectedRecommend = false
                    }
                }
            }
        }
        mViewModel.isSupport.observe(viewLifecycleOwner) {
            // Null values are ignored, so the bought icon keeps its current state.
            setUpPaidRelateElementVisibility(it ?: return@observe)
        }
    }

    private fun updateTitleForGartaRio() {
        // The same layout params object is changed in both branches and assigned back at the end,
        // which applies the changes.
        val lp = title.layoutParams as FrameLayout.LayoutParams
        // Large screen: the title follows the tab (recommend if none is selected yet) at the fold
        // text size, aligned to the start with a margin. Otherwise it shows the fixed home title,
        // centered with no margin.
        if (DeviceUtil.isLargeScreen()) {
            // 展开态使用动态标题，跟随当前 tab
            updateTitleTextForTab(filterTab ?: tabRecommend)
            title.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.pa_picker_home_title_text_size_fold)
            )
            title.typeface = Typeface.create(
                getString(R.string.miuix_font_weight_title3),
                Typeface.NORMAL
            )
            lp.gravity = Gravity.START
            lp.marginStart =
                resources.getDimensionPixelSize(R.dimen.pa_picker_main_head_bought_list_icon_margin_start)
        } else {
            title.setText(R.string.pa_picker_home_title)
            title.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.miuix_font_size_title4)
            )
            title.typeface = Typeface.create(getString(R.string.miuix_font_weight_title4), Typeface.NORMAL)
            lp.gravity = Gravity.CENTER
            lp.marginStart = 0
        }
        title.layoutParams = lp
    }

    private fun updateTitleTextForTab(tabView: FilterSortView.TabView) {
        // Tabs are compared by identity. The recommend text depends on the
        // personalized-recommendation preference, which defaults to true; any other tab leaves the
        // title unchanged.
        if (tabView === tabRecommend) {
            title.setText(
                if (PreferenceUtils.preferences.getBoolean(
                        "picker_personalized_recommendation",
                        true
                    )
                ) R.string.pa_picker_list_recommend else R.string.pa_picker_tab_title_recommend
            )
        } else if (tabView === tabServiceDirect) {
            title.setText(R.string.pa_shortcut_widget_label)
        }
    }

    private fun setUpPaidRelateElementVisibility(isSupport: Boolean) {
        // The bought icon is shown only on phones where paid features are supported, and is
        // otherwise gone. Its click handler is registered through ViewExtensions.setOnClickAction
        // with 1000 as its first argument.
        if (DeviceUtil.isPhone() && isSupport) {
            boughtIcon.showVisible()
            boughtIcon.setImageResource(R.drawable.pa_picker_container_already_buy_icon)
            boughtIcon.contentDescription = context?.getString(R.string.pa_picker_purchase_order)
            ViewExtensions.setOnClickAction(1000, boughtIcon) {
                getFragmentNavigator()?.onFragmentDetached(this@PickerHomeFragment)
            }
            boughtIcon.applyDoubleClickCenterAlign()
        } else {
            boughtIcon.hideGone()
        }
    }

    override fun onScreenOrientationChange(newOrientation: Int) {
        super.onScreenOrientationChange(newOrientation)

        // Only children currently added to childFragmentManager receive the change.
        for (fragment in getChildBasicFragment()) {
            fragment.onScreenOrientationChange(newOrientation)
        }
        // 横竖屏切换时更新标题文本和布局组合（fold 设备适用）
        if (DeviceUtil.isFoldableDevice()) {
            updateTitleForGartaRio()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabContainer = findViewById(R.id.picker_container_tab)
        tabRecommend = findViewById(R.id.picker_container_tab_recommend)
        tabServiceDirect = findViewById(R.id.picker_container_tab_service_direct)
        // Material is turned off before the idle prewarm is scheduled, so the prewarm starts from
        // a known state.
        tabContainer.isMaterialEnabled = false
        scheduleIdleTabMaterialPrewarm()
        title = findViewById(R.id.title)
        // fold 设备初始化时也需要根据展开/折叠状态设置标题
        if (DeviceUtil.isFoldableDevice()) {
            updateTitleForGartaRio()
        }
        
        // A hover-enter accessibility event is sent for the title as soon as it is found.
        title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        searchIcon = findViewById(R.id.icon)
        boughtIcon = findViewById(R.id.already_bought_list_button)
        viewPager2 = findViewById(R.id.picker_container_vp2)
        actionBarRoot = findViewById(R.id.picker_action_bar_root)
        vp2Container = findViewById(R.id.picker_home_vp2_container)
        vp2Container.viewPager2 = viewPager2
        topOverlay = findViewById(R.id.picker_home_top_overlay)
        // Installs the overlay height listener; it reads childFragments only when a layout change
        // arrives.
        setupOverlayContentInset()
        // The overlay view is optional. Without it the show action returns early, and hide only
        // restores the pager.
        switchLoadingOverlay = findViewById<View>(R.id.picker_home_switch_loading)?.also { overlay ->
            overlay.alpha = 0f
            switchLoadingController = LoadingViewController(overlay)
        }
        setSearchIconVisibility()
        searchIcon.apply {
            setImageResource(R.drawable.pa_picker_container_search_icon)
            contentDescription = getString(R.string.pa_picker_search)
            setOnClickListener(this@PickerHomeFragment)
        }
        tabRecommend.setOnClickListener(this)
        tabServiceDirect.setOnClickListener(this)
        val recommendLabel = tabRecommend.findViewById<TextView>(android.R.id.text1)
        // Uses the same preference and default as updateTitleTextForTab, so the tab label and the
        // large-screen title match.
        val isPersonalized =
            PreferenceUtils.preferences.getBoolean("picker_personalized_recommendation", true)
        if (recommendLabel != null) {
            recommendLabel.setText(
                if (isPersonalized) R.string.pa_picker_list_recommend
                else R.string.pa_picker_tab_title_recommend
            )
        }
        allTabs = listOf(tabRecommend, tabServiceDirect)

        // The order matters here: the open way must be known before the children copy it into
        // their arguments, the children must exist before the adapter and observers use them, and
        // the first tab is highlighted last.
        initHomePageOpenWay()
        initChildFragments()
        initViewPager2()
        observeLiveData()
        setFilteredTab(indexOfTab(tabRecommend))
        setTabContainerVisibility(isNormalScreen)
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    override fun onPageVisibleChange(visibleNow: Boolean) {
        // 转移子页面visibleNow
        filterTab?.let {
            // Visibility goes to the child of the highlighted tab before super handles it.
            childFragments[indexOfTab(it)].onPageVisibleChange(visibleNow)
        }

        super.onPageVisibleChange(visibleNow)

        // The action-6 flag is used only on the next visible transition, and only sets a loading
        // state when not on a normal screen with recommend chosen. Hiding clears it so an old flag
        // cannot fire later.
        if (visibleNow && isShouldNotifyNavSelectRecommendTag) {
            isShouldNotifyNavSelectRecommendTag = false
            if (!isNormalScreen && mUserSelectedRecommend) {
                mActivityViewModel.setLoadingState(3)
            }
        }
        if (!visibleNow) {
            isShouldNotifyNavSelectRecommendTag = false
        }
    }

    override fun onPageInAnimEnd() {
        super.onPageInAnimEnd()

        getChildBasicFragment().forEach { fragment ->
            fragment.onPageInAnimEnd()
        }
    }

    override fun onDestroyView() {
        // Cancels the timers, bumps the generation so posted and idle work gives up, and removes
        // the recheck listener. It then resets all switch and material state so a new view starts
        // clean.
        mainHandler.removeCallbacks(showSwitchLoadingAction)
        mainHandler.removeCallbacks(hideSwitchLoadingAction)
        titleBarRecheckGeneration++
        val listener = titleBarRecheckPreDrawListener
        if (::viewPager2.isInitialized && listener != null && viewPager2.viewTreeObserver.isAlive) {
            viewPager2.viewTreeObserver.removeOnPreDrawListener(listener)
        }
        titleBarRecheckPreDrawListener = null
        titleBarTabSwitchInProgress = false
        viewPagerScrollState = ViewPager2.SCROLL_STATE_IDLE
        pendingTitleBarRebindPosition = -1
        currentTitleBarFloating = false
        tabMaterialWarmed = false
        overlayHeight = 0
        titleBarFloatingBinding?.release(false)
        titleBarFloatingBinding = null
        titleMaskBinding?.release(false)
        titleMaskBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    override fun onBackToCurrentPage() {
        super.onBackToCurrentPage()
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
        // Later click tracking reports open way 3.
        mHomePageOpenWay = 3
        setAccessibilityFocusable(R.id.title)
    }

    override fun onFoldStatusChange(isFold: Boolean) {
        super.onFoldStatusChange(isFold)
        selectTabWhenFoldChange()
    }

    private fun selectTabWhenFoldChange() {
        // On a normal screen the user's last tab is restored. Otherwise a loading state (2 for
        // recommend, 1 otherwise) is set only while the page is visible, and only recommend is
        // reselected.
        if (isNormalScreen) {
            restoreUserSelectedTab()
        } else {
            if (isVisibleNow) {
                if (mUserSelectedRecommend) {
                    mActivityViewModel.setLoadingState(2)
                } else {
                    mActivityViewModel.setLoadingState(1)
                }
            }
            if (mUserSelectedRecommend) {
                selectTab(tabRecommend)
            }
        }
    }

    private fun restoreUserSelectedTab() {
        if (mUserSelectedRecommend) {
            selectTab(tabRecommend)
        } else {
            selectTab(tabServiceDirect)
        }
    }

    private fun resizeUi(isNormalScreen: Boolean) {
        setTabContainerVisibility(isNormalScreen)
        setSearchIconVisibility()
        refreshTabContainerMargin()
    }

    private fun refreshTabContainerMargin() {
        // Can be called before onViewCreated, so it skips when the tab strip does not exist yet.
        if (!::tabContainer.isInitialized) return
        ViewUtil.setMarginsRes(
            tabContainer,
            R.dimen.pa_picker_container_tab_area_margin_horizontal, -1,
            R.dimen.pa_picker_container_tab_area_margin_horizontal, -1
        )
    }

    private fun setTabContainerVisibility(isNormalScreen: Boolean) {
        if (isNormalScreen) {
            tabContainer.showVisible()
        } else {
            tabContainer.hideGone()
        }
    }

    /**
     * 普通屏显示搜索按钮，否则隐藏
     */
    private fun setSearchIconVisibility() {
        if (isNormalScreen) {
            searchIcon.showVisible()
        } else {
            searchIcon.hideGone()
        }
    }

    override fun refreshUIWhenDayNightModeChange(targetDarkMode: Boolean) {
        super.refreshUIWhenDayNightModeChange(targetDarkMode)
        refreshFilterSortViewTheme(targetDarkMode)
        ViewUtil.setImageResourceAndRtl(searchIcon, R.drawable.pa_picker_container_search_icon)
        ViewUtil.setTextColorRes(title, R.color.pa_miuix_on_surface)
        ViewUtil.setImageResourceAndRtl(boughtIcon, R.drawable.pa_picker_container_already_buy_icon)
        switchLoadingController?.refreshDarkMode(targetDarkMode)
        // After the theme refresh, material is set back on while the title bar floats.
        if (currentTitleBarFloating) {
            tabContainer.isMaterialEnabled = true
        }
        getChildBasicFragment().forEach { fragment ->
            fragment.onDayNightModeChange(targetDarkMode)
        }
    }

    /**
     * 刷新FilterSortView的主题相关属性
     * 白天夜间切换时需要手动更新这些属性
     */
    private fun refreshFilterSortViewTheme(isDarkMode: Boolean) {
        // requireContext throws if the fragment is detached at this point.
        val context = requireContext()

        val filterSortBgRes = if (isDarkMode) {
            R.drawable.miuix_appcompat_filter_sort_view_bg_dark
        } else {
            R.drawable.miuix_appcompat_filter_sort_view_bg_light
        }
        tabContainer.background = ContextCompat.getDrawable(context, filterSortBgRes)

        val tabBackgroundRes = if (isDarkMode) {
            R.drawable.miuix_appcompat_filter_sort_tab_view_bg_dark
        } else {
            R.drawable.miuix_appcompat_filter_sort_tab_view_bg_light
        }
        val tabBackground = ContextCompat.getDrawable(context, tabBackgroundRes)
        // Only the first TabView child that is not one of the two known tabs gets the tab
        // background; the loop then stops.
        for (i in 0 until tabContainer.childCount) {
            val child = tabContainer.getChildAt(i)
            if (child is FilterSortView.TabView && child !in allTabs) {
                child.background = tabBackground
                break
            }
        }

        applyTabTextStyle()
    }


    override fun refresh(bundle: Bundle?) {
        super.refresh(bundle)

        getChildBasicFragment().forEach { fragment ->
            fragment.refresh(bundle)
        }
    }

    override fun resizeUIWhenFoldStatusChange(isInFoldedState: Boolean) {
        super.resizeUIWhenFoldStatusChange(isInFoldedState)
        // The folded flag is passed as resizeUi's normal-screen argument, so a folded device shows
        // the tab strip and the search icon.
        resizeUi(isInFoldedState)
        updateTitleForGartaRio()
        ViewUtil.setMarginsRes(
            tabContainer,
            R.dimen.pa_picker_container_tab_area_margin_horizontal, -1,
            R.dimen.pa_picker_container_tab_area_margin_horizontal, -1
        )
        ViewUtil.setSizeRes(-1, R.dimen.pa_picker_action_bar_height, actionBarRoot)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mPickerActivity?.hideNavBarBgWhenShowVirtualKeyBoardNav()
    }

    private fun setFilteredTab(position: Int) {
        // Out-of-range positions and the tab that is already highlighted are ignored.
        val tab = allTabs.getOrNull(position) ?: return
        if (tab === filterTab) return

        // The old index is read before filterTab changes; it is -1 on the first call, so getOrNull
        // finds no previous child.
        val prevPosition = filterTab?.let { indexOfTab(it) } ?: -1
        tabContainer.setFilteredTab(tab)
        filterTab = tab
        applyTabTextStyle()

        // fold 设备根据大屏动态更新标题
        if (DeviceUtil.isFoldableDevice() && DeviceUtil.isLargeScreen()) {
            updateTitleTextForTab(tab)
        }

        // 通过tab选中状态
        if (!DeviceUtil.isLargeScreen()) {
            mUserSelectedRecommend = tab === tabRecommend
            childFragments.getOrNull(prevPosition)?.onPageVisibleChange(false)
            childFragments.getOrNull(position)?.onPageVisibleChange(true)
        } else {
            (childFragments.getOrNull(prevPosition) as? PickerHomeServiceDirectFragment)?.onTabSelectedChangedInLargeScreen(false)
            (childFragments.getOrNull(position) as? PickerHomeServiceDirectFragment)?.onTabSelectedChangedInLargeScreen(true)
        }
    }

    private fun applyTabTextStyle() {
        // Safe to call before allTabs is set or after the context is gone; it just returns.
        if (!::allTabs.isInitialized) return
        val context = context ?: return
        val selectedColor = ContextCompat.getColor(
            context,
            R.color.pa_text_color_light_black_100_night_white_90
        )
        val normalColor = ContextCompat.getColor(
            context,
            R.color.pa_text_color_light_black_60_night_white_50
        )
        for (tab in allTabs) {
            // The selected tab gets the Subtitle2 style and the stronger color; the others get
            // Subtitle3 and the weaker color.
            val selected = tab === filterTab
            val label = tab.findViewById<TextView>(android.R.id.text1) ?: continue
            label.setTextAppearance(
                if (selected) R.style.Miuix_HyperOs_TextAppearance_Subtitle2
                else R.style.Miuix_HyperOs_TextAppearance_Subtitle3
            )
            label.setTextColor(if (selected) selectedColor else normalColor)
        }
    }

    private fun indexOfTab(tab: FilterSortView.TabView): Int = allTabs.indexOf(tab)

    fun currentTabIndex(): Int {
        // Before any tab is highlighted, the recommend index is reported.
        val tab = filterTab ?: return indexOfTab(tabRecommend)
        return indexOfTab(tab)
    }

    private fun selectTab(
        tab: FilterSortView.TabView?,
        requestFocus: Boolean = false,
        forceLoading: Boolean = false
    ) {
        tab ?: return
        val position = indexOfTab(tab)
        val isFold = DeviceUtil.isFoldableDevice() && DeviceUtil.isLargeScreen()
        // Switching is true only when the pager moves. In that case the bindings are dropped, the
        // target is stored and the title bar is synced to the target's scroll state before the
        // pager moves.
        val switching = viewPager2.currentItem != position

        if (switching) {
            beginTitleBarTabSwitch()
            pendingTitleBarRebindPosition = position
            syncTitleBarForTabSwitchTarget(position)
            vp2Container.setClipRatio(1f)
        }

        // On fold large screens the overlay shows on a real switch or when forceLoading is set.
        // The pager jumps without animation there, so the recheck is scheduled here instead of
        // waiting for the idle callback.
        if (isFold && (switching || forceLoading)) {
            showSwitchLoadingOverlay()
        }
        viewPager2.setCurrentItem(position, !isFold)
        if (switching && isFold) {
            scheduleTitleBarOverlayRecheck(position)
        }
        // Only user tab clicks pass requestFocus, so only they send switch-type click tracking
        // with the target position.
        if (requestFocus) {
            val clickTrack = SwitchTypeTrack(position)
            clickTrack.putPageOpenWay(mHomePageOpenWay)
            AnalyticsTracker.trackClickCommon(clickTrack.setTrackAction(2).trackParams)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            searchIcon -> {
                val clickTrack = TypeClickTrack(1)
                clickTrack.putPageOpenWay(mHomePageOpenWay)
                AnalyticsTracker.trackClickCommon(
                    clickTrack.setTrackAction(2).trackParams
                )
                // Tab index 1 maps to service_direct; every other index, including the recommend
                // default, maps to recommend.
                val pageFrom = when (currentTabIndex()) {
                    1 -> "service_direct"
                    else -> "recommend"
                }
                val params = if (!TextUtils.isEmpty(pageFrom)) {
                    hashMapOf("pageFrom" to pageFrom)
                } else {
                    null
                }
                // The search deeplink is built with the /search path and pageFrom as a parameter.
                val builder = DeeplinkUris.createBuilder()
                builder.path("/search")
                DeeplinkRouter.navigate(this, DeeplinkUris.appendParams(builder, params).toString(), null)
            }
            tabRecommend -> {
                // The user choice is recorded after selectTab, so these flags hold the value the
                // user clicked.
                selectTab(tabRecommend, requestFocus = true)
                mUserSelectedRecommend = true
                mUserSelectedServiceDirect = false
            }
            tabServiceDirect -> {
                selectTab(tabServiceDirect, requestFocus = true)
                mUserSelectedRecommend = false
                mUserSelectedServiceDirect = true
            }
        }
    }

    private fun getChildBasicFragment(): List<BasicFragment> {
        // Only fragments that the pager has actually added to childFragmentManager are returned,
        // which can be fewer than childFragments. An empty list is returned while the fragment is
        // not added.
        return if (isAdded) {
            childFragmentManager.fragments.filterIsInstance(BasicFragment::class.java)
        } else emptyList()
    }

    /**
     * 切换到指定标签页
     * @param tabName 目标 tab 名称："recommend" 或 "service_direct"
     * @return true 表示切换成功，false 表示不支持的 tab 名称
     */
    fun switchToTab(tabName: String): Boolean {
        Log.i("PickerHomeFragment", "switchToTab: $tabName")
        // Selects without requestFocus or forceLoading, so there is no click tracking and no
        // forced overlay. Unknown names leave all state unchanged.
        return when (tabName) {
            "recommend" -> {
                selectTab(tabRecommend)
                mUserSelectedRecommend = true
                mUserSelectedServiceDirect = false
                true
            }
            "service_direct" -> {
                selectTab(tabServiceDirect)
                mUserSelectedServiceDirect = true
                mUserSelectedRecommend = false
                true
            }
            else -> {
                Log.w("PickerHomeFragment", "switchToTab: unknown tab name: $tabName")
                false
            }
        }
    }
}
