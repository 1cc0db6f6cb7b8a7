/*
 * Shows the picker's recommended-card page as a paging card list on top of CardPagingListFragment,
 * adding placeholder layouts from stubs, a floating button, pull-to-refresh, a count-limit header
 * and page tracking. onViewsInitialize looks up the views and then, in order, builds the
 * floating-button controller, posts the pull-refresh setup and registers one count-limit callback
 * with both the event bus and CountLimitStrategy; onDestroy undoes these. Load, failure,
 * page-enter and page-leave hooks pass state to HomeRecommendTrackDelegate, whose exposureReady
 * flag gates enter and leave tracking. A real fold change sets a flag that cache clearing reads,
 * rebuilds spacing decorations and reloads data.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.content.res.Configuration
import android.os.Bundle
import android.os.Trace
import android.util.Log
import android.util.Pair
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.callbacks.ContentLayoutProvider
import app.callbacks.RecyclerContentLayout
import app.callbacks.ViewLayoutFactory

import com.miui.personalassistant.R
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.picker.business.home.action.RecommendPullRefreshAction
import com.miui.personalassistant.picker.business.home.fab.RecommendFabController
import com.miui.personalassistant.picker.business.home.pages.items.extra.CountLimitHeaderBinder
import com.miui.personalassistant.picker.business.home.viewmodel.PickerMainViewModel
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.core.page.CardPagingListFragment
import com.miui.personalassistant.picker.core.track.pagelocal.PageInfo
import com.miui.personalassistant.picker.repository.response.CountLimitResponse
import com.miui.personalassistant.picker.track.delegate.HomeRecommendTrackDelegate
import com.miui.personalassistant.picker.views.SpringBackLayoutCompat
import com.miui.personalassistant.picker.views.recycler.PickerCompatRecyclerView
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.WindowUtil

import app.track2.AnalyticsTracker
import app.widget.limit.CountLimitCallback
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import app.widget.limit.WidgetCounts
import app.filter.InstalledWidgetHelper
import app.prewarm.ViewHolderPrefetcherManager
import tracking.PickerClassicTrack
import picker.holder.PickerRecyclerHolder
import picker.holder.PickerStubHolder
import mitetro.layout.GroupMarginDecoration
import cardlist.CardItemAnimator
import cardlist.SpacingItemDecoration
import app.cardanim.CardListAnimationController
import app.cardanim.CardScrollListener
import recycler.RecyclerViewHelper
import event.EventBus
import event.EventMessage
import event.MessageHandler
import app.picker.session.PickerStats
import collector.AppStartInfoCollector
import logging.TrackLogHelper

import java.lang.ref.WeakReference

import miuix.core.util.t_2
import miuix.springback.trigger.a_2

/**
 * View fields stay null until onViewsInitialize assigns them, so every method that runs earlier
 * must reach them through safe calls or bail out.
 */
@ContentView(R.layout.pa_picker_fragment_home_recommend)
class PickerHomeRecommendFragment : CardPagingListFragment<PickerMainViewModel>() {
    companion object {
        private const val TAG = "PickerMainFragment"

        /**
         * The begin and end calls for the async trace section must pass this same name and cookie
         * pair, or the section is never closed.
         */
        private const val FLUENCY_IGNORE_TAG = "Fluency_Test:ignore_range"
        private const val FLUENCY_IGNORE_COOKIE_CONTENT_FILL = 10087
    }

    /**
     * Assigned only in initCardListAnimations; while it is null, updateList and onDestroy skip all
     * animation-listener wiring and cleanup.
     */
    private var mCardListAnimationController: CardListAnimationController? = null

    /**
     * Built when the fragment is constructed so that onCreate can add it as a lifecycle observer
     * and trackDelegate can expose it at any time.
     */
    private val mTrackDelegate = HomeRecommendTrackDelegate(this)

    /**
     * Each placeholder layout is paired with its ViewStub, and onCreateLayoutCreator hands each
     * pair to a PickerStubHolder; the title layout is the only one passed without a stub.
     */
    private var mLoadingStub: ViewStub? = null
    private var mLoadingLayout: FrameLayout? = null
    private var mErrorStub: ViewStub? = null
    private var mErrorLayout: FrameLayout? = null
    private var mEmptyStub: ViewStub? = null
    private var mEmptyLayout: ViewGroup? = null
    private var mPermissionStub: ViewStub? = null
    private var mPermissionLayout: FrameLayout? = null

    private var mTitleLayout: FrameLayout? = null
    private var mSpringBackLayout: SpringBackLayoutCompat? = null
    private var mRecyclerView: PickerCompatRecyclerView? = null

    /**
     * True from onLeaveCurrentPage until onBackToCurrentPage; while it is true,
     * onConfigurationChanged skips the nav-bar update.
     */
    private var mIsPageOut = false
    /**
     * True only while super.onFoldStatusChange runs after a real fold change;
     * cleanRecyclerViewCacheAndRecoverPosition reads it during that window.
     */
    private var mIsResizingForFoldChange = false
    /**
     * Seeded in onCreate from isNormalScreen, so the first fold callback compares against the real
     * starting state rather than an assumed normal screen.
     */
    private var mLastFoldIsNormalScreen = true
    /**
     * Keeps the trace begin and end paired: a second begin while the section is open does nothing,
     * and an end with no open section does nothing.
     */
    private var mContentFillFluencyIgnoreActive = false
    private var mTitleTextView: TextView? = null
    private var mFab: FrameLayout? = null
    private var mFabIcon: ImageView? = null
    private var mFabController: RecommendFabController? = null
    /**
     * Set at the end of initPullRefresh and cleared by releasePullRefresh;
     * applyPullRefreshTopOffset only moves views while it is non-null.
     */
    private var mTrigger: a_2? = null
    private var mPullReloadAction: RecommendPullRefreshAction? = null

    /**
     * Created on the first showCountLimitHeader and reused afterwards, so repeated over-limit
     * signals hand the same binder to addHeader.
     */
    private var mCountLimitHeader: CountLimitHeaderBinder? = null
    /**
     * The same instance is registered with CountLimitStrategy and with the event bus, and
     * onDestroy removes it from both.
     */
    private var mCountLimitCallback: CountLimitCallbackImpl? = null

    /**
     * Holds the fragment only through a WeakReference, so its registrations do not keep the
     * fragment reachable. A count-limit completion and a matching event-bus message both end in
     * the same over-limit check before the header is shown.
     */
    class CountLimitCallbackImpl : CountLimitCallback, MessageHandler {
        private var mHostReference: WeakReference<PickerHomeRecommendFragment>? = null

        /**
         * Must be called before any callback arrives; until then, and after the fragment is
         * collected, the callbacks have no host and do nothing.
         */
        internal fun setHost(fragment: PickerHomeRecommendFragment) {
            mHostReference = WeakReference(fragment)
        }

        override fun onCountLimitComplete(
            result: LimitResult?,
            response: CountLimitResponse?,
            counts: WidgetCounts?
        ) {
            // Only the result decides; the response and counts are ignored.
            tryShowCountLimitHeader(result)
        }

        private fun tryShowCountLimitHeader(result: LimitResult?) {
            // A null result, a result that is not over the limit, or a cleared host reference all
            // leave the page unchanged.
            if (result?.isOverLimit() == true) {
                mHostReference?.get()?.showCountLimitHeader()
            }
        }

        override fun handleMessage(message: EventMessage?): Boolean {
            when {
                // A message of type 1 with code 109 re-checks the strategy's stored
                // countLimitResult and is reported as handled; every other message, including
                // null, returns false.
                message != null && message.type == 1 && message.code == 109 -> {
                    tryShowCountLimitHeader(CountLimitStrategy.countLimitResult)
                    return true
                }
            }
            return false
        }

    }

    override fun getViewModelClass(): Class<PickerMainViewModel> = PickerMainViewModel::class.java

    /**
     * Exposes the recycler found in onViewsInitialize, so it is null before that point.
     */
    override val pagingRecyclerView: RecyclerView?
        get() = mRecyclerView

    val trackDelegate: HomeRecommendTrackDelegate
        get() = mTrackDelegate

    /**
     * This page never intercepts navigation.
     */
    override fun isInterceptNavigate(fromType: Int, fragment: Fragment?, args: Bundle?) = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added as an observer here, in onCreate, so the delegate is attached before the
        // fragment's own create work runs.
        lifecycle.addObserver(mTrackDelegate)
        super.onCreate(savedInstanceState)
        // Records the starting screen mode so that onFoldStatusChange can detect an actual change.
        mLastFoldIsNormalScreen = isNormalScreen
    }

    /**
     * The base fragment asks for these holders to get its content, head, loading, error, empty and
     * permission layouts. The content holder uses mRecyclerView!!, so the recycler must already
     * have been found when the base fragment asks for it.
     */
    override fun onCreateLayoutCreator(): ContentLayoutProvider? {
        return object : ContentLayoutProvider {
            override fun onCreateContentLayout(): RecyclerContentLayout {
                return PickerRecyclerHolder(mSpringBackLayout, mRecyclerView!!)
            }

            override fun onCreateHeadLayout(): ViewLayoutFactory {
                return PickerStubHolder(mTitleLayout, null)
            }

            override fun onCreateLoadingLayout(): ViewLayoutFactory {
                return PickerStubHolder(mLoadingLayout, mLoadingStub)
            }

            override fun onCreateErrorLayout(): ViewLayoutFactory {
                return PickerStubHolder(mErrorLayout, mErrorStub)
            }

            override fun onCreateEmptyLayout(): ViewLayoutFactory {
                return PickerStubHolder(mEmptyLayout, mEmptyStub)
            }

            override fun onCreatePermissionGrantLayout(): ViewLayoutFactory {
                return PickerStubHolder(mPermissionLayout, mPermissionStub)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the open way before tracking can use it. Copying the activity's openSource into
        // the view model is skipped when mPickerActivity is null.
        setPageOpenWayFromArguments()
        mPickerActivity?.let {
            val openSource = it.openSource
            (mViewModel as PickerMainViewModel).openSource = openSource
        }
    }

    override fun onPagingCompleted(dataList: Any?) {
        super.onPagingCompleted(dataList)
        // Lets the floating-button controller react once a page of recommendations has arrived.
        mFabController?.onRecommendPagingComplete()
    }

    override fun onViewsInitialize() {
        // super runs first; the views are looked up next, because initFab, postInitPullRefresh and
        // the rest all read those fields.
        super.onViewsInitialize()
        mTitleLayout = findViewById(R.id.layout_title) as FrameLayout?
        mSpringBackLayout = findViewById(R.id.spring_back) as SpringBackLayoutCompat?
        mRecyclerView = findViewById(R.id.recycler) as PickerCompatRecyclerView?
        mLoadingLayout = findViewById(R.id.layout_loading) as FrameLayout?
        mLoadingStub = findViewById(R.id.stub_loading) as ViewStub?
        mErrorLayout = findViewById(R.id.layout_error) as FrameLayout?
        mErrorStub = findViewById(R.id.stub_error) as ViewStub?
        mEmptyLayout = findViewById(R.id.layout_empty) as ViewGroup?
        mEmptyStub = findViewById(R.id.stub_empty) as ViewStub?
        mPermissionLayout = findViewById(R.id.layout_permission_not_grant) as FrameLayout?
        mPermissionStub = findViewById(R.id.stub_permission_not_grant) as ViewStub?
        if (DeviceUtils.isLargeDevice() && mOpenSource == 2) {
            ViewUtil.setMarginsRes(mPermissionStub, -1, -1, -1, R.dimen.pa_layout_picker_classic_height)
            ViewUtil.setMarginsRes(mErrorStub, -1, -1, -1, R.dimen.pa_layout_picker_classic_height)
        }
        mTitleTextView = findViewById(R.id.title) as TextView?
        mFab = findViewById(R.id.picker_main_fab) as FrameLayout?
        mFabIcon = findViewById(R.id.picker_main_fab_icon) as ImageView?
        adapterEdgeToEdgeForPadding()
        // Order matters: the controller binds to the recycler and the spring-back layout, so both
        // must already be found.
        initFab()
        // Pull-refresh setup is posted rather than run now; see postInitPullRefresh.
        postInitPullRefresh()
        initScreenAdapt()
        tryAcquireLimitResult()
    }

    /**
     * Registers one shared callback for count-limit results and for event-bus messages; onDestroy
     * removes it from both.
     */
    private fun tryAcquireLimitResult() {
        val callback = ensureCountLimitCallback()
        EventBus.getInstance().registerEventBus(callback)
        CountLimitStrategy.addCallback(callback)
    }

    /**
     * Creates the callback lazily with its host set and returns that same instance on every later
     * call.
     */
    private fun ensureCountLimitCallback(): CountLimitCallbackImpl {
        if (mCountLimitCallback == null) {
            mCountLimitCallback = CountLimitCallbackImpl()
            mCountLimitCallback?.setHost(this)
        }
        return mCountLimitCallback!!
    }

    private fun initScreenAdapt() {
        // Gives the title an accessibility description from a string resource.
        mTitleTextView?.contentDescription = context?.getString(R.string.pa_accessibility_picker_home_title)
    }

    private fun initFab() {
        // Keeps the button out of focus navigation. An accessibility click is sent to the
        // controller's onAccessibilityClick and counts as handled; every other action falls back
        // to the default handling.
        mFab?.setFocusable(View.NOT_FOCUSABLE)
        val controller = RecommendFabController(this, mFab)
        controller.bind(mRecyclerView, mSpringBackLayout)
        mFabController = controller
        mFab?.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                when (action) {
                    AccessibilityNodeInfo.ACTION_CLICK -> {
                        mFabController?.onAccessibilityClick()
                        return true
                    }
                    else -> return super.performAccessibilityAction(host, action, args)
                }
            }
        }
    }

    /**
     * Clears the released flag for this view, then defers setup to the spring-back layout's queue.
     * The posted block checks again, because releasePullRefresh or detaching may happen before it
     * runs; if the spring-back layout was not found, nothing is posted.
     */
    private fun postInitPullRefresh() {
        val springBack = mSpringBackLayout ?: return
        mPullRefreshReleased = false
        springBack.post {
            if (mPullRefreshReleased || !isAdded) {
                Log.i(
                    TAG,
                    "postInitPullRefresh skip: released=$mPullRefreshReleased, added=$isAdded"
                )
                return@post
            }
            initPullRefresh()
        }
    }

    /**
     * Builds the trigger, registers a new RecommendPullRefreshAction on it, attaches the trigger's
     * views and listeners to the spring-back layout, and finally reapplies any top offset that was
     * stored before the trigger existed.
     */
    private fun initPullRefresh() {
        val context = requireContext()
        // Set up the trigger's state, listeners and offsets.
        val trigger = a_2(context)
        trigger.X = 0
        trigger.Y = 0
        trigger.Z = 0
        val listener = a_2.a(trigger)
        trigger.a0 = a_2.c(trigger)
        a_2.d(trigger)
        trigger.b0 = a_2.e(trigger)
        trigger.P = context
        trigger.n = listener
        a_2.c0 = context.resources.getDimensionPixelSize(R.dimen.miuix_sbl_tracking_progress_bg_margintop)
        // Uses the large-font distance dimension when t_2.d returns 2, and the standard one
        // otherwise.
        val indDistanceRes = if (t_2.d(context) == 2) {
            R.dimen.miuix_sbl_action_indeterminate_distance_large_font
        } else {
            R.dimen.miuix_sbl_action_indeterminate_distance
        }
        val indDistance = context.resources.getDimensionPixelSize(indDistanceRes)
        Pair(0, indDistance)
        val upDistance =
            context.resources.getDimensionPixelSize(R.dimen.miuix_sbl_action_upindeterminate_distance)
        Pair(0, upDistance)
        val simpleEnter =
            context.resources.getDimensionPixelSize(R.dimen.miuix_sbl_action_simple_enter)
        Pair(simpleEnter, simpleEnter)
        // Kept in a field so that load results can be reported to it and releasePullRefresh can
        // remove it.
        val reloadAction = RecommendPullRefreshAction(this)
        mPullReloadAction = reloadAction
        trigger.k(reloadAction)

        // Attach the trigger's views and listeners to the spring-back layout.
        val parent = mSpringBackLayout!!
        if (!parent.I) {
            parent.setSpringBackEnableOnTriggerAttached(true)
        }
        trigger.f = parent
        parent.addView(trigger.g_3)
        // Each extra view is checked by identity against its container's children and added only
        // when absent, so it is never added twice.
        if (trigger.i != null) {
            var isIndeterminateViewInParent = false
            for (index in 0 until trigger.f.childCount) {
                if (trigger.f.getChildAt(index) === trigger.i) {
                    isIndeterminateViewInParent = true
                }
            }
            if (!isIndeterminateViewInParent) {
                trigger.f.addView(trigger.i)
            }
        }
        if (trigger.k != null) {
            var isIndeterminateUpViewInParent = false
            for (index in 0 until trigger.h.childCount) {
                if (trigger.h.getChildAt(index) === trigger.k) {
                    isIndeterminateUpViewInParent = true
                }
            }
            if (!isIndeterminateUpViewInParent) {
                trigger.h.addView(trigger.k)
            }
        }
        // These listeners stay on the spring-back layout; releasePullRefresh only removes the
        // action and does not detach them.
        parent.addOnLayoutChangeListener(trigger.E)
        parent.setOnSpringListener(trigger.F)
        parent.a(trigger.G)
        mTrigger = trigger
        // Applies an offset requested before initialisation; for example, an earlier call with 48
        // now moves the view down by 48 px.
        applyPullRefreshTopOffset(mPullRefreshTopOffset)
    }

    private var mPullRefreshTopOffset = 0
    private var mPullRefreshReleased = false

        /**
         * Always stores the value so that a later initPullRefresh can apply it. The view moves
         * only for a positive offset: with 48 its translationY becomes 48f, while 0 or a negative
         * value leaves the current translation unchanged.
         */
        fun applyPullRefreshTopOffset(topOffsetPx: Int) {
            mPullRefreshTopOffset = topOffsetPx
            val trigger = mTrigger ?: return
            if (topOffsetPx > 0) {
                trigger.g_3?.translationY = topOffsetPx.toFloat()
            }
        }

        /**
         * Sets the released flag first, so a setup block that is still posted will skip itself. It
         * then removes the action from the trigger when one exists, releases the action, and drops
         * both references, so a second call finds nothing to remove.
         */
        private fun releasePullRefresh(reason: String) {
            mPullRefreshReleased = true
            val triggerAction = mPullReloadAction
            val trigger = mTrigger
            if (triggerAction != null) {
                val removed = trigger?.i(triggerAction) ?: false
                triggerAction.release()
                Log.i(TAG, "releasePullRefresh: reason=$reason, removed=$removed")
            }
            mPullReloadAction = null
            mTrigger = null
        }

        /**
         * Every spacing decoration on the list is built here with its margin forced to 0.
         */
        private fun createNarrowCardItemDecoration(): SpacingItemDecoration {
            val ctx = requireContext()
            return GroupMarginDecoration(ctx).apply {
                margin = 0
            }
        }

        /**
         * Walks the decorations from the end, so removing one does not shift the ones not yet
         * visited, and then puts a fresh one first. For example, [Spacing, X, Spacing] loses
         * indices 2 and 0, becomes [X], then becomes [Narrow, X].
         */
        private fun rebuildCardItemDecoration() {
            val recyclerView = mRecyclerView ?: return
            for (i in recyclerView.itemDecorationCount - 1 downTo 0) {
                if (recyclerView.getItemDecorationAt(i) is SpacingItemDecoration) {
                    recyclerView.removeItemDecorationAt(i)
                }
            }
            recyclerView.addItemDecoration(createNarrowCardItemDecoration(), 0)
        }

        override fun onContentViewCreated(hasDetailSearchRequest: Boolean, contentView: RecyclerView) {
            super.onContentViewCreated(hasDetailSearchRequest, contentView)
            // Inserted at index 0, so it is applied before any decorations added later.
            contentView.addItemDecoration(createNarrowCardItemDecoration(), 0)
            contentView.itemAnimator = CardItemAnimator()
            mTrackDelegate.initPageExposure(contentView)
            // Keeps PickerStats.launchCount at the highest count of cards reached by scrolling,
            // and it never lowers the value. For example, a last visible position of 5 with view
            // type 10001 counts position 4 and raises launchCount to at least 5; a position
            // outside the adapter range, or a type-10001 item at position 0, is ignored.
            contentView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager =
                        recyclerView.getLayoutManager() as? LinearLayoutManager ?: return
                    val adapter = recyclerView.getAdapter() ?: return
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    if (lastVisibleItemPosition < 0 || lastVisibleItemPosition >= adapter.getItemCount()) {
                        return
                    }
                    var cardPosition = lastVisibleItemPosition
                    if (adapter.getItemViewType(lastVisibleItemPosition) == 10001) {
                        cardPosition--
                    }
                    if (cardPosition < 0) {
                        return
                    }
                    PickerStats.launchCount =
                        Math.max(PickerStats.launchCount, cardPosition + 1)
                }
            })
            // The title bar is bound only when the parent is a PickerHomeFragment.
            val parentFragment = getParentFragment() as? PickerHomeFragment
            parentFragment?.bindTitleBarFloatingFromChild(this, contentView)
        }

        /**
         * Sets both ready flags, so later page enters report a ready page; it also tells the pull
         * action that loading finished and records a successful open.
         */
        override fun onLoadCompleted(dataList: Any?) {
            super.onLoadCompleted(dataList)
            setPageLocalInfo()
            mPullReloadAction?.notifyLoadComplete()
            mTrackDelegate.exposureReady = true
            mTrackDelegate.pageReady = true
            mTrackDelegate.trackHomePageOpen(mTrackDelegate.pageOpenWay, true)
            mTrackDelegate.trackClassicEntranceExpose()
        }

        /**
         * Unlike onLoadCompleted, this leaves pageReady unset, so a later onBackToCurrentPage
         * reports the page as not ready.
         */
        override fun onLoadFailure(errorInfo: Any?) {
            super.onLoadFailure(errorInfo)
            setPageLocalInfo()
            mPullReloadAction?.notifyLoadFail()
            mTrackDelegate.exposureReady = true
            mTrackDelegate.trackHomePageOpen(mTrackDelegate.pageOpenWay, false)
        }

        private fun setPageLocalInfo() {
            pageLocalInfo?.pageInfo = PageInfo("recommend_page", 1, "", "")
        }

        private fun setPageOpenWayFromArguments() {
            // Missing arguments or a missing key both give open way 0.
            val openWay = getArguments()?.getInt("homePageOpenWay") ?: 0
            mTrackDelegate.pageOpenWay = openWay
            pageLocalInfo?.fromPage = openWay
        }

        override fun shouldStartLoadWhenPageInAnimEnd(): Boolean {
            return false
        }

        override fun shouldOptimizeInitialPrefetch(): Boolean = true

        override fun onConfigPrefetchPolicyForPhone(prefetchManager: ViewHolderPrefetcherManager<Card, CardExtension>) {
            super.onConfigPrefetchPolicyForPhone(prefetchManager)
            // Replaces the list set by super with three priorities in this order.
            prefetchManager.priorities = arrayListOf(102, 8, 2)
        }

        override fun isCardGroupEnabled(): Boolean = true
        override fun isAddDragLine(): Boolean = false
        /**
         * Re-tracking happens only once a load has completed or failed. The open way is set to 3,
         * and onLeaveCurrentPage later reports that value when it tracks the close.
         */
        override fun onBackToCurrentPage() {
            super.onBackToCurrentPage()
            val trackDelegate = mTrackDelegate
            if (trackDelegate.exposureReady) {
                trackDelegate.pageOpenWay = 3
                val host = trackDelegate.fragment
                host.pageLocalInfo?.fromPage = trackDelegate.pageOpenWay
                trackDelegate.trackHomePageOpen(trackDelegate.pageOpenWay, trackDelegate.pageReady)
                trackDelegate.refreshPageExposure()
                host.notifyPageVisibilityChanged(true)
                trackDelegate.trackClassicEntranceExpose()
            }
            mIsPageOut = false
        }
        /**
         * Close tracking and the visibility flags also depend on exposureReady; mIsPageOut is set
         * regardless.
         */
        override fun onLeaveCurrentPage() {
            super.onLeaveCurrentPage()
            val trackDelegate = mTrackDelegate
            if (trackDelegate.exposureReady) {
                HomeRecommendTrackDelegate.trackHomePageClose(trackDelegate.pageOpenWay)
                AppStartInfoCollector.pageVisible = false
                trackDelegate.fragment.notifyPageVisibilityChanged(false)
            }
            mIsPageOut = true
        }
        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            // Changes that arrive while the page is out do not update the nav bar, and returning
            // to the page does not redo it here.
            if (!mIsPageOut) {
                updateNavBarByContentDisplay()
            }
        }

        override fun shouldShowNativeWidget(): Boolean {
            // The native widget entrance is shown only in normal-screen mode.
            return isNormalScreen
        }

        override fun onNativeWidgetShow() {
            super.onNativeWidgetShow()
            mTrackDelegate.trackClassicEntranceExpose()
        }

        /**
         * Records the classic-entrance click before super performs the click itself.
         */
        override fun doNativeWidgetClick() {
            val trackDelegate = mTrackDelegate
            DebugLog.d("HomeRecommendTrackDelegate", "trackHomeClassicEntranceClick: ")
            val trackParams =
                PickerClassicTrack.Factory.create(trackDelegate.pageOpenWay, 1).setTrackAction(2).trackParams
            TrackLogHelper.logParams(
                "trackClassicEntranceClick: size is ", ", ", trackParams, trackParams.size, "PickerTracker"
            )
            AnalyticsTracker.trackClickCommon(trackParams)
            super.doNativeWidgetClick()
        }


        /**
         * On foldable large screens, cards of type 36, 35 and 20 are dropped before the update,
         * and each item must be a Card for that check. isFirstLoad is taken before super, because
         * super changes childDataSize: an empty list that receives three cards counts as a first
         * load, and an empty update does not.
         */
        override fun updateList(pendingUpdateList: List<*>): Boolean {
            var updateList = pendingUpdateList
            if (DeviceUtils.isFoldableDevice() && DeviceUtils.isLargeScreen()) {
                val tempList = ArrayList<Card>()
                for (obj in updateList) {
                    val card = obj as Card
                    when (card.cardType) {
                        36, 35, 20 -> continue
                    }
                    tempList.add(card)
                }
                updateList = tempList
            }
            val isFirstLoad = childDataSize == 0 && updateList.isNotEmpty()
            val updated = super.updateList(updateList)
            if (updated) {
                // Each successful update installs a new ScrollStateListener and routes
                // render-stage failures to it.
                mCardListAnimationController?.let {
                    val stateListener = it.ScrollStateListener()
                    it.stateListener = stateListener
                    it.recyclerView?.setRenderListener { stage -> stateListener.fail(stage) }
                }
                if (isFirstLoad) {
                    ignoreContentFillFrameForFluency()
                }
            }
            return updated
        }

        /**
         * Compares against the last mode that was seen, for example true then false counts as a
         * change. The resize flag is on only while super runs and is cleared in finally even if
         * super throws; an actual change also resets the app-list state and reloads.
         */
        override fun onFoldStatusChange(isNormalScreen: Boolean) {
            val foldStatusChanged = mLastFoldIsNormalScreen != isNormalScreen
            mLastFoldIsNormalScreen = isNormalScreen
            mIsResizingForFoldChange = foldStatusChanged
            try {
                super.onFoldStatusChange(isNormalScreen)
            } finally {
                mIsResizingForFoldChange = false
            }
            if (foldStatusChanged) {
                (mViewModel as PickerMainViewModel).resetAppListState()
                startLoadData()
            }
        }

        /**
         * After the base resize, the title is resized and the spacing decorations are rebuilt for
         * the new width.
         */
        override fun resizeUIWhenFoldStatusChange(isNormalScreen: Boolean) {
            super.resizeUIWhenFoldStatusChange(isNormalScreen)
            resetCompatSize(isNormalScreen)
            rebuildCardItemDecoration()
        }

        /**
         * Reapplies theme-dependent resources and decorations, then clears cached views so they
         * are rebuilt with the new colours.
         */
        override fun refreshUIWhenDayNightModeChange(nightMode: Boolean) {
            super.refreshUIWhenDayNightModeChange(nightMode)
            resetCompatSize(isNormalScreen)
            ViewUtil.setTextColorRes(mTitleTextView, R.color.pa_text_color_light_black_80_night_white_100)
            ViewUtil.setBackgroundDrawableRes(R.drawable.pa_picker_main_floating_btn_bg, mFab)
            ViewUtil.setImageResourceAndRtl(mFabIcon, R.drawable.pa_picker_main_return_top_icon)

            rebuildCardItemDecoration()
            cleanRecyclerViewCacheAndRecoverPosition()
        }

        override fun adapterEdgeToEdgeForPadding() {
            mRecyclerView?.let {
                // Passes the recycler's current bottom padding to ViewUtil together with the
                // recycler.
                ViewUtil.setWindowInsetsType(it.paddingBottom, it)
            }
        }

        /**
         * Passes true during a fold resize or while the floating button is scrolling to the top,
         * and false otherwise.
         */
        override fun cleanRecyclerViewCacheAndRecoverPosition() {
            val fabController = mFabController
            if (mIsResizingForFoldChange || (fabController != null && fabController.isScrollingToTop)) {
                RecyclerViewHelper.clearCacheAndRecoverPosition(true, mRecyclerView)
            } else {
                RecyclerViewHelper.clearCacheAndRecoverPosition(false, mRecyclerView)
            }
        }

        /**
         * Runs only with a PickerCompatRecyclerView on a pad display. It then builds the
         * controller around the recycler's LinearLayoutManager and adds a CardScrollListener to
         * the recycler.
         */
        private fun initCardListAnimations() {
            val recyclerView = pagingListView
            if (recyclerView == null || recyclerView !is PickerCompatRecyclerView) {
                Log.w("PickerMainFragment", "initCardListAnimations failed: empty list or not picker compat")
                return
            }
            if (!DeviceUtils.isPadDisplay()) {
                Log.w("PickerMainFragment", "initCardListAnimations failed: not high device")
                return
            }
            val activity = activity ?: return
            mCardListAnimationController = CardListAnimationController(activity).apply {
                this.recyclerView = recyclerView
                this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
                scrollListener = CardScrollListener(this).also {
                    recyclerView.addOnScrollListener(it)
                }
            }
        }

        private fun resetCompatSize(isNormalScreen: Boolean) {
            // Resets the title to full width with the action-bar height and resets its text size
            // from resources.
            ViewUtil.setSizeRes(ViewGroup.LayoutParams.MATCH_PARENT, R.dimen.pa_picker_action_bar_height, mTitleTextView)
            ViewUtil.setTextSizeRes(mTitleTextView, R.dimen.pa_paging_list_head_title_text_size)
        }

        /**
         * Edge-to-edge is applied only while the virtual keyboard nav is shown; the nav background
         * view is hidden either way.
         */
        override fun hideNavbarViewWhenShowKeyBoardNav() {
            if (isShowVirtualKeyBoardNav) {
                WindowUtil.setEdgeToEdge(mPickerActivity)
            }
            adapterNavBgView(false)
        }

        override fun useNavbarViewWhenShowKeyBoardNav() {
            WindowUtil.addDisplayFlagsForApi35(mPickerActivity)
            adapterNavBgView(true)
        }

        /**
         * Closes any open trace section and releases pull refresh before the animation listeners
         * are removed and the count-limit callback is unregistered, and only then calls
         * super.onDestroy.
         */
        override fun onDestroy() {
            endContentFillFluencyIgnore()
            releasePullRefresh("onDestroy")
            mCardListAnimationController?.let { controller ->
                controller.recyclerView?.let { recyclerView ->
                    controller.scrollListener?.let { recyclerView.removeOnScrollListener(it) }
                    if (controller.stateListener != null) {
                        recyclerView.setRenderListener(null)
                    }
                }
            }
            CountLimitStrategy.removeCallback(mCountLimitCallback)
            EventBus.getInstance().unregisterEventBus(mCountLimitCallback)
            InstalledWidgetHelper.fetchUniqueCodes()
            super.onDestroy()
        }

        /**
         * Only a LinearLayoutManager is handed to the animation controller; any other type leaves
         * the old one in place.
         */
        override fun onLayoutManagerUpdatedAfterOrientationChanged(layoutManager: RecyclerView.LayoutManager?) {
            super.onLayoutManagerUpdatedAfterOrientationChanged(layoutManager)
            if (layoutManager is LinearLayoutManager) {
                mCardListAnimationController?.layoutManager = layoutManager
            }
        }

        /**
         * Like isInterceptNavigate, every navigation intercept hook on this page returns false.
         */
        override fun isNavigateToAppListCanIntercept(): Boolean = false

        override fun isNavigateToCategoryFilterCanIntercept(): Boolean = false

        override fun isNavigateToDetailCanIntercept(): Boolean = false

        override fun isNavigateToEditCanIntercept(): Boolean = false

        override fun isNavigateToFilterCanIntercept(): Boolean = false

        override fun isNavigateToHomeCanIntercept(): Boolean = false

        override fun isNavigateToImageTextCanIntercept(): Boolean = false

        override fun isNavigateToListCanIntercept(): Boolean = false

        override fun isNavigateToSearchCenterCanIntercept(): Boolean = false

        override fun isNavigateToSearchResultCanIntercept(): Boolean = false

        /**
         * Does nothing unless a section is open, so calling it from onDestroy after the frame
         * callback has already run is harmless.
         */
        private fun endContentFillFluencyIgnore() {
            if (!mContentFillFluencyIgnoreActive) {
                return
            }
            mContentFillFluencyIgnoreActive = false
            Trace.endAsyncSection(
                FLUENCY_IGNORE_TAG,
                FLUENCY_IGNORE_COOKIE_CONTENT_FILL
            )
        }

        /**
         * Opens one trace section for the first content fill and closes it through two nested
         * frame callbacks, so it ends after two more frames. A call made while a section is open
         * returns at once.
         */
        private fun ignoreContentFillFrameForFluency() {
            if (mContentFillFluencyIgnoreActive) {
                return
            }
            mContentFillFluencyIgnoreActive = true
            Trace.beginAsyncSection(
                FLUENCY_IGNORE_TAG,
                FLUENCY_IGNORE_COOKIE_CONTENT_FILL
            )
            // Ends the trace section two frames later.
            val choreographer = Choreographer.getInstance()
            choreographer.postFrameCallback {
                choreographer.postFrameCallback {
                    endContentFillFluencyIgnore()
                }
            }
        }

        /**
         * Reuses the stored binder, so showing the header again passes the same object to
         * addHeader.
         */
        private fun showCountLimitHeader() {
            val header = mCountLimitHeader ?: CountLimitHeaderBinder().also {
                mCountLimitHeader = it
            }
            addHeader(header, true)
        }

        /**
         * A pull refresh reloads the data the same way as a reload started by the user.
         */
        fun reloadDataByPullRefresh() {
            reloadDataByUser()
        }

    }
