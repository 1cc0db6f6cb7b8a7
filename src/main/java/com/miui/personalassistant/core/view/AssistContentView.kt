/*
 * Builds and runs the root content view of the assistant overlay page, which hosts the scrollable
 * widget cell layout, the header and many feature helpers that the init block creates and wires
 * together in dependency order. Most entry work is gated by CTA consent: onEnter either shows the
 * consent dialog or calls afterCTA, and the dialog's agree handler later calls firstTimeAfterCTA,
 * which applies any window insets held back and then runs afterCTA itself. While blur animation is
 * available, horizontal swipe progress from onScroll, onDragStart, onDragEnd and onScrollEnd
 * drives scrollWidget, which springs each card in or out by its vertical position. Widget add,
 * remove, update and stack callbacks save to WidgetStore and then refresh the item. The view also
 * responds to the overlay's lifecycle calls, and the receivers and listeners that addListener
 * registers are undone in onDestroy.
 */
package com.miui.personalassistant.core.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.RemoteException
import android.os.UserHandle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import androidx.core.view.WindowInsetsCompat

import aicd.AicdClientHelper
import aicd.widget.AicdWidgetManager
import widget.host.ActivityLifecycle
import widget.host.AssistContentHolder
import widget.host.PaAppWidgetHost
import data.auth.AuthStatusStore
import app.cell.CellConfig
import config.CloudConfigManager2

import com.miui.miuiwidget.servicedelivery.animation.SimpleFolmeTransitionListeners
import com.miui.miuiwidget.stack.AbstractStackLayout
import com.miui.miuiwidget.stack.StackStateManager
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.LiteSettingReceiver
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.database.oldsettings.SettingDBManager
import com.miui.personalassistant.device.BlurState
import com.miui.personalassistant.homepage.cell.drag.DragController
import com.miui.personalassistant.homepage.cell.drag.BooleanConsumer
import com.miui.personalassistant.homepage.cell.drag.FeatureSupplier
import com.miui.personalassistant.homepage.cell.drag.WidgetPickerDragSource
import com.miui.personalassistant.homepage.cell.utils.DefaultConfig
import com.miui.personalassistant.homepage.cell.view.ScrollCellLayout
import com.miui.personalassistant.homepage.operation.OperationCardManager
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.homepage.utils.AbsWidgetCardUpgrade
import com.miui.personalassistant.homepage.utils.ColdLaunchHelper
import com.miui.personalassistant.homepage.utils.WidgetCardUpgradeController
import com.miui.personalassistant.homepage.utils.InitializationSupplier
import com.miui.personalassistant.homepage.utils.WidgetLoadCallback
import com.miui.personalassistant.maml.MaMlDownloadMessageHandler
import com.miui.personalassistant.maml.authority.MamlAuthorityManager
import com.miui.personalassistant.maml.update.MaMlUpdateManager
import com.miui.personalassistant.maml.update.util.MaMlUpdateLogger
import com.miui.personalassistant.picker.business.recommend.RecommendEntrance
import com.miui.personalassistant.push.cloudOffline.CloudOfflineWidgetHelper
import com.miui.personalassistant.service.servicedelivery.AiCheckTask
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryWidgetUpgrade
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryCapability
import com.miui.personalassistant.settings.privacy.PolicyUpdateDelegate
import com.miui.personalassistant.stat.experiment.ExperimentIdUtil
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.BackgroundLoader
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.PackageInstallReceiver
import com.miui.personalassistant.utils.BlockingTask
import com.miui.personalassistant.utils.ScreenStatusReceiver
import com.miui.personalassistant.utils.ScrollAnimationListener
import com.miui.personalassistant.utils.StatusBarUtil
import com.miui.personalassistant.utils.SystemKeyEventReceiver
import com.miui.personalassistant.utils.ViewAnimUtils
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

import com.miui.personalassistant.utils.FeatureFlags
import app.deferred.HomeWidgetSyncer
import app.homeheader.HomeHeaderBlurUtil
import app.homeheader.HomeHeaderController

import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.LinkedList

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import mamlupdate.MaMlUpdateEvent
import event.EventBus
import app.activity.guard.OverlayConfigCorrector
import app.activity.guard.OverlayMessengerAdapter
import app.activity.guard.SplitScreenActivityGuard
import app.drag.ChannelCallback

import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.springback.view.SpringBackLayout

import app.permission.MissingPermissionSupplier
import app.permission.PermissionRequestConsumer
import app.permission.PermissionDelegate
import prefs.DataStoreWriter
import layout.ScrollLayoutSuppressor
import layout.ScrollStateHelper
import app.task2.TaskPools
import app.task2.TaskScheduler
import app.track2.CommonTrackDelegate
import app.track2.CommonTracker
import app.track2.DesktopSwipeTask
import app.track2.TrackReporter
import app.track2.WidgetReplaceTask
import travelcard.TravelCardManager
import app.widget.click.ValidClickConfig
import app.widget.click.WidgetValidClickManager
import widgetcontrol.ItemRestoreCallback
import widgetcontrol.StackRemoveTask
import widget.WidgetController2
import widgetcontrol.WidgetOfflineHelper
import widget.WidgetDeleteRunnable
import widget.WidgetStore
import app.widget.limit.ControllerHolder
import app.widget.limit.CountLimitStrategy
import app.widget.limit.AssistantController
import app.widget.limit.WidgetRefreshHelper

/**
 * Root FrameLayout of the overlay page. Because onTouch always returns true, any touch that no
 * child consumes is consumed here. It is the widget change callback of mCellLayout, set in init,
 * so card additions, removals and updates reach the persistence methods below. It also receives
 * lifecycle, channel (onCall and onInvoke) and card upgrade calls from the overlay.
 */
class AssistContentView(mOverlay: AssistantOverlayWindow, mThemedContext: Context) : FrameLayout(mThemedContext, null),
    ActivityLifecycle,
    WidgetContainer.WidgetChangeListener, ChannelCallback, View.OnTouchListener,
    AbsWidgetCardUpgrade.WidgetCardUpgradeListener {

    /**
     * Static bridges that let code outside this class run the private CTA and logging methods on a
     * given instance.
     */
    companion object {
        private const val TAG = "AssistContentView"

        //Z轴0，正常
        private const val HEADER_DEFAULT_Z = 0F
        //Z轴-1，被首页卡片下压，用于首页卡片滑动
        private const val HEADER_SUNK_Z = -1F

        /** Entry points for the dispatch runnables (core.view.*Runnable) that Java code posts. */
        @JvmStatic
        fun invokeFirstTimeAfterCta(view: AssistContentView) = view.firstTimeAfterCTA()

        @JvmStatic
        fun logCurrentWidgets(view: AssistContentView) = view.printCurrentWidgets()

        @JvmStatic
        fun runCancelCTA(view: AssistContentView) = view.cancelCTA()

        @JvmStatic
        fun runEnterCta(view: AssistContentView) = view.runEnterCta()

        /**
         * Despite its name, this forwards to runAfterCtaPermission, which queues the missing
         * permission check only when no drag is active and the overlay is showing.
         */
        @JvmStatic
        fun runOnResumeCtaAlt(view: AssistContentView) = view.runAfterCtaPermission()

        /**
         * Forwards to runCancelCtaCleanup, which only resyncs FeatureFlags; unlike cancelCTA it
         * does not hide the overlay.
         */
        @JvmStatic
        fun invokeCancelCta(view: AssistContentView) = view.runCancelCtaCleanup()

        /**
         * Same target as runEnterCta above, so both entry points sync and then mark FeatureFlags.
         */
        @JvmStatic
        fun invokeOnEnterSf(view: AssistContentView) = view.runEnterCta()

        /** The save result of onWidgetAdded: refreshes the widget once the row is stored (-1 = not stored). */
        @JvmStatic
        fun persistAddedWidget(view: AssistContentView, itemInfo: ItemInfo, result: Long) {
            // The extra persistence log is written only for MaMlItemInfo items whose addSource is
            // 997; every other item skips it.
            if (itemInfo.addSource == 997 && itemInfo is MaMlItemInfo) {
                Log.i(TAG, "operation persistence result: dbId=$result, dbAccepted=${result != -1L}, productId=${itemInfo.productId}, version=${itemInfo.versionCode}")
            }
            // This mirrors the save callback in onWidgetAdded. A result of -1 skips the refresh,
            // and any other id, including 0, refreshes the item.
            if (result != -1L) {
                WidgetRefreshHelper.refreshForItem(view.context.applicationContext, itemInfo)
            }
        }
    }

    /**
     * Set once initAnimationViews has moved the cards to their enter start position. startScroll
     * clears it, so the next drag can pre-position the cards again.
     */
    private var mAnimated = false
    /**
     * Last progress passed to onScroll or onScrollEnd. initAnimationViews pre-positions cards only
     * while this is exactly 0.
     */
    private var mProgress = 0F
    /**
     * Stays -1 until the launcher sends pa_scroll_blur; after that it is 2 when scroll blur is on
     * and 1 when it is off. It is read only for the log in onEnter.
     */
    private var mHomeSupportBlur = -1
    /**
     * True after onDragEnd has started a reversing animation. While it is set, onScroll updates
     * its state but no longer calls scrollWidget. onScrollEnd and onDragStart clear it.
     */
    private var mDragAnimating = false
    /**
     * Direction of the last scrollWidget run: null means nothing has run since a reset, true means
     * enter and false means leave. scrollWidget ignores a request that repeats the recorded
     * direction.
     */
    private var mAnimationEnter: Boolean? = null
    /**
     * Insets received while CTA was not yet granted. firstTimeAfterCTA passes them back through
     * onApplyWindowInsets and then clears this field.
     */
    private var mInsetsLocal: WindowInsets? = null
    /**
     * Set by startCTAIfNeeded when the dialog is opened before onEnter. The next onEnter then
     * consumes the flag and skips both the CTA check and afterCTA. firstTimeAfterCTA and
     * resetEarlyCta also clear it.
     */
    private var mCtaStartedEarly = false
    /**
     * Last status bar area color mode applied. updateStatusBarContentDarkInMinus calls
     * changeStatusBarMode only when the current mode differs, so a first reading of 0 changes
     * nothing.
     */
    private var mCurrentStatusBarAreaColorMode = 0
    /**
     * Replaced by a new delegate on every checkPolicyUpdate. onLeave dismisses the dialog of
     * whichever delegate is current, if one exists.
     */
    private var mPolicyUpdateDelegate: PolicyUpdateDelegate? = null
    private lateinit var mOverlay: AssistantOverlayWindow
    private lateinit var mThemedContext: Context
    private lateinit var mCellLayout: ScrollCellLayout
    private lateinit var mSpringLayout: SpringBackLayout
    private lateinit var mCTADialog: CtaDialogManager
    private lateinit var mHeadController: HomeHeaderController
    private lateinit var mWidgetController: WidgetController2
    private lateinit var mPickerDragSource: WidgetPickerDragSource
    private lateinit var mRecommendEntrance: RecommendEntrance

    private lateinit var mOperationCardManager: OperationCardManager

    private lateinit var mWidgetStore: WidgetStore
    private lateinit var mCommonTrackDelegate: CommonTrackDelegate
    private lateinit var mGlobalUploadDelegate: HomeWidgetSyncer
    private lateinit var mPAPermissionDelegate: PermissionDelegate
    private lateinit var mColdLaunchHelper: ColdLaunchHelper
    private lateinit var mWidgetProvideDelegate: AssistantController
    private lateinit var mSystemKeyEventReceiver: SystemKeyEventReceiver
    private lateinit var mMamlAuthorityManager: MamlAuthorityManager

    /**
     * After an enter animation it is scheduled with the cards that were animated. scrollWidget,
     * onEnter, windowHide, onDetachedFromWindow and onDestroy all cancel it.
     */
    private val mScrollLayerWarmer = ScrollLayerWarmer()

    /**
     * Ordered, duplicate-free set of the views that scrollWidget animates, rebuilt by
     * collectAnimationViews on each use. It can hold null when the header, travel or
     * recommendation view is absent, and scrollWidget skips null entries.
     */
    private val mCardViews: HashSet<View?> = LinkedHashSet()

    private var mHeadContainerLayout: FrameLayout? = null

    private lateinit var mOverlayMessengerAdapter: OverlayMessengerAdapter

    /**
     * Suppressor that registerLayoutListener adds to the shared ScrollStateHelper list. onDestroy
     * removes it from that list.
     */
    private var mLayoutController: ScrollLayoutSuppressor? = null

    /**
     * Added to StackStateManager in onAttachedToWindow and removed in onDetachedFromWindow, so it
     * changes the header's Z only while this view is attached.
     */
    private val mSwipingListener = StackStateManager.SwipingStateListener { isSwipingHighestCard ->
        //因为层级的关系，这里需要将headcontainer的层级整体降低，以提升首页滑动的卡片层级
        mHeadContainerLayout?.translationZ =
            if (isSwipingHighestCard) {
                HEADER_SUNK_Z
            } else {
                HEADER_DEFAULT_Z
            }
    }
    private lateinit var mWidgetCardUpgradeController: WidgetCardUpgradeController
    /**
     * Sees every touch through dispatchTouchEvent before any child does.
     */
    private var mTapToExitDetector: MinusScreenTapToExitDetector? = null

    /**
     * Hides the whole page while a stack's expand page is open and fades it back in while that
     * page collapses. CLOSED sets alpha to 1 directly, without animation. States not listed leave
     * alpha unchanged.
     */
    private val mExpandPageStateListener = StackExpandController.ExpandPageStateListener { expandPageState ->
        when(expandPageState) {
            StackExpandController.ExpandPageState.OPENED -> alpha = 0f
            StackExpandController.ExpandPageState.COLLAPSING -> {
                // Alpha is animated here rather than set, so the page fades back in during the
                // collapse.
                Folme.useAt(this@AssistContentView)
                    .state()
                    .to(
                        AnimState("pa_content_alpha")
                            .add(ViewProperty.ALPHA, 1.0),
                        AnimConfig().setEase(-2, 0.9f, 0.3f)
                    )
            }
            StackExpandController.ExpandPageState.CLOSED -> alpha = 1f
            else -> {}
        }
    }


    /**
     * Collaborators are created in dependency order. The views come first, because the header
     * controller, widget controller, operation and recommendation managers and the card upgrades
     * all take mCellLayout. The widget controller comes next, because the drag source wiring,
     * messenger adapter, cold launch helper and upgrades use it.
     */
    init {
        this.mOverlay = mOverlay
        this.mThemedContext = mThemedContext
        // With fitsSystemWindows set, onApplyWindowInsets is called, and it applies padding only
        // once CTA is granted.
        fitsSystemWindows = true
        // Lets cards that scrollWidget moves with translationX draw outside their parent's bounds.
        clipChildren = false
        // Touches that no child consumes are swallowed by onTouch.
        setOnTouchListener(this)
        val mInflater = LayoutInflater.from(mThemedContext)
        mInflater.inflate(R.layout.pa_layout_holder_view, this)
        // requireViewById throws if the layout lacks the view. The head container uses
        // findViewById instead and may be null, so every use of mHeadContainerLayout is null-safe.
        mCellLayout = requireViewById(R.id.scroller)
        mCellLayout.setOnWidgetChangeCallback(this)
        mSpringLayout = requireViewById(R.id.spring_back)
        mHeadContainerLayout = findViewById(R.id.head_container)
        val headController = HomeHeaderController()
        headController.context = this.mThemedContext
        headController.scrollView = mCellLayout
        headController.container = mHeadContainerLayout
        headController.springBackLayout = mSpringLayout
        // switchVisibleManager runs only after context, scroll view, container and spring layout
        // are assigned. visibleManager can still be null afterwards, hence the check before
        // prepare.
        headController.switchVisibleManager()
        val visibleManager = headController.visibleManager
        if (visibleManager != null) {
            visibleManager.prepare()
        }
        mHeadController = headController
        mSpringLayout.a(mCellLayout.touchEventHelper)
        mWidgetController = WidgetController2(this.mThemedContext, mCellLayout)
        // The assistant's handlers reach the page's widgets through the holder and its cell host.
        app.assist.AssistViewHolder.getInstance().weakView = java.lang.ref.WeakReference(this)
        app.registry.SharedServices.ownerProvider = com.miui.personalassistant.homepage.cell.view.CellLayout.LayoutHolderImpl(mCellLayout.cellLayout)
        val pickerDragSource = WidgetPickerDragSource()
        pickerDragSource.targetId = -100
        pickerDragSource.pendingTargetId = -100
        pickerDragSource.overlayWindow = mOverlay
        val overlayListeners = mOverlay.callbacks
        if (!overlayListeners.contains(pickerDragSource)) {
            overlayListeners.add(pickerDragSource)
        }
        // The feature check runs on a background thread, and its boolean result is handed to a
        // BooleanConsumer bound to the same drag source.
        BackgroundLoader.submit(FeatureSupplier(pickerDragSource, 0))
            .then(BooleanConsumer(pickerDragSource), null)
        mPickerDragSource = pickerDragSource
        mOverlayMessengerAdapter = OverlayMessengerAdapter(this.mOverlay, mWidgetController)
        mWidgetStore = WidgetStore.getInstance(this.mThemedContext)
        val ctaDialog = CtaDialogManager()
        // Agreeing runs firstTimeAfterCTA. Both disagree and dismiss run cancelCTA, so closing the
        // dialog any way other than agreeing hides the overlay.
        ctaDialog.setOnAgree(Runnable { firstTimeAfterCTA() })
        ctaDialog.setOnDisagree(Runnable { cancelCTA() })
        ctaDialog.setOnDismiss(Runnable { cancelCTA() })
        mCTADialog = ctaDialog
        val contentHolder = AssistContentHolder.getInstance()
        // The process-wide holder keeps only a weak reference, so it does not keep this view alive
        // after its window is gone.
        contentHolder.contentViewRef = WeakReference(this)
        // The broadcastRegistered flag on the shared holder limits this receiver registration to
        // one per holder, even when the view is rebuilt. It is done only on foldable devices.
        if (DeviceUtils.isFoldable && !contentHolder.broadcastRegistered) {
            AppLogger.logDebug("AssistHolderController", "initBroadcastOnCreate")
            LocalBroadcastManager.getInstance(PAApplication.instance)
                .registerReceiver(LiteSettingReceiver(), IntentFilter("com.miui.personalassistant.LITE_SETTING_CHANGED"))
            contentHolder.broadcastRegistered = true
        }
        mCommonTrackDelegate = CommonTrackDelegate()
        mGlobalUploadDelegate = HomeWidgetSyncer()
        mPAPermissionDelegate = PermissionDelegate(this.mOverlay)
        val coldLaunchHelper = ColdLaunchHelper()
        // A widgetCount of -1 means no restored count yet. onCall compares this value with the
        // number of cards on screen.
        coldLaunchHelper.widgetCount = -1
        coldLaunchHelper.loadedWidgetViews = ArrayList()
        coldLaunchHelper.loadCount = 0
        coldLaunchHelper.coldLaunch = true
        coldLaunchHelper.controller = mWidgetController
        // onCall replaces this BlockingTask each time it starts a reload.
        coldLaunchHelper.widgetResultCallback = BlockingTask()
        coldLaunchHelper.enterHandler = mGlobalUploadDelegate
        mColdLaunchHelper = coldLaunchHelper
        mWidgetProvideDelegate = AssistantController(mWidgetController)
        mSystemKeyEventReceiver = SystemKeyEventReceiver()
        mOperationCardManager = OperationCardManager(this@AssistContentView.mThemedContext, this@AssistContentView.mWidgetController, this@AssistContentView.mCellLayout)
        this@AssistContentView.mOverlay.addTouchInterceptor(mOperationCardManager)
        val screenStatusReceiver = ScreenStatusReceiver.InstanceHolder.instance
        // The shared screen status receiver is handed to the task scheduler. onDestroy unregisters
        // its screenEventReceiver.
        TaskScheduler.post(ReceiverRunnable(screenStatusReceiver, 2))
        mMamlAuthorityManager = MamlAuthorityManager()
        mMamlAuthorityManager.widgetContainer = mWidgetController
        val authorityManager = mMamlAuthorityManager
        val authorityListeners = this@AssistContentView.mOverlay.callbacks
        if (!authorityListeners.contains(authorityManager)) {
            authorityListeners.add(authorityManager)
        }
        mRecommendEntrance = RecommendEntrance(this@AssistContentView.mThemedContext, this@AssistContentView.mCellLayout)
        this@AssistContentView.mOverlay.addTouchInterceptor(mRecommendEntrance)
        val upgradeController = WidgetCardUpgradeController()
        val allUpgrades = ArrayList<AbsWidgetCardUpgrade>()
        upgradeController.upgrades = allUpgrades
        mWidgetCardUpgradeController = upgradeController
        mWidgetCardUpgradeController.assistContentView = this
        // Four provider names each get an upgrade. The first receives this view, and the other
        // three receive the controller's assistContentView, which was set to this view just
        // before, so all four share the same view.
        allUpgrades.add(ServiceDeliveryWidgetUpgrade("com.miui.personalassistant.service.shortcut.widget.smartshortcut.SmallSmartShortcutWidgetProvider", mWidgetController, mCellLayout, this))
        allUpgrades.add(ServiceDeliveryWidgetUpgrade("com.miui.personalassistant.service.shortcut.widget.shortcut.MediumShortcutWidgetProvider", mWidgetController, mCellLayout, mWidgetCardUpgradeController.assistContentView))
        allUpgrades.add(ServiceDeliveryWidgetUpgrade("com.xiaomi.zalneza.ui.widgets.AppCaryardsWidget2x2", mWidgetController, mCellLayout, mWidgetCardUpgradeController.assistContentView))
        allUpgrades.add(ServiceDeliveryWidgetUpgrade("com.xiaomi.zalneza.ui.widgets.AppCaryardsWidget2x4", mWidgetController, mCellLayout, mWidgetCardUpgradeController.assistContentView))
        mTapToExitDetector = MinusScreenTapToExitDetector(this, this.mOverlay)
        // Tells the overlay service whether the cold start optimization is on
        val bundle = Bundle()
        bundle.putBoolean("cold_start_optimize", DeviceUtils.isColdStartOptimizeEnabled())
        val serviceCallback = this.mOverlay.launcherBinder
        if (serviceCallback != null) {
            try {
                // A RemoteException from the launcher side is only printed, and construction
                // continues.
                serviceCallback.onCustomEvent(bundle, "pa_cold_start", null)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs the entry work that must wait for consent. earlyStarted is true when called from
     * firstTimeAfterCTA and is the minus-list-expanded flag when called from onEnter. If the cold
     * launch helper takes over (handleAfterCta returns true), only the operation card first-enter
     * runs in that branch. Otherwise the cell layout enters and MaMl updates, count limits and the
     * operation and recommendation entries start. Any exception is logged and the remaining steps
     * are skipped.
     */
    private fun afterCTA(earlyStarted: Boolean) {
        Log.i(TAG, "afterCTA")
        try {
            mHeadController.afterCTA()
            Log.i(TAG, "content location " + Arrays.toString(intArrayOf(left, top, right, bottom)))

            mCellLayout.initRecommendCardAfterCTA()
            if (!mColdLaunchHelper.handleAfterCta(mCellLayout, earlyStarted)) {
                mCellLayout.onEnter(earlyStarted)
                // dragController is asserted non-null here. recoverCells is skipped while a drag
                // object exists.
                val dragObject = mOverlay.dragController!!.dragObject
                if (dragObject == null) {
                    mCellLayout.recoverCells()
                }
                val appContext: Context = context.applicationContext
                startMaMlUpdate(appContext)
                // The count limit strategy is reset, clearing its current item and pending queue,
                // before it starts. onLeave does the same reset.
                ControllerHolder.initialized = true
                val countLimitStrategy = CountLimitStrategy
                countLimitStrategy.currentItem = null
                countLimitStrategy.pendingItems.clear()
                countLimitStrategy.startCountLimit(appContext)
                mOperationCardManager.onEnter(earlyStarted)
                mRecommendEntrance.onEnter(earlyStarted)
            } else {
                mOperationCardManager.onFirstEnter()
            }
            updateStatusBarContentDarkInMinus()
            ExperimentIdUtil.updateHomepageExperimentId()
            CommonTracker.sessionStartTime = System.currentTimeMillis()
            TaskScheduler.post(DesktopSwipeTask())
            // The permission check runs 500 ms later. runAfterCtaPermission checks again at that
            // point whether the overlay is showing and no drag is active, so it does nothing if
            // the user has left.
            postDelayed({ this.runAfterCtaPermission() }, 500)
            checkPolicyUpdate()
            val viewContext = context
            // Double-checked creation under CloudConfigManager2.lock, so concurrent callers
            // build only one instance.
            if (CloudConfigManager2.instance == null) {
                // The lock is taken only when the first check sees null. The second check under
                // the lock keeps a racing caller from building a second manager.
                synchronized(CloudConfigManager2.lock) {
                    if (CloudConfigManager2.instance == null) {
                        CloudConfigManager2.instance = CloudConfigManager2(viewContext)
                    }
                }
            }
            val cloudConfigRepository = CloudConfigManager2.instance
            TaskScheduler.post(com.miui.miuiwidget.stack.TaskRunnable(cloudConfigRepository, 3))
            CloudOfflineWidgetHelper.tryOfflineWidget()
            WidgetValidClickManager.onEnter()
        } catch (e: Exception) {
            Log.e(TAG, "afterCTA error", e)
        }
    }

    /**
     * Finds missing permissions on a background thread and hands the result to
     * PermissionRequestConsumer with the application context. Nothing is queued while a drag
     * object exists or the overlay is not showing.
     */
    fun runAfterCtaPermission() {
        if (mOverlay.dragController!!.dragObject == null && mOverlay.showing) {
            val permissionDelegate = mPAPermissionDelegate
            val appContext = permissionDelegate.window.context!!.applicationContext
            BackgroundLoader.submit(MissingPermissionSupplier(permissionDelegate, appContext))
                .then(PermissionRequestConsumer(permissionDelegate, appContext), null)
        }
    }

    /**
     * On foldables the overlay is hidden 100 ms later through logCancelCTA; on other devices it is
     * hidden at once. In both cases the FeatureFlags sync is posted to the scheduler.
     */
    private fun cancelCTA() {
        if (DeviceUtils.isFoldableDevice()) {
            postDelayed({ this.logCancelCTA() }, 100)
        } else {
            mOverlay.hideOverlay(1)
        }
        TaskScheduler.post { runCancelCtaCleanup() }
    }

    internal fun logCancelCTA() {
        Log.i(TAG, "cancelCTA")
        mOverlay.hideOverlay(1)
    }

    /**
     * Creates a new delegate on each call and keeps it in mPolicyUpdateDelegate, so onLeave can
     * dismiss its dialog.
     */
    private fun checkPolicyUpdate() {
        mPolicyUpdateDelegate = PolicyUpdateDelegate(mOverlay)
        mPolicyUpdateDelegate!!.checkPolicyUpdate()
    }

    /**
     * Agree handler of the CTA dialog. Stored insets are passed back through onApplyWindowInsets,
     * which pads only if CTA now counts as granted and otherwise stores them again. afterCTA(true)
     * runs only if the overlay is still showing; if not, mCtaStartedEarly is cleared so the next
     * onEnter goes through the normal CTA check.
     */
    private fun firstTimeAfterCTA() {
        val insetsLocal = mInsetsLocal
        if (insetsLocal != null) {
            onApplyWindowInsets(insetsLocal)
            mInsetsLocal = null
        }
        DataStoreWriter.putBoolean("global_upload_has_init", true)
        if (!mOverlay.showing) {
            mCtaStartedEarly = false
            return
        }
        afterCTA(true)
    }

    /**
     * Sync runs before mark. onEnter posts this to the scheduler on every enter.
     */
    internal fun runEnterCta() {
        FeatureFlags.syncFeature(context)
        FeatureFlags.markFeature(context)
    }

    private fun runCancelCtaCleanup() {
        FeatureFlags.syncFeature(context)
    }

    /**
     * Skipped on foldables. Otherwise the update uses this page's widget controller, and the
     * overlay serves as its channel.
     */
    private fun startMaMlUpdate(context: Context?) {
        if (DeviceUtils.isFoldable) {
            return
        }
        val builder: MaMlUpdateManager.MaMlUpdateBuilder =
            MaMlUpdateManager.MaMlUpdateBuilder().setContext(context).setController(mWidgetController).setChannel(mOverlay)
        MaMlUpdateManager.startUpdateMaMl(builder)
    }

    /**
     * Called through post from addListener, so the parent exists; the cast throws if the view has
     * no parent. It resets ScrollStateHelper to the root view's measured width with offset 0, as
     * onSizeChanged also does. The suppressor list is created on first use, and the suppressor is
     * kept so onDestroy can remove it.
     */
    private fun registerLayoutListener() {
        val width = (parent as ViewGroup).rootView.measuredWidth
        val scrollStateHelper = ScrollStateHelper.getInstance()
        scrollStateHelper.width = width
        scrollStateHelper.offset = 0
        scrollStateHelper.initialized = true
        val stateHelper = ScrollStateHelper.getInstance()
        val suppressor = ScrollLayoutSuppressor()
        suppressor.target = WeakReference<ViewGroup>(this)
        if (stateHelper.suppressors == null) {
            stateHelper.suppressors = LinkedList()
        }
        stateHelper.suppressors.add(suppressor)
        mLayoutController = suppressor
    }

    /**
     * The widget list is read and logged on a scheduler thread, not the caller's thread.
     */
    private fun printCurrentWidgets() {
        TaskScheduler.post {
            for (card in mWidgetController.container.allWidgets) {
                Log.i(TAG, card.itemInfo.toString())
            }
        }
    }

    /**
     * After the cell layout recomputes its width, the cell container is set to exactly four cell
     * widths; for example, a cellWidth of 250 px gives 1000 px.
     */
    fun firstEnter() {
        val headController = mHeadController
        Log.i("HomeHeaderController", "firstEnter: mVisibleManager = " + headController.visibleManager)
        headController.visibleManager?.setPickerState(DeviceUtils.getScreenLayoutSize())
        val cellLayout = mCellLayout
        cellLayout.updateLayoutWidth()
        val container: LinearLayout = cellLayout.cellContainer
        val layoutParams: ViewGroup.LayoutParams = container.layoutParams
        layoutParams.width = CellConfig.cellWidth * 4
        container.layoutParams = layoutParams
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The detector sees every event, including events a child later consumes. The event is
        // still dispatched normally whatever the detector does.
        mTapToExitDetector?.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Works only when widgetNeedAnimation is true. It rebuilds the card list and, at most once per
     * gesture (tracked by mAnimated), when progress is exactly 0 and the list is expanded, moves
     * each card to its enter start position. It then clears mAnimationEnter, so the next
     * scrollWidget(true) is not treated as a repeat.
     */
    private fun initAnimationViews(isMinusListExpanded: Boolean) {
        if (widgetNeedAnimation()) {
            collectAnimationViews()
            Log.i(TAG,
                "startScroll size = " + mCardViews.size + ",mEnterAnimated = " + mAnimated + ",mProgress = " + mProgress + ",checkX = " + isMinusListExpanded
            )
            if (!mAnimated && mProgress == 0F && isMinusListExpanded) {
                mAnimated = true
                mCardViews.forEach { ViewAnimUtils.adjustWidgetStartPosition(context, it) }
                mAnimationEnter = null
            }
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.i(TAG, "onDetachedFromWindow $this")
        // Releases the layer warm-up and the stack swipe listener that onAttachedToWindow added,
        // so neither outlives the window.
        mScrollLayerWarmer.cancelAndRelease()
        StackStateManager.getInstance().removeSwipingListener(mSwipingListener)
    }

    /**
     * 左右滑动动画
     */
    private fun scrollWidget(enter: Boolean) {
        // A request that repeats the recorded direction does nothing. After a reset (null), a
        // leave request only records false and animates nothing, so the first real animation after
        // a reset is always an enter.
        val animationEnter = mAnimationEnter
        if (animationEnter != null && animationEnter == enter) {
            return
        }
        if (mAnimationEnter == null && !enter) {
            mAnimationEnter = false
            return
        }
        // Any warm-up left from an earlier enter is cancelled before new targets are set.
        mScrollLayerWarmer.cancelAndRelease()
        collectAnimationViews()
        Log.i(
            TAG, "scrollWidget enter = " + enter + ", size = " + mCardViews.size
        )
        mAnimationEnter = enter
        // The card under an active drag gets its config built but is skipped before the animation
        // starts, and it is not added to visibleCards.
        val dragView = if (mOverlay != null && mOverlay.dragController != null) mOverlay.dragController!!.dragObject else null
        val visibleCards = ArrayList<View>(mCardViews.size)
        for (cardView in mCardViews) {
            val context = context
            if (cardView == null) {
                continue
            }
            // Cards whose parent is an AbstractStackLayout are left as they are.
            if (cardView.parent is AbstractStackLayout) {
                Log.i("scrollAnimation", " skip stack child card = $cardView")
                continue
            }
            val location = IntArray(2)
            cardView.getLocationInWindow(location)
            ViewAnimUtils.enableParentClipping(cardView)
            // A card is off screen when its bottom is above 0 or its top is at or below the
            // display height. Such a card is set to translationX 0 and alpha 1 without animation.
            if (cardView.height + location[1] < 0 || location[1] >= DeviceUtils.getRealDisplayHeight(context)) {
                Log.i("scrollAnimation", " resetWidgetAnimation = $cardView")
                Folme.useAt(cardView)
                    .state()
                    .setTo(
                        AnimState("resetState")
                            .add(ViewProperty.TRANSLATION_X, 0.0)
                            .add(ViewProperty.ALPHA, 1.0)
                    )
                continue
            }
            // progress is the card centre's share of the display height, clamped to 0..1. For
            // example, a centre at 1200 on a 2400 px display gives 0.5, and raising it to the
            // power 1.5 gives about 0.354.
            val centerY: Float = (cardView.height / 2 + location[1]).toFloat()
            val progress = Math.min(
                Math.max(
                    0f,
                    centerY / DeviceUtils.getRealDisplayHeight(context)
                ), 1f
            )
            val progressPow = Math.pow(progress.toDouble(), 1.5).toFloat()
            var secondDamping = 0.95f
            // Damping and stiffness come from progressPow, so each card's spring depends on how
            // far down the screen it sits.
            val enterDamping = Folme.valueFromPer(progressPow, 0.9f, 0.95f)
            var secondStiffness = Folme.valueFromPer(progressPow, 0.3f, 0.4f)
            val isLandscape: Boolean = DeviceUtils.isLandscape(context)
            // A leave in landscape keeps damping 0.95 and uses stiffness 1. A leave in portrait
            // derives both values from progressPow. An enter uses enterDamping with the derived
            // stiffness.
            if (!enter) {
                if (isLandscape) {
                    secondStiffness = 1f
                } else {
                    secondDamping = Folme.valueFromPer(progressPow, 0.95f, 0.95f)
                    secondStiffness = Folme.valueFromPer(progressPow, 1.3f, 1f)
                }
            } else {
                secondDamping = enterDamping
            }
            // In landscape, the leave target is one full display height in the negative direction.
            // In all other cases it is the display height scaled by a factor derived from
            // progressPow with bounds -0.3 and -2.0. targetX uses this value only on leave; an
            // enter always returns to 0.
            val targetY: Float =
                if (!enter && isLandscape) {
                    DeviceUtils.getRealDisplayHeight(context).toFloat() * -1f
                } else {
                    Folme.valueFromPer(progressPow, -0.3f, -2.0f) * DeviceUtils.getRealDisplayHeight(context)
                }
            // Cards entering from translationX 0 or more are first moved to the enter start
            // position, so the animation has somewhere to come in from.
            if (enter && cardView.translationX >= 0f) {
                ViewAnimUtils.adjustWidgetStartPosition(context, cardView)
            }
            val targetX = if (enter) 0f else targetY
            val config = AnimConfig()
            config.enableStartImmediately(true)
            // The two derived values go into the main ease, which covers translationX.
            config.ease = EaseManager.getStyle(
                -2,
                secondDamping,
                secondStiffness
            )
            // Alpha gets its own ease, with damping 1 and a second value of 0.35 on enter and 0.3
            // on leave.
            config.setSpecial(
                ViewProperty.ALPHA,
                EaseManager.getStyle(-2, 1f, if (enter) 0.35f else 0.3f)
            )
            config.addListeners(
                SimpleFolmeTransitionListeners.createOnCompleteListener(
                    "scrollAnimation",
                    com.miui.maml.elements.pag.b_2(cardView, 5)
                )
            )
            // On leave, cards fade to 0.3 rather than to 0.
            val targetAlpha = if (enter) 1f else 0.3f
            config.addListeners(ScrollAnimationListener(cardView, targetX, targetAlpha))

            Log.i("scrollAnimation", " targetX = " + targetX + ",cardView = " + cardView)
            if (dragView != null && dragView.view === cardView) {
                Log.i("scrollAnimation", " getDragView = " + dragView.view)
                continue
            }
            Folme.useAt(cardView)
                .state()
                .to(
                    AnimState("toState")
                        .add(ViewProperty.TRANSLATION_X, targetX.toDouble())
                        .add(ViewProperty.ALPHA, if (enter) 1.0 else 0.3f.toDouble()),
                    config
                )
            visibleCards.add(cardView)
        }
        // Only an enter schedules the warm-up, and it receives just the cards that were animated.
        if (enter) {
            mScrollLayerWarmer.schedule(visibleCards)
        }
    }

    /**
     * Active only with blur animation. ViewAnimUtils.enabled is a shared flag that is true only at
     * progress exactly 0; when it turns from true to false, the direction is reset so the next
     * scrollWidget call animates again. Enter is chosen when progress times width exceeds
     * pa_scroll_threshold; for example, width 1080 at progress 0.2 gives 216 px.
     */
    fun onScroll(progress: Float) {
        if (widgetNeedAnimation()) {
            mProgress = progress
            val isUseContentAlpha = ViewAnimUtils.enabled
            ViewAnimUtils.enabled = progress == 0F
            if (isUseContentAlpha && !ViewAnimUtils.enabled) {
                mAnimationEnter = null
            }
            // While a reversing animation from onDragEnd is running, swipe progress no longer
            // moves the cards.
            if (mDragAnimating) return
            val threshold = context.resources.getDimension(R.dimen.pa_scroll_threshold)
            val enter = progress * width > threshold
            scrollWidget(enter)
        }
    }


    /**
     * 手势滑动状态
     * @param progress 当前滑动的进度
     */
    fun onScrollEnd(progress: Float) {
        // Clearing mDragAnimating here lets the next onScroll drive scrollWidget again.
        if (!widgetNeedAnimation()) return
        mDragAnimating = false
        mProgress = progress
    }

    fun onDragEnd(enter: Boolean) {
        if (!widgetNeedAnimation()) return
        // Reverses only when a direction has been recorded and differs from the requested one. It
        // sets mDragAnimating before animating, so onScroll does not override this animation.
        if (mAnimationEnter != null && enter != mAnimationEnter) {
            mDragAnimating = true
            scrollWidget(enter)
        }
    }

    fun onDragStart(isMinusListExpanded: Boolean) {
        // A new drag clears any earlier reversal lock before the cards are collected.
        mDragAnimating = false
        initAnimationViews(isMinusListExpanded)
    }

    /**
     * Collects the header view, the travel top view, the widgets that are WidgetCardView, and the
     * recommendation view, in that order. Any of the three single views may be null, and the set
     * drops duplicates.
     */
    private fun collectAnimationViews() {
        mCardViews.clear()
        mCardViews.add(mHeadController.visibleManager?.headerView)
        mCardViews.add(mCellLayout.getTravelTopView())
        for (cardView in mWidgetController.container.allWidgets) {
            if (cardView is WidgetCardView) {
                mCardViews.add(cardView)
            }
        }
        mCardViews.add(mCellLayout.getRecView())
    }

    /**
     * True only when the overlay's device adapter exists and reports a blur state other than
     * BLUR_NONE, header blur is supported, and the launcher pane version is at least 2. Every
     * scroll animation entry point returns early when it is false.
     */
    private fun widgetNeedAnimation(): Boolean {
        val overlay = mOverlay
        if (overlay != null) {
            val adapter = overlay.deviceAdapter
            if (adapter != null && adapter.blurState != BlurState.BLUR_NONE && HomeHeaderBlurUtil.supportBlur
                && com.miui.launcher.overlay.server.pane.LauncherPaneVersion.getVersion() >= 2) {
                return true
            }
        }
        return false
    }

    /**
     * Runs on every enter. It stops the warm-up, starts listening on both widget hosts in the
     * widget pool, and then takes the CTA branch: a dialog opened early only consumes its flag, a
     * needed CTA shows the dialog, and otherwise afterCTA runs at once with the expanded flag.
     */
    override fun onEnter(isMinusListExpanded: Boolean) {
        mScrollLayerWarmer.cancelAndRelease()
        Log.i(TAG, "mHomeSupportBlur = $mHomeSupportBlur")
        mSystemKeyEventReceiver.onEnter(isMinusListExpanded)
        TrackReporter.refreshTrackId()
        mHeadController.onEnter(isMinusListExpanded)
        val upgradeController = mWidgetCardUpgradeController
        // Once CTA is granted, every card upgrade is marked cancelled and its pending runnable
        // removed from its handler.
        if (CtaDialogManager.isCtaGranted(PAApplication.instance)) {
            for (upgrade in upgradeController.upgrades) {
                upgrade as AbsWidgetCardUpgrade
                upgrade.cancelled = true
                upgrade.handler.removeCallbacks(upgrade.upgradeRunnable)
            }
        }
        val widgetController = mWidgetController
        val appWidgetHost = widgetController.appWidgetHost
        // Both starters hold their host only through a weak reference. The delivery host's starter
        // also receives the AiCheckTask.
        TaskPools.getInstance().widgetPool.execute(PaAppWidgetHost.ListeningStarter(WeakReference(appWidgetHost), null))
        val deliveryController = widgetController.deliveryDelegate
        val refreshTask = AiCheckTask(deliveryController, 0)
        val deliveryHost = deliveryController.appWidgetHost
        TaskPools.getInstance().widgetPool.execute(
            PaAppWidgetHost.ListeningStarter(WeakReference(deliveryHost), WeakReference(refreshTask))
        )
        if (mCtaStartedEarly) {
            mCtaStartedEarly = false
        } else if (CtaDialogManager.needShowCta(mOverlay)) {
            mCTADialog.start(mOverlay)
        } else {
            afterCTA(isMinusListExpanded)
        }
        TravelCenter.onEnterMinus()
        // Split-screen activities are finished only while the overlay config is flagged as
        // polluted.
        if (OverlayConfigCorrector.polluted) {
            SplitScreenActivityGuard.finishAliveActivities()
        }
        registerExpandPageStateListener()
        if (AicdClientHelper.isSupportedDevice()) {
            AicdWidgetManager.startObserving()
        }
        // FeatureFlags sync and mark run on the scheduler, off this call.
        TaskScheduler.post { runEnterCta() }
    }

    /**
     * Reverses the enter work. It resets count limit state, dismisses the policy dialog, posts a
     * delayed message 104 to the valid-click handler, cancels any pending travel reminder and may
     * fold the travel card. It then removes the expand listener and handles any deferred MaMl
     * updates.
     */
    override fun onLeave() {
        mCellLayout.onLeave()
        if (mCTADialog != null) {
            Log.i("CTADialog", "onLeave")
            // Only the showing flag is reset; the dialog manager itself is kept for the next
            // enter.
            mCTADialog.isShowing = false
        }
        val countLimitStrategy = CountLimitStrategy
        countLimitStrategy.currentItem = null
        countLimitStrategy.pendingItems.clear()
        mHeadController.onLeave()
        mCommonTrackDelegate.onLeave()
        mPolicyUpdateDelegate?.dismissPolicyDialog()
        mSystemKeyEventReceiver.onLeave()
        mOperationCardManager.onLeave()
        WidgetValidClickManager.handler.sendEmptyMessageDelayed(104, ValidClickConfig.validClickIntervalMs)
        WidgetValidClickManager.entered = false
        Log.i("WidgetValidClickManager", "onClose")
        mMamlAuthorityManager.onAssistantWindowInvisible()
        mWidgetCardUpgradeController.onLeave()
        Log.i("travelService_TravelCenter", "onLeaveMinus: cancel pending auto travel reminder CTA")
        val reminderTask = TravelCenter.reminderRunnable
        if (reminderTask != null) {
            TravelCenter.mainHandler.removeCallbacks(reminderTask)
        }
        TravelCenter.reminderRunnable = null
        val travelCardController = TravelCenter.cardController
        if (travelCardController != null) {
            val travelCardView = TravelCardManager.travelCardView?.travelCardView
            // The travel card is folded on leave only when the trip is more than 3 days away (the
            // counterpart of expandCardIfNeeded, which unfolds it for 0-3 days).
            if (travelCardView != null && travelCardController.daysLeft > 3) {
                Log.i("TravelCardController", "onLeaveMinus: fold every time")
                travelCardView.foldCard()
            }
        }
        unregisterExpandPageStateListener()
        val widgetController = mWidgetController
        val pendingMaMlUpdates = widgetController.pendingMaMlUpdates
        // The pending list is copied and then cleared, so the loop runs on a snapshot and the list
        // can change during handling without breaking iteration.
        if (!pendingMaMlUpdates.isEmpty()) {
            val events = ArrayList(pendingMaMlUpdates)
            pendingMaMlUpdates.clear()
            MaMlUpdateLogger.info("WidgetController", "flushPendingMaMlUpdates: " + events.size + " deferred events")
            for (event in events) {
                widgetController.handleMaMlUpdate(event as MaMlUpdateEvent)
            }
        }
    }

    private fun registerExpandPageStateListener() {
        // In simple mode the listener is never registered, so the page never hides itself for an
        // expand page.
        if (DeviceUtils.isSimpleMode) {
            return
        }
        val controller = StackExpandController.getInstance()
        val listeners = controller.listeners
        // Removing before adding keeps a single copy of the listener in the shared list across
        // repeated enters.
        listeners.remove(mExpandPageStateListener)
        listeners.add(mExpandPageStateListener)
    }

    private fun unregisterExpandPageStateListener() {
        val controller = StackExpandController.getInstance()
        controller.listeners.remove(mExpandPageStateListener)
    }

    fun getHeadContainer(): FrameLayout? {
        return mHeadContainerLayout
    }

    fun getWidgetContainers(): List<WidgetContainer?>? {
        return mCellLayout.getWidgetContainers()
    }

    fun getScrollView(): ScrollCellLayout {
        return mCellLayout
    }

    fun getWidgetController(): WidgetContainer {
        return mWidgetController
    }

    /**
     * Registers event bus handlers, attaches the overlay's drag controller to this page,
     * subscribes the drag controller to system key events, registers the package change receivers
     * and then loads or defers the widgets. The drag controller must be a DragController, or the
     * cast throws. onDestroy unregisters these receivers and clears the event bus registry.
     */
    fun addListener() {
        val messageChannel = EventBus.Holder.INSTANCE
        messageChannel.register(mOverlayMessengerAdapter)
        messageChannel.register(mPickerDragSource)
        messageChannel.register(MaMlDownloadMessageHandler(mOverlay))
        val dragHostCallbacks = mOverlay.dragController
        val dragController = dragHostCallbacks as DragController
        dragController.widgetContainer = mWidgetController
        dragController.dragReturnTarget = mCellLayout
        mCellLayout.setDragDelegate(dragHostCallbacks)
        mPickerDragSource.host = dragHostCallbacks
        val systemKeyEventReceiver = mSystemKeyEventReceiver
        if (systemKeyEventReceiver.listeners == null) {
            systemKeyEventReceiver.listeners = ArrayList<Any?>()
        }
        var registered = false
        // The duplicate check compares by identity through weak references, skipping null slots
        // and references that have been cleared.
        for (reference in systemKeyEventReceiver.listeners) {
            if (reference == null) {
                continue
            }
            val listener = (reference as WeakReference<*>).get() as SystemKeyEventReceiver.SystemKeyListener?
            if (listener != null && listener === dragHostCallbacks) {
                registered = true
                break
            }
        }
        if (!registered) {
            systemKeyEventReceiver.listeners.add(WeakReference(dragHostCallbacks as SystemKeyEventReceiver.SystemKeyListener))
        }
        val packageInstallReceiver = PackageInstallReceiver.getInstance()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PACKAGE_ADDED")
        filter.addAction("android.intent.action.PACKAGE_CHANGED")
        filter.addAction("android.intent.action.PACKAGE_REMOVED")
        filter.addAction("android.intent.action.PACKAGE_REPLACED")
        filter.addAction("android.intent.action.PACKAGE_DATA_CLEARED")
        filter.addDataScheme("package")
        val receiverContext: Context = PAApplication.instance
        // This receiver covers package broadcasts for the app's own user, and onDestroy
        // unregisters it through the same application context.
        ContextCompat.registerReceiver(receiverContext, packageInstallReceiver.appChangeReceiver, filter, null, null, ContextCompat.RECEIVER_EXPORTED)
        val xspaceFilter = IntentFilter()
        xspaceFilter.addAction("android.intent.action.PACKAGE_ADDED")
        xspaceFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        xspaceFilter.addAction("android.intent.action.PACKAGE_REPLACED")
        xspaceFilter.addAction("android.intent.action.PACKAGE_DATA_CLEARED")
        xspaceFilter.addDataScheme("package")
        // 999 is the user id of the second space
        receiverContext.registerReceiverAsUser(packageInstallReceiver.xSpaceChangeReceiver, UserHandle(999), xspaceFilter, null, null)
        packageInstallReceiver.addListener(AuthStatusStore.SingletonHolder.INSTANCE)
        val coldLaunchHelper = mColdLaunchHelper
        val ctaGranted = CtaDialogManager.isCtaGranted(PAApplication.instance)
        Log.i("ColdLaunchHelper", "onAttachedToWindow ctaGrant:$ctaGranted")
        // Widget loading is deferred by setting pendingWidgetLoad when CTA is not granted or on a
        // first launch. In every other case the widgets load now.
        if (!ctaGranted) {
            coldLaunchHelper.pendingWidgetLoad = true
        } else if (DefaultConfig.isFirstLaunch()) {
            coldLaunchHelper.pendingWidgetLoad = true
        } else {
            coldLaunchHelper.loadWidgets(false)
        }

        // Posted so that registerLayoutListener runs after this view has a parent and the root
        // view has been measured.
        post { registerLayoutListener() }
    }

    fun getWidgetOfflineHelper(): WidgetOfflineHelper {
        // The cold launch helper is handed out as the page's WidgetOfflineHelper.
        return mColdLaunchHelper
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.i(TAG, "onAttachedToWindow $this")
        // Paired with the removal in onDetachedFromWindow.
        StackStateManager.getInstance().addSwipingListener(mSwipingListener)
    }

    /**
     * Before CTA, the insets are stored and returned unchanged, without padding; a later call
     * overwrites the stored insets. After CTA, normal handling runs and the bottom padding is set.
     */
    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (CtaDialogManager.isCtaGranted(context)) {
            val result = super.onApplyWindowInsets(insets)
            setContentPadding(insets)
            return result
        }
        // Applied once the CTA has been accepted
        mInsetsLocal = insets
        return insets
    }

    private fun setContentPadding(insets: WindowInsets) {
        // The variable name says hidden, but it is true whenever gesture navigation is off. Only
        // in gesture mode does the navigation bar inset become bottom padding: a 48 px inset pads
        // 48 px, while button navigation pads 0.
        val navBarHidden = !NavBarHelper.getInstance(context).isGestureNavMode()
        var paddingBottom = WindowInsetsCompat.toWindowInsetsCompat(insets, this)
            .getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        if (navBarHidden) {
            paddingBottom = 0
        }
        Log.i(TAG, "onApplyWindowInsets : $navBarHidden, paddingBottom = $paddingBottom")
        setPadding(0, 0, 0, paddingBottom)
    }

    fun onReEnter() {
        // Unlike onEnter, this neither sets mCtaStartedEarly nor runs afterCTA when no CTA is
        // needed.
        if (CtaDialogManager.needShowCta(mOverlay)) {
            mCTADialog.start(mOverlay)
        }
    }

    /**
     * The screenSize argument is not used; the current layout size is read from DeviceUtils
     * instead. Any drag is ended first, and dragController is asserted non-null.
     */
    fun onScreenOrientationChanged(screenSize: Int) {
        mOverlay.dragController!!.endDrag()
        mHeadController.visibleManager?.setPickerState(DeviceUtils.getScreenLayoutSize())
        mCellLayout.onScreenSizeChanged(DeviceUtils.getScreenLayoutSize())
        StackExpandController.getInstance().refresh()
    }

    /**
     * Same steps as the orientation change, but with the size passed in.
     */
    fun onScreenSizeChanged(screenSize: Int) {
        mOverlay.dragController!!.endDrag()
        mHeadController.visibleManager?.setPickerState(screenSize)
        mCellLayout.onScreenSizeChanged(screenSize)
        StackExpandController.getInstance().refresh()
    }

    fun changeStatusBarMode() {
        if (mOverlay == null) {
            Log.w(TAG, "change bar mode lay is null")
            return
        }
        val window = mOverlay.window
        if (window != null) {
            // Light status bar mode follows the wallpaper under the status bar, and the last
            // argument is true only outside dark mode.
            StatusBarUtil.setLightStatusBarMode(window, WallpaperUtils.hasLightBgForStatusBar(), !DeviceUtils.isDarkMode())
        }
    }

    fun windowHide() {
        // Stops the warm-up and resets the dialog's showing flag, without the rest of onLeave.
        mScrollLayerWarmer.cancelAndRelease()
        if (mCTADialog != null) {
            Log.i("CTADialog", "onLeave")
            mCTADialog.isShowing = false
        }
    }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent) {
        super.onPopulateAccessibilityEvent(event)
        // For window state changes, the app label is put first in the event text, so it is
        // announced before anything else; an empty label is not added.
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            val label = context.applicationInfo.loadLabel(context.packageManager)
            if (label != null && label.length > 0) {
                event.getText().add(0, label)
            }
        }
    }

    /**
     * Despite the name, delete=true restores: if no card with this info is on screen, the item is
     * loaded on a background thread and handed to ItemRestoreCallback. delete=false removes the
     * matching card without the second removal step. Cards match by equals on itemInfo, and the
     * last match wins.
     */
    fun onLiteSettingChanged(delete: Boolean, info: ItemInfo?) {
        if (info == null) {
            Log.w(TAG, "onLiteSettingChanged itemInfo is null")
            return
        }
        val widgetController = mWidgetController
        if (widgetController == null) {
            return
        }
        var targetView: View? = null
        val allWidgets = widgetController.container.allWidgets
        if (allWidgets != null) {
            for (card in allWidgets) {
                if (card is View && card.itemInfo == info) {
                    targetView = card
                }
            }
        }
        if (delete) {
            if (targetView != null) {
                // A card that is already on screen is not loaded a second time.
                Log.w("WidgetController", "onLiteSettingChanged restore, targetView is not null!")
                return
            }
            val host = widgetController.appWidgetHost
            val controllerContext = widgetController.context
            val mWidgetLoader = WidgetController2.SingleItemLoader(
                controllerContext,
                host
            )
            mWidgetLoader.appContext = controllerContext.applicationContext
            mWidgetLoader.itemInfo = info
            BackgroundLoader.submit(mWidgetLoader)
                .then(ItemRestoreCallback(widgetController, info), null)
        } else {
            if (targetView != null) {
                AppLogger.logDebug("WidgetController", "onLiteSettingChanged delete $info")
                widgetController.removeWidget(targetView, false)
            }
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Always consumes, so touches that reach this view never pass to views behind the overlay.
        return true
    }

    /**
     * Handles only check_cell_initialized, which reports whether the restored card count matches
     * the cards on screen. Until the helper is initialized, a mismatch starts a background reload
     * with a fresh BlockingTask and still reports false; for example, while widgetCount is still
     * -1 it never matches. Other methods return null.
     */
    override fun onCall(method: String?, arg: String?, extras: Bundle?): Bundle? {
        if ("check_cell_initialized" == method) {
            var isInited = true
            val coldLaunchHelper = mColdLaunchHelper
            val container: WidgetContainer = mCellLayout
            if (!coldLaunchHelper.initialized) {
                val allWidgets = container.allWidgets
                Log.i("ColdLaunchHelper", "cards.size() = " + allWidgets.size)
                Log.i("ColdLaunchHelper", "mRestoredWidgetCount = " + coldLaunchHelper.widgetCount)
                if (allWidgets.size != coldLaunchHelper.widgetCount) {
                    coldLaunchHelper.widgetResultCallback = BlockingTask()
                    val onReloaded = Runnable { coldLaunchHelper.notifyWidgetsRestored() }
                    BackgroundLoader.submit(InitializationSupplier(coldLaunchHelper))
                        .then(WidgetLoadCallback(coldLaunchHelper, onReloaded), null)
                }
                if (allWidgets.size != coldLaunchHelper.widgetCount) {
                    isInited = false
                }
            }
            return Bundle().apply { putBoolean("cell_initialized", isInited) }
        }
        return null
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Keeps ScrollStateHelper's width in step with this view, with offset reset to 0.
        super.onSizeChanged(w, h, oldw, oldh)
        val scrollStateHelper = ScrollStateHelper.getInstance()
        scrollStateHelper.width = w
        scrollStateHelper.offset = 0
        scrollStateHelper.initialized = true
    }

    /**
     * Handles only pa_scroll_blur, posted to the UI thread. extras must be non-null. It updates
     * header blur support and the adapter's blur state, sends the resulting state ordinal back to
     * the launcher and refreshes the header entry. It returns false even when the method is
     * handled.
     */
    override fun onInvoke(method: String, arg: String?, extras: Bundle?): Boolean {
        if (method == "pa_scroll_blur") {
            post {
                val scrollBlur = extras!!.getBoolean("scroll_blur", false)
                mHomeSupportBlur = if (scrollBlur) 2 else 1
                AppLogger.logDebug(TAG, "needBlurBg = $scrollBlur")
                HomeHeaderBlurUtil.updateBlurSupport(scrollBlur)
                val deviceAdapter = mOverlay.deviceAdapter
                if (deviceAdapter != null) {
                    deviceAdapter.updateBlurState()
                }
                val blurBundle = Bundle()
                blurBundle.putInt("scroll_blur", mOverlay.deviceAdapter!!.blurState.ordinal)
                val serviceCallback = mOverlay.launcherBinder
                if (serviceCallback != null) {
                    try {
                        serviceCallback.onCustomEvent(blurBundle, "pa_scroll_blur", null)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                mHeadController.visibleManager?.updateEntry()
            }
        }
        return false
    }

    /**
     * Tears down in order. Pending MaMl updates, adds and the pre-created host view are dropped,
     * the cell layout is destroyed and the suppressor is removed. The event bus registry is
     * cleared and the package receivers unregistered, then both hosts stop listening on the widget
     * pool. Finally the screen receiver, valid-click state, AICD state, travel card and warm-up
     * are released.
     */
    override fun onDestroy() {
        AppLogger.logDebug(TAG, "onDestroy $this")
        val mamlWidgetDelegate = mWidgetController.mamlDelegate
        val pendingUpdates = mamlWidgetDelegate.pendingUpdates
        AppLogger.logDebug("MaMlWidgetDelegate", "cancelAllPendingUpdates, size=" + pendingUpdates.size)
        pendingUpdates.clear()
        val pendingAdds = mamlWidgetDelegate.pendingAdds
        AppLogger.logDebug("MaMlWidgetDelegate", "cancelAllPendingAdds, size=" + pendingAdds.size)
        pendingAdds.clear()
        mamlWidgetDelegate.discardPreCreatedHostView()
        mCellLayout.onDestroy()
        val layoutController = mLayoutController
        if (layoutController != null) {
            val suppressors = ScrollStateHelper.getInstance().suppressors
            if (suppressors != null) {
                suppressors.remove(layoutController)
            }
        }
        // The whole registry is cleared, not only the handlers this page registered in
        // addListener.
        val registryListeners = EventBus.Holder.INSTANCE.registryListeners
        if (!registryListeners.isEmpty()) {
            registryListeners.clear()
        }
        val packageInstallReceiver = PackageInstallReceiver.getInstance()
        val receiver: BroadcastReceiver? = packageInstallReceiver.appChangeReceiver
        if (receiver != null) {
            // Each unregister failure is logged on its own, so one failing receiver does not stop
            // the rest of the teardown.
            try {
                PAApplication.instance.unregisterReceiver(receiver)
            } catch (e: Exception) {
                Log.e("PackageInstallReceiver", "unRegisterReceiver: mReceiver, " + e.message)
            }
        }
        val xspacePackageInstallReceiver = PackageInstallReceiver.getInstance()
        val xspaceReceiver: BroadcastReceiver? = xspacePackageInstallReceiver.xSpaceChangeReceiver
        if (xspaceReceiver != null) {
            try {
                PAApplication.instance.unregisterReceiver(xspaceReceiver)
            } catch (e: Exception) {
                Log.e("PackageInstallReceiver", "unRegisterReceiver: mXspaceReceiver, " + e.message)
            }
        }
        mSystemKeyEventReceiver.scheduleDispatch()
        val widgetController = mWidgetController
        val appWidgetHost = widgetController.appWidgetHost
        val executor = TaskPools.getInstance().widgetPool
        val hostReference = WeakReference(appWidgetHost)
        // Mirrors the starters in onEnter; each stopper holds its host only weakly.
        val stopTask = PaAppWidgetHost.ListeningStopper()
        stopTask.hostRef = hostReference
        executor.execute(stopTask)
        val deliveryHost = widgetController.deliveryDelegate.appWidgetHost
        val deliveryExecutor = TaskPools.getInstance().widgetPool
        val deliveryHostReference = WeakReference(deliveryHost)
        val deliveryStopTask = PaAppWidgetHost.ListeningStopper()
        deliveryStopTask.hostRef = deliveryHostReference
        deliveryExecutor.execute(deliveryStopTask)
        val screenStatusReceiver = ScreenStatusReceiver.InstanceHolder.instance
        try {
            screenStatusReceiver.app.unregisterReceiver(screenStatusReceiver.screenEventReceiver)
        } catch (e: Exception) {
            Log.e("ScreenStatusReceiver", "register", e)
        }
        WidgetValidClickManager.handler.sendEmptyMessageDelayed(104, ValidClickConfig.validClickIntervalMs)
        WidgetValidClickManager.entered = false
        Log.i("WidgetValidClickManager", "onClose")
        ServiceDeliveryCapability.resetServiceDeliveryStates()
        // On supported devices the map receiver is unregistered, with errors logged, and then
        // every static reference and the provider cache are cleared, so nothing from this page
        // stays reachable from AicdWidgetManager.
        if (AicdClientHelper.isSupportedDevice()) {
            val aicdContext = AicdWidgetManager.receiverContext
            if (aicdContext != null) {
                val mapReceiver = AicdWidgetManager.mapReceiver
                if (mapReceiver != null) {
                    try {
                        aicdContext.unregisterReceiver(mapReceiver)
                        Log.i("AicdWidgetManager", "unregisterMapReceiver: MapReceiver unregistered")
                    } catch (e: Exception) {
                        Log.e("AicdWidgetManager", "unregisterMapReceiver error", e)
                    }
                    AicdWidgetManager.mapReceiver = null
                }
            }
            AicdWidgetManager.receiverContext = null
            AicdWidgetManager.controllerRef = null
            AicdWidgetManager.layoutRef = null
            AicdWidgetManager.contextRef = null
            AicdWidgetManager.providerMap = null
            AicdWidgetManager.providerCache.clear()
        }
        val travelCardController = TravelCenter.cardController
        if (travelCardController != null) {
            Log.i("TravelCardController", "onDestroy: ")
            travelCardController.onDestroy()
        }
        mScrollLayerWarmer.cancelAndRelease()
    }

    override fun onResume() {
        // While the CTA dialog is showing, resume hides the overlay with argument 0 and skips the
        // cell resume and flag sync. The header, tracking and themed context are resumed either
        // way.
        if (mCTADialog.isShowing) {
            mOverlay.hideOverlay(0)
        } else {
            mCellLayout.onResume()
            TaskScheduler.post { FeatureFlags.syncFeature(context) }
        }
        mHeadController.onResume()
        mCommonTrackDelegate.onResume()
        // The themed context gets the lifecycle call only if it implements ActivityLifecycle;
        // onStart and onStop do the same.
        if (mThemedContext is ActivityLifecycle) {
            (mThemedContext as ActivityLifecycle).onResume()
        }
        // Features are marked on resume only while FeatureFlags is not yet enabled.
        if (!FeatureFlags.isFeatureEnabled) {
            TaskScheduler.post { FeatureFlags.markFeature(context) }
        }
    }

    override fun onPause() {
        mCellLayout.onPause()
        mHeadController.onPause()
        CommonTracker.pauseSession()
    }

    override fun onStart() {
        mCellLayout.onStart()
        if (mThemedContext is ActivityLifecycle) {
            (mThemedContext as ActivityLifecycle).onStart()
        }
    }

    override fun onStop() {
        mCellLayout.onStop()
        mCommonTrackDelegate.onStop()
        if (mThemedContext is ActivityLifecycle) {
            (mThemedContext as ActivityLifecycle).onStop()
        }
        // The MaMl authority manager is told the window is hidden on stop as well as on leave.
        mMamlAuthorityManager.onAssistantWindowInvisible()
    }

    override fun onWidgetChanged(modifiedWidgets: List<View>?) {
        Log.i(TAG, "onWidgetChanged")
        // Each changed view whose tag is an ItemInfo is saved without a result callback, and the
        // widget list is logged only when something changed.
        if (modifiedWidgets != null && modifiedWidgets.isNotEmpty()) {
            modifiedWidgets.forEach {
                if (it.tag is ItemInfo) {
                    Log.i(TAG, "onWidgetChanged: " + it.tag.toString())
                    mWidgetStore.saveWidget(null, it.tag as ItemInfo)
                }
            }
            printCurrentWidgets()
        }
    }

    /**
     * The item is saved and refreshed only when the returned id is not -1, as in
     * persistAddedWidget. The upload and tracking delegates are told right away, without waiting
     * for the save.
     */
    override fun onWidgetAdded(addedWidget: View, itemInfo: ItemInfo) {
        Log.i(TAG, "onAddWidget : " + itemInfo.toString())
        this.mWidgetStore.saveWidget(Consumer<Long> { result ->
            if (itemInfo.addSource == 997 && itemInfo is MaMlItemInfo) {
                Log.i(TAG, "operation persistence result: dbId=$result, dbAccepted=${result != -1L}, productId=${itemInfo.productId}, version=${itemInfo.versionCode}")
            }
            if (result != -1L) {
                WidgetRefreshHelper.refreshForItem(this.getContext().applicationContext, itemInfo)
            }
        }, itemInfo)
        mGlobalUploadDelegate.onWidgetAdded(addedWidget, itemInfo)
        mCommonTrackDelegate.onWidgetAdded(addedWidget, itemInfo)
        printCurrentWidgets()
    }

    /**
     * There are three removal paths. On foldables the row is kept but moved to cell -1, -1 and the
     * service setting is switched off. Stack items are deleted by stackId, and all other items by
     * id, with the refresh run after each delete. The upload and tracking delegates are told in
     * every case, even when the tag is not an ItemInfo.
     */
    override fun onWidgetRemoved(oldView: View, position: Int) {
        if (oldView.tag is ItemInfo) {
            val oldInfo = oldView.getTag() as ItemInfo
            Log.i(TAG, "onRemoveWidget: " + oldInfo.toString())
            if (DeviceUtils.isFoldable) {
                oldInfo.cellX = -1
                oldInfo.cellY = -1
                this.mWidgetStore.saveWidget(null, oldInfo)
                SettingDBManager.getInstance(context.applicationContext).updateServiceSettingStatusByProvider(oldInfo, false)
                oldInfo.deleteWay = "开关"
            } else if (oldInfo is StackItemInfo) {
                val onRemoved = Runnable {
                    WidgetRefreshHelper.refreshForItem(context.applicationContext, oldInfo)
                }
                TaskScheduler.post(StackRemoveTask(this.mWidgetStore, oldInfo.stackId, onRemoved))
            } else {
                val onRemoved = Consumer<Long> {
                    WidgetRefreshHelper.refreshForItem(context.applicationContext, oldInfo)
                }
                TaskScheduler.post(WidgetDeleteRunnable(this.mWidgetStore, oldInfo.id, oldInfo, onRemoved))
            }
        }
        mGlobalUploadDelegate.onWidgetRemoved(oldView, position)
        mCommonTrackDelegate.onWidgetRemoved(oldView, position)
        printCurrentWidgets()
    }

    override fun onWidgetUpdated(
        newView: View,
        newInfo: ItemInfo,
        oldInfo: ItemInfo,
    ) {
        Log.i(TAG, "onWidgetUpdated newInfo = $newInfo")
        Log.i(TAG, "onWidgetUpdated oldInfo = $oldInfo")
        // The upload delegate records an update as an addition of the new item.
        mGlobalUploadDelegate.onWidgetAdded(newView, newInfo)
        // The save of the new info and the delete of the old id are started separately, and each
        // refreshes its own item when it finishes.
        mWidgetStore.saveWidget(Consumer<Long> { result ->
            if (result != -1L) {
                WidgetRefreshHelper.refreshForItem(context.applicationContext, newInfo)
            }
        }, newInfo)
        val onRemoved = Consumer<Long> {
            WidgetRefreshHelper.refreshForItem(context.applicationContext, oldInfo)
        }
        TaskScheduler.post(WidgetDeleteRunnable(mWidgetStore, oldInfo.id, oldInfo, onRemoved))
    }

    /**
     * Runs the update path first and then corrects upload tracking: the removal is reported at
     * newView's current index, which is -1 if the view is not in the list. The replace task
     * receives the info from newView's tag, which may differ from newInfo.
     */
    override fun onWidgetReplaced(
        newView: View,
        newInfo: ItemInfo,
        oldInfo: ItemInfo,
    ) {
        Log.i(TAG, "onWidgetReplaced newInfo = $newInfo")
        Log.i(TAG, "onWidgetReplaced replacedInfo = $oldInfo")
        onWidgetUpdated(newView, newInfo, oldInfo)
        val allWidgets: List<Any?> = mWidgetController.container.allWidgets
        val position: Int = allWidgets.indexOf(newView)
        mGlobalUploadDelegate.onWidgetRemoved(newView, position)
        val trackDelegate = mCommonTrackDelegate
        trackDelegate.onWidgetAdded(newView, newInfo)
        if (newView.tag is ItemInfo) {
            val replacedInfo: ItemInfo = newView.getTag() as ItemInfo
            TaskScheduler.post(WidgetReplaceTask(trackDelegate, newInfo, replacedInfo, newView, position))
        }
    }

    override fun onReplaceFinish(success: Boolean, pkg: String) {
        // A finished replacement needs no handling in this view
    }

    fun onSearchSettingChanged() {
        // Picks the header's visible manager again and redraws its header view if one exists.
        val headController = mHeadController
        if (headController != null) {
            headController.switchVisibleManager()
            val visibleManager = headController.visibleManager
            if (visibleManager != null) {
                visibleManager.headerView.invalidate()
            }
        }
    }

    /**
     * Sets mCtaStartedEarly before showing the dialog, so the following onEnter neither shows it
     * again nor runs afterCTA.
     */
    fun startCTAIfNeeded() {
        if (CtaDialogManager.needShowCta(mOverlay)) {
            mCtaStartedEarly = true
            mCTADialog.start(mOverlay)
        }
    }

    fun resetEarlyCta() {
        // Clears the early-start flag so the next onEnter performs the usual CTA check.
        mCtaStartedEarly = false
    }

    fun startScroll() {
        // Lets initAnimationViews pre-position the cards again on the next drag.
        mAnimated = false
    }

    override fun onStackAdd(info: ItemInfo) {
        Log.i(TAG, "onStackAdd : $info")
        // Same save-then-refresh rule as onWidgetAdded: a result of -1 skips the refresh.
        this.mWidgetStore.saveWidget(Consumer<Long> { result ->
            if (result != -1L) {
                WidgetRefreshHelper.refreshForItem(this.getContext().applicationContext, info)
            }
        }, info)
    }

    override fun onStackRemove(info: ItemInfo) {
        val widgetStore = this.mWidgetStore
        val onRemoved = Runnable {
            WidgetRefreshHelper.refreshForItem(this.getContext().applicationContext, info)
        }
        // Deletes by stackId on the scheduler and refreshes the item afterwards, like the stack
        // branch of onWidgetRemoved.
        TaskScheduler.post(StackRemoveTask(widgetStore, info.stackId, onRemoved))
    }

    override fun onStackUpdate(info: ItemInfo) {
        Log.i(TAG, "onStackUpdate : $info")
        this.mWidgetStore.saveWidget(Consumer<Long> { result ->
            if (result != -1L) {
                WidgetRefreshHelper.refreshForItem(this.getContext().applicationContext, info)
            }
        }, info)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus changes are passed on to the recommendation entrance.
        mRecommendEntrance.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * Updates the cell layout's date and time color and the header's color mode. For the guide
     * sign, iconType 2 shows the static icon and returns early, iconType 3 updates the animation
     * color, and any other type changes nothing further.
     */
    fun updateColorMode() {
        val cellLayout = mCellLayout
        if (cellLayout != null) {
            cellLayout.updateDateAndTimeColor()
        }
        val headController = mHeadController
        if (headController != null) {
            val visibleManager = headController.visibleManager
            if (visibleManager != null) {
                visibleManager.updateColorMode()
                val guideSignManager = visibleManager.guideSignManager
                if (guideSignManager != null) {
                    AppLogger.logDebug("GuidSignManager", "setGuideSignColorMode")
                    val guideSign = guideSignManager.guideSign
                    if (guideSign != null) {
                        val iconType = guideSign.iconType
                        if (iconType == 2) {
                            guideSignManager.showStaticIcon2()
                            return
                        }
                        if (iconType == 3) {
                            guideSignManager.updateIconAnimColor()
                        }
                    }
                }
            }
        }
    }

    /**
     * 负一屏字体颜色根据全局滚动的状态栏颜色Mode进行切换
     */
    fun updateStatusBarContentDarkInMinus() {
        val currentStatusBarAreaColorMode: Int = WallpaperUtils.getCurrentStatusBarAreaColorMode()
        AppLogger.logDebug(TAG, "updateStatusBarContentDarkInMinus() currentStatusBarAreaColorMode=" + currentStatusBarAreaColorMode + "&&mCurrentStatusBarAreaColorMode=" + mCurrentStatusBarAreaColorMode)
        // When the mode has not changed, the status bar is not touched.
        if (currentStatusBarAreaColorMode == mCurrentStatusBarAreaColorMode) {
            return
        }
        mCurrentStatusBarAreaColorMode = currentStatusBarAreaColorMode
        changeStatusBarMode()
    }

}
