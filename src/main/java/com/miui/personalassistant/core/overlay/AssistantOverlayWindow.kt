/*
 * Hosts the assistant pane as a sliding overlay window and reacts to the lifecycle, scroll, drag,
 * configuration and lock-screen callbacks of its SlidingPaneWindow base. onCreateOverlay builds a
 * DeviceAdapter, a themed context and an AssistContentView, and getDragController lazily adds a
 * DragController; later callbacks forward scroll progress, enter/leave and pause/resume to these,
 * mostly only while `showing` is true. Flags such as `showing`, `scrolling`, `hideTracking`,
 * `slidePending`, `pendingStartScroll` and `pendingDragStart` pair scenario start and end calls
 * and hold back content work until shouldRenderFrame reports that scroll setup has finished. A
 * configuration change can be rewritten to the physical display size, and can be skipped when only
 * the orientation flips on a folded outer screen. Static accessors return the instance held weakly
 * in sOverlayRef.
 */
package com.miui.personalassistant.core.overlay

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.os.RemoteException
import android.os.SystemClock
import android.os.Trace
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.Choreographer
import android.view.Display
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import androidx.core.view.WindowInsetsControllerCompat
import com.miui.launcher.overlay.server.pane.PaneState
import com.miui.launcher.overlay.server.pane.SlidingPaneStateManager
import com.miui.launcher.overlay.server.pane.SlidingPaneWindow
import com.miui.maml.component.DispatchRunnable
import com.miui.maml.component.WindowRefreshRunnable
import com.miui.maml.MultiTaskRunnable2
import com.miui.miuiwidget.stack.StackStateManager
import com.miui.miuiwidget.stack.SwitchRunnable
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.core.view.AssistContentView
import com.miui.personalassistant.device.DeviceAdapter
import com.miui.personalassistant.device.WindowBlurBlendColorUtil
import com.miui.personalassistant.homepage.cell.drag.DragController
import com.miui.personalassistant.homepage.cell.drag.DragHostCallbacks
import com.miui.personalassistant.homepage.cell.drag.ShortcutPreloadIdleHandler
import com.miui.personalassistant.homepage.cell.drag.WidgetDragSource
import com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuPresenter
import com.miui.personalassistant.homepage.stack.controller.StackExpandController
import com.miui.personalassistant.picker.business.home.pages.HomeTaskRunnable
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.HandlerExecutor
import com.miui.personalassistant.utils.HandlerThreadHolder
import com.miui.personalassistant.utils.LockScreenChecker
import com.miui.personalassistant.utils.MiSpeedBridge
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.utils.ProcessUtil
import com.miui.personalassistant.utils.ScreenStatusReceiver
import com.miui.personalassistant.utils.StatusBarUtil
import com.miui.personalassistant.utils.wallpaper.DesktopWallpaperManager
import com.miui.personalassistant.widget.download.WidgetDownloadOverlayCallback
import layout.ScrollStateHelper
import app.overlay.WindowBounds
import app.drag.ActivityReferenceList
import app.activity.guard.TouchInterceptor
import app.activity.guard.OverlayChannel
import app.drag.OverlayConfigCorrector
import app.drag.OverlayRunnable
import app.drag.FrameLoopCallback
import app.memory.MemoryManager
import app.task2.TaskBase
import app.track2.ScenarioRecognitionHelper
import app.home.util.HomeSupportFlags
import app.cell.CellConfig
import home.header.HeaderBlurUtil
import app.stack.StackHostViewPool
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Also listens for wallpaper color-mode results (onGetWallpaperColorMode) and for pane state
 * transitions from the base's stateManager; init registers that listener and onDestroy removes it.
 */
class AssistantOverlayWindow(context: Context) :
    SlidingPaneWindow(context), DesktopWallpaperManager.OnGetWallpaperModeListener,
    SlidingPaneStateManager.StateListener {
    /**
     * Overlay callbacks: init adds a WidgetDragSource and a WidgetDownloadOverlayCallback, and
     * onCreateOverlay adds the content view once; onDestroy clears the list.
     */
    val callbacks: ArrayList<Any>
    /**
     * Themed context from DeviceAdapter, assigned in onCreateOverlay and null before it;
     * getWindowBounds and isScreenLockedOrOff dereference it with !!, so they need creation to
     * have run.
     */
    var context: Context? = null
    /**
     * The pane's content view; most lifecycle and scroll methods dereference it with !!, so they
     * expect onCreateOverlay to have assigned it first.
     */
    var contentView2: AssistContentView? = null
    /**
     * Filled only by getDragController, which also registers the controller as an open listener
     * and as a touch interceptor.
     */
    var dragController: DragController? = null
    /**
     * Set when a close transition starts while the pane is showing, and cleared when the close
     * finishes (onClosed), the pane stays open (onDragEnd, OpenState), a new scroll starts, or the
     * window is destroyed.
     */
    var hideTracking = false
    /**
     * Cleared as soon as the scroll state reaches 2 in onScroll, so endScenario(1362) runs at most
     * once for each tracked close.
     */
    var hideTrackingStarted = false
    /**
     * Guards the async trace section, so endAsyncSection is only called after a matching
     * beginAsyncSection in onStateTransitionStart.
     */
    var asyncTraceActive = false
    var deviceAdapter: DeviceAdapter? = null
    val hideRunnable = OverlayRunnable(this, 0)
    /**
     * Built on first use by isScreenLockedOrOff on the shared HandlerThreadHolder thread, then
     * reused.
     */
    var extractedExecutor: HandlerExecutor? = null
    var insetsController: WindowInsetsControllerCompat? = null
    /**
     * True from onStartScroll, which starts scenario 1361, until onScrollStart ends it or
     * onEndScroll or onClosed force-ends it.
     */
    var slidePending = false
    /**
     * System uiMode at the last check; onOverlayConfigurationChanged refreshes wallpaper mode and
     * widget blur only when it differs.
     */
    var lastUiMode: Int = 0
    /**
     * Set to null in onDestroy; onOpened and optMAMLGradually check for null, while the other
     * callers use !!.
     */
    var mainHandler: Handler?
    var resumed = false
    val wallpaperManager: DesktopWallpaperManager
    /**
     * Told when the pane opens and closes; holds the content view's scroll view and the drag
     * controller.
     */
    val openListeners: ArrayList<OverlayOpenListener?>
    /**
     * A content drag start held back because scroll setup was still running; onScroll or
     * onSurfaceReady replays it.
     */
    var pendingDragStart = false
    /**
     * Set by hideOverlayOnLock when PowerManager reports the screen not on, so
     * screenStatusListener finishes the hide at screen off.
     */
    var pendingLockHide = false
    /**
     * An initBlurParams and startScroll held back by onStartScroll; replayed once through
     * processPendingStartScroll.
     */
    var pendingStartScroll = false
    /**
     * Set in onPause and cleared in onStart, not in onResume; showOverlay refuses to show while it
     * is set and the screen is locked or off.
     */
    var paused = false
    var focused = false
    /**
     * Uptime in milliseconds of the last onPause; -1 until the first pause.
     */
    var pausedAt: Long = -1
    /**
     * downTime of the last BACK key down; -1 when no down is waiting for its up, so
     * dispatchKeyEvent can pair them.
     */
    var backDownTime: Long = -1

    /**
     * True until the first open: that open refreshes the wallpaper mode and enters the content
     * through a posted SwitchRunnable instead of calling onEnter(false) directly.
     */
    var wallpaperPending = true

    /**
     * True from onOpened until onClosed; onOpened ignores repeated calls while it is already set.
     */
    var showing = false
    /**
     * Created by the first addTouchInterceptor; dispatchTouchEvent offers each event to these, in
     * insertion order, before the window.
     */
    var touchInterceptors: ArrayList<TouchInterceptor?>? = null
    /**
     * Last value sent to deviceAdapter.setBlurRadiusWithMax by setContentAlpha, so it is sent only
     * on change; onPause resets it so the next visible alpha applies the maximum again.
     */
    var blurMaxed = false
    /**
     * Last visibility sent to WindowBlurBlendColorUtil.setWindowVisibility, so non-zero alphas
     * show the blend window only once.
     */
    var blendVisible = false

    /**
     * True from onScrollStart until onScrollEnd, onClosed or onOpened; with `showing` it tells
     * hideOverlayOnLock whether there is anything to hide.
     */
    var scrolling = false

    /**
     * Finishes a hide that hideOverlayOnLock put off because the screen was not yet off: screen
     * off runs it with isScreenOff true, which skips the lock check, and screen on drops the
     * request.
     */
    val screenStatusListener: ScreenStatusReceiver.OnScreenStatusListener =
        object : ScreenStatusReceiver.OnScreenStatusListener {
            override fun onScreenOn() {
                pendingLockHide = false
            }

            override fun onScreenOff() {
                if (!pendingLockHide) return
                pendingLockHide = false
                Log.i(TAG, "onScreenOff: pending lock hide")
                hideOverlayOnLock(true)
            }
        }

    /**
     * Content width measured at onStartScroll and reset to 0 by onOpened; onScroll compares it
     * with the ScrollStateHelper width to choose scroll state 1 or 2.
     */
    var scrollStartWidth = 0
    /**
     * Holds `showing` at scroll start; onEndScroll ANDs it with `showing`, so onReEnter runs only
     * when the pane was open both before and after the scroll.
     */
    var reEnter = false
    /**
     * Lets dispatchTouchEvent log only the first ACTION_DOWN after each open.
     */
    var touchedAfterOpen = false

    @JvmField
    val lifecycleHelper: OverlayChannel

    /**
     * Per-scroll counters; reset by onStartScroll and onScrollEnd, filled by onScroll and printed
     * in the debug logs.
     */
    val scrollStats = ScrollStats()

    init {
        HomeSupportFlags.loadHomeInfo()
        openListeners = ArrayList()
        wallpaperManager = DesktopWallpaperManager(context)
        wallpaperManager.setOnGetWallpaperModeListener(this)
        callbacks = ArrayList()

        // openListeners is assigned before this call because getDragController adds the new
        // controller to it; touchInterceptors is already null from its initializer, so
        // addTouchInterceptor can create it.
        val dragController = getDragController()
        // The drag source shares the window's drag controller as its pager and starts with its
        // drag object not ready.
        val drag = WidgetDragSource().apply {
            homeScreenPager = dragController
            dragObjectReady = AtomicBoolean(false)
        }
        callbacks.add(drag)
        callbacks.add(WidgetDownloadOverlayCallback())

        lifecycleHelper = OverlayChannel(this)
        mainHandler = Handler(Looper.getMainLooper())

        // Paired with the removal in onDestroy; the safe-call skips registration when the base has
        // no state manager.
        stateManager?.listeners?.add(this)
    }

    override fun isRtlLayout(): Boolean {
        return DeviceUtils.isRtl(context)
    }

    /**
     * Work that needs an open pane runs only when `showing` was true; the trace, scenario and
     * device adapter cleanup below runs on every close.
     */
    override fun onClosed() {
        super.onClosed()
        // Drops the hideRunnable that onOpened posted, so it cannot fire after the pane has
        // closed.
        mainHandler?.removeCallbacks(hideRunnable)
        val wasOpened = showing
        if (wasOpened) {
            scrolling = false
            contentView2!!.onLeave()
            // Paired with onOpened, which cancels the reclaimer when the pane opens again.
            MemoryManager.SingletonHolder.instance.scheduleReclaim()
            showing = false
            StackStateManager.getInstance().onPageSwipeOut()
            try {
                // Passes this window's token and decor view; any exception is logged so the
                // listeners and state reset below still run.
                WindowManagerGlobal.getInstance().closeAllExceptView(
                    this.window!!.attributes.token,
                    decorView,
                    "AssistantOverlayWindow",
                    "closeAllExceptView"
                )
            } catch (e: Exception) {
                Log.e(TAG, "closeAllExceptView", e)
            }
            for (listener in openListeners) {
                listener!!.onClosed()
            }
            ScrollStateHelper.getInstance().state = 0
        }
        // A close tracked since onStateTransitionStart is aborted here with abortScenario, unlike
        // the forceEndScenario calls used elsewhere.
        if (hideTracking) {
            hideTracking = false
            hideTrackingStarted = false
            if (asyncTraceActive) {
                asyncTraceActive = false
                Trace.endAsyncSection("Fluency_Test:ignore_range", 10086)
            }
            ScenarioRecognitionHelper.abortScenario(1362L)
        }
        slidePending = false
        // Scenario 1361 is force-ended on every close, whether or not a scroll start already ended
        // it.
        ScenarioRecognitionHelper.forceEndScenario(1361L)
        deviceAdapter!!.onLeave()
        logDebug("onClosed complete wasOpened=$wasOpened")
    }

    override fun onDragEnd(open: Boolean) {
        super.onDragEnd(open)
        logDebug("dragEnd open=$open")
        pendingStartScroll = false
        pendingDragStart = false
        // Only a drag that ends with the pane open cancels close tracking: a close had started but
        // the pane stayed open.
        if (open && hideTracking) {
            hideTracking = false
            hideTrackingStarted = false
            if (asyncTraceActive) {
                asyncTraceActive = false
                Trace.endAsyncSection("Fluency_Test:ignore_range", 10086)
            }
            ScenarioRecognitionHelper.forceEndScenario(1362L)
        }
        contentView2?.onDragEnd(open)
    }

    /**
     * The content always receives onDragStart(true), whatever `open` is; while scroll setup is
     * still running the call is held in pendingDragStart.
     */
    override fun onDragStart(open: Boolean) {
        super.onDragStart(open)
        logDebug("dragStart open=$open")
        val contentView = contentView2
        if (contentView != null) {
            if (shouldRenderFrame()) {
                contentView.onDragStart(true)
                pendingDragStart = false
                return
            }
            Log.i(
                TAG,
                "onDragStart: shouldRenderFrame returned false, delaying mContentView.onDragStart"
            )
            pendingDragStart = true
        }
    }

    /**
     * Only the device adapter gets this progress; the content view is updated from onScroll.
     */
    override fun onScrollProgress(progress: Float) {
        deviceAdapter!!.onScroll(progress)
    }

    /**
     * Statistics are gathered on every call, but content and scroll-state updates run only on
     * frames where shouldRenderFrame is true.
     */
    override fun onScroll(progress: Float) {
        super.onScroll(progress)
        val shouldRender = shouldRenderFrame()
        val stats = scrollStats
        val uptimeMillis = SystemClock.uptimeMillis()
        val frames = stats.frameCount
        // The first frame after a reset seeds the range; for progress 0.2, 0.5, 0.4 the stats end
        // with from 0.2, to 0.4, min 0.2, max 0.5 and frameCount 3.
        if (frames == 0) {
            stats.scrollFrom = progress
            stats.scrollMin = progress
            stats.scrollMax = progress
            stats.startTime = uptimeMillis
        }
        stats.frameCount = frames + 1
        stats.scrollTo = progress
        stats.scrollMin = Math.min(stats.scrollMin, progress)
        stats.scrollMax = Math.max(stats.scrollMax, progress)
        // blockedFrames counts frames skipped while scroll setup runs; firstRenderTime keeps the
        // uptime of the first rendered frame.
        if (!shouldRender) {
            stats.blockedFrames++
        } else if (stats.firstRenderTime == 0L) {
            stats.firstRenderTime = uptimeMillis
        }
        if (shouldRender) {
            // Held-back start work is replayed before this frame's scroll is applied.
            processPendingStartScroll()
            if (pendingDragStart && contentView2 != null) {
                pendingDragStart = false
                Log.i(
                    TAG,
                    "processPendingContentViewDragStart: executing delayed mContentView.onDragStart"
                )
                contentView2!!.onDragStart(true)
            }
            // Horizontal offset from progress; with width 1080, progress 0.25 gives 810, progress
            // 1 gives 0 and progress 0 gives 1080.
            val scrollX = ((1.0f - progress) * contentView2!!.measuredWidth).toInt()
            val manager = ScrollStateHelper.getInstance()
            val startWidth = scrollStartWidth
            if (!manager.initialized) {
                Log.e("ScrollStateManager", "Manager must be init before using")
            } else if (scrollX >= 0) {
                val maxScroll = manager.width
                if (scrollX <= maxScroll) {
                    val oldState = manager.state
                    // At either end the state is 0; in between it is 1 if the scroll started at
                    // full width and 2 if it started at 0, and any other start width keeps the old
                    // state.
                    if (scrollX != 0 && scrollX != maxScroll) {
                        if (startWidth == maxScroll) {
                            manager.state = 1
                        } else if (startWidth == 0) {
                            manager.state = 2
                        }
                    } else {
                        manager.state = 0
                    }
                    // Suppressors are told only when the state actually changes.
                    if (oldState != manager.state) {
                        AppLog.debug(
                            "ScrollStateManager",
                            "updateHorizontal: state " + ScrollStateHelper.stateToString(oldState) +
                                    "->" + ScrollStateHelper.stateToString(manager.state)
                        )
                        val listeners = manager.suppressors
                        if (listeners != null) {
                            for (listener in listeners) {
                                listener.onScrollStateChanged(manager.state)
                            }
                        }
                    }
                }
            }
            // A tracked close counts as ended the first time the state reaches 2; the flag keeps
            // endScenario from running twice.
            if (hideTrackingStarted && ScrollStateHelper.getInstance().state == 2) {
                hideTrackingStarted = false
                ScenarioRecognitionHelper.endScenario(1362L)
            }
            deviceAdapter!!.onScroll(progress)
            contentView2!!.onScroll(progress)
        }
    }

    /**
     * The stats are logged and reset before super runs, so the next scroll starts counting from
     * zero.
     */
    override fun onScrollEnd(progress: Float) {
        val stats = scrollStats
        logDebug("callbackScrollEnd progress=$progress $stats")
        stats.frameCount = 0
        stats.blockedFrames = 0
        stats.firstRenderTime = 0L
        super.onScrollEnd(progress)
        Log.i(TAG, "onScrollEnd $progress")
        scrolling = false
        contentView2!!.onScrollEnd(progress)
    }

    override fun onScrollStart(progress: Float) {
        logDebug("callbackScrollStart progress=$progress")
        super.onScrollStart(progress)
        Log.i(TAG, "onScrollStart")
        // The first scroll start after onStartScroll ends scenario 1361 normally; if none arrives,
        // onEndScroll or onClosed force-ends it.
        if (slidePending) {
            slidePending = false
            ScenarioRecognitionHelper.endScenario(1361L)
        }
        if (!scrolling) {
            scrolling = true
        }
    }

    override fun onOverlayConfigurationChanged(newConfig: Configuration) {
        run {
            Log.i(
                PA_LAYOUT_DIAG_TAG,
                ("onConfigurationChanged entry: isPolluted=" + OverlayConfigCorrector.polluted
                        + " newSw=" + (if (newConfig != null) newConfig.smallestScreenWidthDp else -1)
                        + " newOrientation=" + (if (newConfig != null) newConfig.orientation else -1)
                        + " newScreenLayout=" + (if (newConfig != null) (newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) else -1)
                        + " curSw=" + (if (lastConfiguration != null) lastConfiguration.smallestScreenWidthDp else -1)
                        + " curOrientation=" + (if (lastConfiguration != null) lastConfiguration.orientation else -1)
                        + " isFolded=" + DeviceUtils.isFolded()
                        + " isShowing=" + showing)
            )
        }
        // Stays the incoming configuration unless OverlayConfigCorrector.polluted is set and the
        // physical display values differ from it.
        var corrected: Configuration? = newConfig
        if (OverlayConfigCorrector.polluted) {
            val ctx = context
            if (newConfig != null && ctx != null) {
                // Physical display size in dp, used to undo a polluted configuration
                val displayManager = ctx.getSystemService("display") as DisplayManager?
                var bounds: OverlayConfigCorrector.PhysicalBounds? = null
                if (displayManager != null) {
                    // Display 0 is the platform's default display; getRealMetrics gives its full
                    // size in pixels.
                    val display = displayManager.getDisplay(0)
                    if (display != null) {
                        val metrics = DisplayMetrics()
                        display.getRealMetrics(metrics)
                        val widthPixels = metrics.widthPixels
                        // Zero sizes or a density of 0 or less leave bounds null, and the
                        // configuration goes through uncorrected.
                        if (widthPixels > 0 && metrics.heightPixels > 0) {
                            val density = metrics.density
                            if (!(density <= 0.0f)) {
                                // For example 1080x2400 px at density 2.75 gives 393x873 dp, so
                                // min is 393 and max is 873.
                                val widthDp = Math.round(widthPixels / density)
                                val heightDp = Math.round(metrics.heightPixels / metrics.density)
                                val min = Math.min(widthDp, heightDp)
                                val max = Math.max(widthDp, heightDp)
                                bounds = OverlayConfigCorrector.PhysicalBounds(min, max, min)
                            }
                        }
                    }
                }
                if (bounds == null) {
                    Log.i(PA_LAYOUT_DIAG_TAG, "overrideIfNeeded: maxBounds null, no override")
                } else {
                    // Taking the larger of the two sides gives the long side whichever field holds
                    // it.
                    val longSide = Math.max(bounds.longSideDp, bounds.shortSideDp)
                    // Context.getDisplay exists from API 30 (R); earlier versions, or a null
                    // result, fall back to WindowManager's default display.
                    var display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ctx.display else null
                    if (display == null) {
                        val windowService = ctx.getSystemService("window") as WindowManager?
                        if (windowService != null) {
                            display = windowService.defaultDisplay
                        }
                    }
                    // Rotations 1 and 3 are the platform's ROTATION_90 and ROTATION_270, so they
                    // count as landscape; with no display the pane is taken as portrait.
                    val landscape = if (display != null) {
                        val rotation = display.rotation
                        rotation == 1 || rotation == 3
                    } else {
                        false
                    }
                    // Copy of the incoming configuration with the physical values; with sw 393 and
                    // a long side of 873 in landscape, width becomes 873, height 393 and
                    // orientation 2 (ORIENTATION_LANDSCAPE).
                    val physical = Configuration(newConfig)
                    val sw = bounds.smallestWidthDp
                    physical.smallestScreenWidthDp = sw
                    val widthDp = if (landscape) longSide else sw
                    physical.screenWidthDp = widthDp
                    val heightDp = if (landscape) sw else longSide
                    physical.screenHeightDp = heightDp
                    val orientation = if (landscape) 2 else 1
                    physical.orientation = orientation
                    // Only the size bits are replaced: sw 720 or more gives 4 (XLARGE), 600 or
                    // more 3 (LARGE), 320 or more 2 (NORMAL), otherwise 1 (SMALL); sw 393 gives
                    // NORMAL.
                    physical.screenLayout = (newConfig.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK.inv()) or
                            (if (sw >= 720) 4 else if (sw >= 600) 3 else if (sw >= 320) 2 else 1)
                    val screenLayout = physical.screenLayout
                    // When all five fields already match the physical values, nothing is changed
                    // and the incoming configuration is used.
                    if (newConfig.smallestScreenWidthDp == sw && newConfig.screenWidthDp == widthDp
                        && newConfig.screenHeightDp == heightDp && newConfig.orientation == orientation
                        && newConfig.screenLayout == screenLayout
                    ) {
                        Log.i(
                            PA_LAYOUT_DIAG_TAG,
                            "overrideIfNeeded: config already matches physical, no override sw=" +
                                    newConfig.smallestScreenWidthDp + " orientation=" + newConfig.orientation
                        )
                    } else {
                        Log.w(
                            PA_LAYOUT_DIAG_TAG,
                            "overrideIfNeeded: CORRECTING sw " + newConfig.smallestScreenWidthDp + "->"
                                    + physical.smallestScreenWidthDp + " w/h " + newConfig.screenWidthDp + "/"
                                    + newConfig.screenHeightDp + "->" + physical.screenWidthDp + "/"
                                    + physical.screenHeightDp + " orientation " + newConfig.orientation + "->"
                                    + physical.orientation
                        )
                        Log.w(
                            "OverlayCfgCorrector",
                            "[SwDiag/onCfg] override sw " + newConfig.smallestScreenWidthDp + "->"
                                    + physical.smallestScreenWidthDp + " w/h " + newConfig.screenWidthDp + "/"
                                    + newConfig.screenHeightDp + "->" + physical.screenWidthDp + "/"
                                    + physical.screenHeightDp
                        )
                        // The physical configuration is also pushed into the application's
                        // resources; a failure there is logged, and the corrected configuration is
                        // still used below.
                        val applicationContext = ctx.applicationContext
                        if (applicationContext != null) {
                            try {
                                val resources = applicationContext.resources
                                if (resources != null) {
                                    resources.updateConfiguration(physical, resources.displayMetrics)
                                }
                            } catch (e: Throwable) {
                                Log.e("OverlayCfgCorrector", "updateResourcesConfig err", e)
                            }
                        }
                        corrected = physical
                    }
                }
            }
        }
        // On the folded outer screen a pure orientation toggle is not propagated
        val current = lastConfiguration
        val skip: Boolean
        // Skipping is considered only on a foldable device reported as folded, and only when both
        // the new and the last configuration are present.
        if (corrected != null && current != null && DeviceUtils.isFoldableDevice() && DeviceUtils.isFolded()) {
            val oldSize = current.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            val newSize = corrected.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // A change in size class always goes through; a size of 0 on either side counts as
            // unknown and does not force it.
            if (oldSize != 0 && newSize != 0 && oldSize != newSize) {
                Log.i(
                    TAG,
                    "shouldSkipConfigurationChanged: screen size changed, oldSize=" + oldSize +
                            " newSize=" + newSize + ", not skip"
                )
                skip = false
            } else {
                val oldSw = current.smallestScreenWidthDp
                val newSw = corrected.smallestScreenWidthDp
                // With equal or unknown sw, only a flip between orientation 1 and 2 is skipped;
                // for example sw 393 portrait to sw 393 landscape skips, while sw 393 to sw 600
                // does not.
                if (oldSw == 0 || newSw == 0 || oldSw == newSw) {
                    val oldOrientation = current.orientation
                    val newOrientation = corrected.orientation
                    skip = oldOrientation == 2 && newOrientation == 1 || oldOrientation == 1 && newOrientation == 2
                    Log.i(
                        PA_LAYOUT_DIAG_TAG,
                        "shouldSkip: isFolded=" + DeviceUtils.isFolded() + " oldOrientation=" + oldOrientation +
                                " newOrientation=" + newOrientation + " oldSize=" + oldSize + " newSize=" + newSize +
                                " oldSw=" + oldSw + " newSw=" + newSw + " result=" + skip
                    )
                } else {
                    Log.i(
                        TAG,
                        "shouldSkipConfigurationChanged: sw changed, oldSw=" + oldSw + " newSw=" + newSw + ", not skip"
                    )
                    skip = false
                }
            }
        } else {
            skip = false
        }
        if (skip) {
            Log.i(
                TAG,
                "onConfigurationChanged skipped: fold outer screen + orientation toggled"
            )
            // A skipped change is still stored as lastConfiguration, so later diffs compare
            // against it, but super, the device adapter and the listeners below are not told.
            lastConfiguration.setTo((corrected)!!)
            DeviceUtils.logConfigurationChange(this)
            return
        }
        Log.i(TAG, "onConfigurationChanged")
        // The device adapter sees the configuration before super handles it and before
        // lastConfiguration is overwritten.
        deviceAdapter!!.onPreConfigurationChanged(corrected)
        // The diff must be taken before setTo overwrites lastConfiguration, or it would always
        // be empty.
        val diff: Int = corrected!!.diff(lastConfiguration)
        super.onOverlayConfigurationChanged(corrected)
        if ((diff and ActivityInfo.CONFIG_DENSITY) != 0) {
            Log.i(TAG, "density changed")
        }
        lastConfiguration.setTo(corrected)
        DeviceUtils.logConfigurationChange(this)

        // getIdentifier returns 0 when the framework has no such dimen, so the status bar height
        // keeps its previous value in that case.
        val resources = Resources.getSystem()
        val dimenId: Int =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        if (dimenId > 0) {
            StatusBarUtil.statusBarHeight = resources.getDimensionPixelSize(dimenId)
        }

        deviceAdapter!!.onConfigurationChanged(corrected)

        // Read from system resources and compared with lastUiMode below, so blur and wallpaper
        // updates run only when the UI mode changes.
        val curUiMode: Int = Resources.getSystem().getConfiguration().uiMode
        val dragController = this.dragController
        // An open widget menu is hidden and dropped; on the main thread, an idle handler preloads
        // a new one as onCreateOverlay does.
        if (dragController != null) {
            dragController.recordCloseState()
            val menu = dragController.hyperWidgetMenuHelper
            if (menu != null) {
                menu.hideMenu(false)
                dragController.hyperWidgetMenuHelper = null
                val context = dragController.overlayWindow.context
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Looper.myQueue().addIdleHandler(ShortcutPreloadIdleHandler(dragController, context))
                }
            }
        }

        if (curUiMode != lastUiMode) {
            lastUiMode = curUiMode

            wallpaperManager.notifyWallpaperChanged()

            val observers = WidgetBackgroundBlurManager.observers
            Log.i(
                "WidgetBackgroundBlurManager",
                "onUiModeChanged observers.size = " + observers.size
            )

            // Observers whose weak reference was cleared, or whose target has no view or does not
            // support or need background blur, are skipped.
            for (ref in observers) {
                val target = ref.get() ?: continue
                val targetView = target.getTargetBackgroundBlurView()
                if (targetView == null || !target.supportWidgetBackgroundBlur() || !target.needBackgroundBlur()) {
                    continue
                }
                WidgetBackgroundBlurManager.updateBlur(targetView)
            }
        }
    }

    /**
     * Order matters: the device adapter must exist before it creates the themed context, and that
     * context initializes CellConfig and builds the content view.
     */
    public override fun onCreateOverlay(savedInstanceState: Bundle?) {
        super.onCreateOverlay(savedInstanceState)
        logDebug("onCreate(windowAttached) " + describeWindow())

        val window = this.window!!
        // Hardware acceleration on; the window draws its own bar backgrounds, status and
        // navigation bars are transparent, and ADJUST_NOTHING keeps the soft keyboard from
        // resizing or panning the pane.
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setNavigationBarColor(Color.TRANSPARENT)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        deviceAdapter = DeviceAdapter.create(this)

        HeaderBlurUtil.updateBlurSupport(false)

        val configCtx: Context = deviceAdapter!!.createThemedContext()
        // Replaces the context field, so later context reads use the themed context instead of the
        // one passed to the constructor.
        context = configCtx
        DeviceUtils.logConfigurationChange(configCtx)
        CellConfig.init(configCtx, deviceAdapter)

        val contentView = AssistContentView(this, configCtx)
        contentView2 = contentView
        // The contains check keeps the content view from being added twice.
        if (!callbacks.contains(contentView)) {
            callbacks.add(contentView)
        }
        deviceAdapter!!.initialize(contentView2)
        contentView2!!.addListener()
        // Lets screenStatusListener complete held-back lock hides; onDestroy removes it.
        ScreenStatusReceiver.InstanceHolder.instance.addListener(screenStatusListener)
        attachPaneView(contentView2)

        insetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Seeds lastUiMode so the first configuration change has a value to compare with.
        lastUiMode = Resources.getSystem().getConfiguration().uiMode

        val scrollView = contentView2!!.getScrollView()
        // The scroll view receives onOpened and onClosed along with the drag controller.
        openListeners.add(scrollView)
        Log.i(
            "WidgetBackgroundBlurManager",
            "startObserveBlurState:" + WidgetBackgroundBlurManager.isBlurEnabled()
        )
        // Blur state is reset: observers are cleared and the content observer is unregistered
        // before registering, so repeated creation never leaves two registrations on the two
        // secure settings.
        WidgetBackgroundBlurManager.invisible = false
        WidgetBackgroundBlurManager.observers.clear()
        StackBlurColorUtil.updateBlurSupported(WidgetBackgroundBlurManager.isBlurEnabled())
        val contentResolver = PAApplication.instance.getContentResolver()
        contentResolver.unregisterContentObserver(WidgetBackgroundBlurManager)
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor("material_style"),
            true,
            WidgetBackgroundBlurManager
        )
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor("background_blur_enable"),
            true,
            WidgetBackgroundBlurManager
        )
        val dragController = getDragController() as DragController
        val context = this.context
        // The menu preload is queued only when no menu helper exists yet and this runs on the main
        // looper.
        if (dragController.hyperWidgetMenuHelper == null && Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(ShortcutPreloadIdleHandler(dragController, context))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        logDebug("onDestroy")

        // Any close still tracked is force-ended before the window is torn down.
        if (hideTracking) {
            hideTracking = false
            hideTrackingStarted = false
            if (asyncTraceActive) {
                asyncTraceActive = false
                Trace.endAsyncSection("Fluency_Test:ignore_range", 10086)
            }
            ScenarioRecognitionHelper.forceEndScenario(1362L)
        }
        if (asyncTraceActive) {
            asyncTraceActive = false
            Trace.endAsyncSection("Fluency_Test:ignore_range", 10086)
        }
        StackHostViewPool.InstanceHolder.instance.clear()

        StatusBarUtil.setStatusBarVisible(this, true)
        if (contentView2 != null) {
            contentView2!!.onDestroy()
        }

        callbacks.clear()
        // Every pending runnable, including hideRunnable and the staged MaMl tasks, is removed
        // before the handler is dropped.
        mainHandler!!.removeCallbacksAndMessages(null)
        mainHandler = null
        openListeners.clear()
        wallpaperManager.onDestroy()
        if (touchInterceptors != null) {
            touchInterceptors!!.clear()
        }
        stateManager?.listeners?.remove(this)
        ScreenStatusReceiver.InstanceHolder.instance.removeListener(screenStatusListener)
        // Each live observer's view loses the blur manager's attach listener before the observer
        // list is cleared.
        for (ref in WidgetBackgroundBlurManager.observers) {
            val target = ref.get()
            if (target != null) {
                val targetView = target.getTargetBackgroundBlurView()
                targetView?.removeOnAttachStateChangeListener(WidgetBackgroundBlurManager)
            }
        }
        WidgetBackgroundBlurManager.observers.clear()
        val contentResolver = PAApplication.instance.getContentResolver()
        contentResolver.unregisterContentObserver(WidgetBackgroundBlurManager)
        TravelCenter.setActive(false)
        WindowBlurBlendColorUtil.release(this.window)
        // The helper thread used by isScreenLockedOrOff is quit, letting queued work finish, and
        // cleared from the holder.
        val handlerThread = HandlerThreadHolder.mHandlerThread
        if (handlerThread != null) {
            handlerThread.quitSafely()
            HandlerThreadHolder.mHandlerThread = null
        }
        StackStateManager.getInstance().clearAll()
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // While open, the content pauses and hideOverlayOnLock(false) checks whether the pause
        // came from a screen lock.
        if (showing) {
            contentView2!!.onPause()
            hideOverlayOnLock(false)
        }
        val dragController = getDragController() as DragController
        dragController.recordCloseState()
        val dialog = dragController.hyperWidgetMenuHelper
        if (dialog != null) {
            dialog.hideMenu(false)
        }

        val m: StackStateManager = StackStateManager.getInstance()
        m.onAppBackground()

        pausedAt = SystemClock.uptimeMillis()
        resumed = false
        // Reset so the next non-zero alpha in setContentAlpha applies the maximum blur radius
        // again.
        blurMaxed = false
        logDebug("onPause")
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        logDebug("onResume")
        // The device adapter resumes only while the decor is visible, that is with alpha above 0.
        if (showing) {
            contentView2!!.onResume()
            if (decorView.alpha > 0f) {
                deviceAdapter!!.onResume()
            }
        }

        val m: StackStateManager = StackStateManager.getInstance()
        m.onAppForeground()

        // isScreenLockedOrOff can block this call for up to 50 ms while it waits for the helper
        // thread.
        if (!isScreenLockedOrOff()) {
            StackStateManager.getInstance().onScreenUnlock()
        }
    }

    override fun onStart() {
        super.onStart()
        paused = false
        logDebug("onStart")
        // Content start runs only while open; `paused` is cleared either way, so showOverlay is
        // allowed again.
        if (showing) {
            contentView2!!.onStart()
        }
    }

    override fun onAttachedToWindow() {
        logDebug("decorAddedToWM " + describeWindow())
        // Runs MultiTaskRunnable2 with this window through TaskBase once the decor is attached.
        TaskBase.execute(MultiTaskRunnable2(this, 2))
    }

    override fun onDetachedFromWindow() {
        logDebug("decorRemovedFromWM")
        // The status bar is made visible again once the decor leaves the window manager.
        StatusBarUtil.setStatusBarVisible(this, true)
        deviceAdapter!!.onDetachedFromWindow()
    }

    public override fun onGetWallpaperColorMode() {
        // The work is posted to the main handler through WindowRefreshRunnable instead of running
        // in the callback.
        mainHandler!!.post(WindowRefreshRunnable(this, 2))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Log.i(TAG, "onWindowFocusChanged $hasFocus")
        focused = hasFocus
        logDebug("windowFocus=$hasFocus")
        deviceAdapter?.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val w = this.window
            if (w == null || w.attributes == null) {
                return
            }
            val alpha: Float = w.attributes.alpha
            AppLog.debug(
                "AssistantOverlayWindow",
                "window alpha = " + alpha + ",isShowing = " + showing
            )
            AppLog.debug(
                "AssistantOverlayWindow",
                "window attributes = " + w.attributes
            )
            // A window that gains focus while its attributes alpha is 0 and the pane is not
            // showing is un-hidden but made untouchable, and the new attributes are pushed to the
            // window manager.
            if (alpha == 0F && !showing) {
                if (windowManager != null && decorView != null) {
                    setDecorHidden(false)
                    setTouchable(false)
                    windowManager.updateViewLayout(decorView, w.attributes)
                    AppLog.debug(
                        "AssistantOverlayWindow",
                        "setTouchable,window attributes = " + w.attributes
                    )
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        logDebug("onStop")
        if (showing) {
            contentView2!!.onStop()
        }

        val dragController = getDragController() as DragController
        // A drag still in progress when the window stops is ended here.
        if (dragController.dragObject != null) {
            dragController.endDrag()
        }
    }

    override fun setContentAlpha(alpha: Float) {
        super.setContentAlpha(alpha)
        // All blur and blend handling below applies only when the device adapter needs compatible
        // blur.
        if (!deviceAdapter!!.needCompatibleBlur()) {
            return
        }

        val window = this.window
        // Alpha 0 turns maximum blur off (only while showing) and hides the blend window; for 0
        // then 0.3 then 0.8, 0.3 shows the blend and sets maximum blur, and 0.8 makes no calls.
        if (alpha == 0f) {
            if (deviceAdapter != null && showing) {
                blurMaxed = false
                deviceAdapter!!.setBlurRadiusWithMax(false)
            }
            blendVisible = false
            WindowBlurBlendColorUtil.setWindowVisibility(window, false)
            return
        }
        if (!blendVisible) {
            blendVisible = true
            WindowBlurBlendColorUtil.setWindowVisibility(window, true)
        }
        if (deviceAdapter != null && showing && !blurMaxed) {
            blurMaxed = true
            deviceAdapter!!.setBlurRadiusWithMax(true)
        }
    }

    public override fun shouldBlockSpeed(): Boolean {
        Log.i(TAG, "blockSpeed:")
        // True only when the fold status check passes and the pane is not showing.
        return DeviceUtils.checkFoldStatus() && !showing
    }

    override fun getMainThreadHandler(): Handler? {
        // Null after onDestroy.
        return mainHandler
    }

    override fun onLockScreen() {
        super.onLockScreen()
        hideOverlayOnLock(false)
    }

    override fun onStartScroll(elapsed: Long) {
        logDebug(
            "ipcStartScroll when=" + elapsed +
                    (if (showing && !hideTracking) " ANOMALY=startScrollWhileOpened" else "")
        )
        // The stats are reset before super, so frames of the new scroll are counted from zero.
        scrollStats.frameCount = 0
        scrollStats.blockedFrames = 0
        scrollStats.firstRenderTime = 0L
        super.onStartScroll(elapsed)
        Log.i(TAG, "startScroll")
        // A new scroll force-ends a close that is still being tracked.
        if (hideTracking) {
            hideTracking = false
            hideTrackingStarted = false
            if (asyncTraceActive) {
                asyncTraceActive = false
                Trace.endAsyncSection("Fluency_Test:ignore_range", 10086)
            }
            ScenarioRecognitionHelper.forceEndScenario(1362L)
        }

        slidePending = true
        ScenarioRecognitionHelper.startScenario(1361L)

        // With a polluted configuration, every live activity in ActivityReferenceList is finished.
        if (OverlayConfigCorrector.polluted) {
            val references = ActivityReferenceList.references
            val alive = ArrayList<Activity>()
            // Live activities are copied while holding the list's lock, and finish is called only
            // after the lock is released.
            synchronized(references) {
                val snapshot = ArrayList<Activity>()
                for (ref in references) {
                    val a = ref.get()
                    if (a != null) snapshot.add(a)
                }
                for (a in snapshot) {
                    if (!a.isFinishing && !a.isDestroyed) alive.add(a)
                }
            }
            if (!alive.isEmpty()) {
                Log.i(
                    SPLIT_SCREEN_GUARD_TAG,
                    "finishAliveActivities: count=" + alive.size
                )
                for (a in alive) a.finish()
            }
        }

        // Recorded for onScroll's state choice; reEnter notes whether the pane was already open.
        scrollStartWidth = contentView2!!.measuredWidth
        reEnter = showing
        // While scroll setup is still running, blur setup and content startScroll are held in
        // pendingStartScroll.
        if (shouldRenderFrame()) {
            deviceAdapter?.initBlurParams()
            contentView2!!.startScroll()
            pendingStartScroll = false
        } else {
            Log.i(
                TAG,
                "startScroll: shouldRenderFrame returned false, delaying initBlurParams and startScroll"
            )
            pendingStartScroll = true
        }
    }

    override fun onWindowAttrChange(params: WindowManager.LayoutParams, visible: Boolean) {
        logDebug(
            "windowAttrChange visible=" + visible + " newAlpha=" + params.alpha + " newFlags=0x" +
                    Integer.toHexString(params.flags)
        )
        // A visible window requests high performance and a boost on the content view for 1000 ms.
        if (visible) {
            MiSpeedBridge.requestHighPerformance(1000)
            MiSpeedBridge.requestBoost(contentView2, 1000L)
        }
    }

    override fun onEndScroll(elapsed: Long) {
        logDebug(
            "ipcEndScroll when=" + elapsed + " " + scrollStats
        )
        super.onEndScroll(elapsed)
        Log.i(TAG, "endScroll")
        // A scroll that never reached onScrollStart force-ends scenario 1361 here.
        if (slidePending) {
            slidePending = false
            ScenarioRecognitionHelper.forceEndScenario(1361L)
        }
        reEnter = reEnter and showing
        if (reEnter) {
            contentView2!!.onReEnter()
        }
    }

    override fun getTransitionThreshold(): Float {
        return deviceAdapter!!.getNegativeTransitionProgressThreshold()
    }

    /**
     * Measures the full real display size; on foldables the content view is widened to match and
     * full display bounds are returned, while elsewhere a content view of different, non-zero
     * width gives the result its size.
     */
    override fun getWindowBounds(): WindowBounds {
        val defaultDisplay = (context!!
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .getDefaultDisplay()
        val metrics = DisplayMetrics()
        defaultDisplay.getRealMetrics(metrics)
        Log.i(TAG, "getWindowBounds widthPixels = " + metrics.widthPixels)
        val windowBounds = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
        var result = WindowBounds(windowBounds, Rect())
        if (DeviceUtils.isFoldableDevice()) {
            val width = windowBounds.width()
            if (DeviceUtils.isFoldableDevice()) {
                Log.i(
                    TAG, "check width = " + width + ",view.width = "
                            + contentView2!!.getWidth()
                )
                // When the content width differs, its layout width is set to the display width and
                // the suppressors are told the state is 0.
                if (contentView2!!.getWidth() != width) {
                    val params = contentView2!!.layoutParams
                    params.width = width
                    contentView2!!.layoutParams = params
                    val manager = ScrollStateHelper.getInstance()
                    if (!manager.initialized) {
                        Log.e("ScrollStateManager", "Manager must be init before using")
                        // An uninitialized manager returns early, after the layout width has been
                        // changed but before any listener is told.
                        return result
                    }
                    val listeners = manager.suppressors
                    if (listeners != null) {
                        for (listener in listeners) {
                            listener.onScrollStateChanged(0)
                        }
                    }
                }
            }
            return result
        }
        // For example a display 1080 px wide with content 1000x2200 returns bounds 0,0,1000,2200;
        // content width 0 keeps the full display.
        if (metrics.widthPixels != contentView2!!.getWidth() && contentView2!!.getWidth() > 0) {
            result = WindowBounds(
                Rect(
                    0,
                    0,
                    contentView2!!.getWidth(),
                    contentView2!!.getHeight()
                ), Rect()
            )
        }
        Log.i(TAG, "getWindowBounds width = " + result.bounds.width())
        return result
    }

    override fun isFoldableLargeLayout(): Boolean {
        return DeviceUtils.isFoldableDevice() && DeviceUtils.isScreenLayoutLarge()
    }

    override fun onOpened() {
        super.onOpened()
        // A repeated open while already showing changes nothing beyond super.
        if (showing) {
            logDebug("onOpened ignoredAlreadyOpened")
            return
        }
        scrolling = false
        showing = true
        touchedAfterOpen = false
        // Cancels the reclaim that onClosed schedules, since the pane is open again.
        val reclaimTask = MemoryManager.SingletonHolder.instance.reclaimer
        Log.w("MemoryManager", "cancel schedule reclaimMemory")
        reclaimTask.running.set(false)
        reclaimTask.cancelThread()
        scrollStartWidth = 0
        ScrollStateHelper.getInstance().state = 0
        // The device adapter is told whether this is the first open since creation.
        deviceAdapter!!.onEnter(wallpaperPending)
        // The first open refreshes the wallpaper mode and enters the content through a posted
        // SwitchRunnable; later opens call onEnter(false) directly.
        if (wallpaperPending) {
            wallpaperManager.notifyWallpaperChanged()
            wallpaperPending = false
            contentView2!!.post(SwitchRunnable(this, 3))
        } else {
            contentView2!!.onEnter(false)
        }

        for (listener in openListeners) {
            listener!!.onOpened()
        }

        // Scenario 1361 is ended 150 ms after the open, not at once.
        ScenarioRecognitionHelper.endScenarioDelayed(1361L, 150L)
        logDebug("onOpened complete")
        if (mainHandler != null) {
            // Removing first keeps only one hideRunnable queued; it runs 1000 ms after the latest
            // open.
            mainHandler!!.removeCallbacks(hideRunnable)
            mainHandler!!.postDelayed(hideRunnable, 1000)
        }
    }

    override fun onSurfaceReady() {
        super.onSurfaceReady()
        logDebug("surfaceReady shouldRenderFrame=" + shouldRenderFrame())
        // Second replay point for held-back work, for a surface that becomes ready after scroll
        // setup has finished.
        processPendingStartScroll()
        if (shouldRenderFrame() && pendingDragStart && contentView2 != null) {
            pendingDragStart = false
            Log.i(
                TAG,
                "processPendingContentViewDragStart: executing delayed mContentView.onDragStart"
            )
            contentView2!!.onDragStart(true)
        }
    }

    fun processPendingStartScroll() {
        if (pendingStartScroll && contentView2 != null) {
            // The flag is cleared before the work, so the held-back start runs at most once
            // however many frames call this.
            pendingStartScroll = false
            Log.i(TAG, "processPendingStartScroll: executing delayed initBlurParams and startScroll")
            deviceAdapter?.initBlurParams()
            contentView2!!.startScroll()
        }
    }

    fun shouldRenderFrame(): Boolean {
        // Only the negation of the base's scrollInitializing, logged on each call, including once
        // per scroll frame.
        val shouldRender = !scrollInitializing
        Log.i(TAG, "shouldRenderFrame: " + shouldRender + ", isScrollInitializing: " + scrollInitializing)
        return shouldRender
    }

    override fun onVisibilityChanged(flags: Int) {
        logDebug("hideOverlay flags=$flags")
        StackExpandController.get().dismiss()
        // Flags 0 and 1 tell the content to run onDragStart(false); flags 0 also un-hides the
        // decor after super.
        if (flags == 1 || flags == 0) {
            contentView2?.onDragStart(false)
        }
        super.onVisibilityChanged(flags)
        val adapter = deviceAdapter
        if (adapter != null) {
            // A failure in suppressForcePassBlur is logged so that the content hide and status bar
            // restore still run.
            try {
                adapter.suppressForcePassBlur()
            } catch (e: Exception) {
                Log.e(TAG, "suppressForcePassBlur error", e)
            }
        }
        if (flags == 0) {
            setDecorHidden(false)
        }
        Log.i(TAG, "hideOverlay flags = $flags")
        contentView2?.windowHide()
        StatusBarUtil.setStatusBarVisible(this, true)
    }

    override fun showOverlay(flags: Int) {
        logDebug("showOverlay flags=$flags")
        // While paused with the screen locked or off, the show is refused before super runs.
        if (paused && isScreenLockedOrOff()) {
            Log.i(TAG, "showOverlay can not perform because screen off")
            return
        }
        super.showOverlay(flags)
        Log.i(TAG, "showOverlay flags = $flags")
        // Flags 1 also sets up blur and starts the content drag at once, with no shouldRenderFrame
        // check.
        if (flags == 1) {
            deviceAdapter?.initBlurParams()
            contentView2!!.onDragStart(true)
        }
    }

    fun addTouchInterceptor(listener: TouchInterceptor?) {
        if (touchInterceptors == null) {
            touchInterceptors = ArrayList<TouchInterceptor?>()
        }
        // Duplicates are ignored, so an interceptor never sees an event twice.
        if (!touchInterceptors!!.contains(listener)) {
            touchInterceptors!!.add(listener)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            // The down time of a BACK press is recorded and the event goes to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                backDownTime = event.getDownTime()
                return super.dispatchKeyEvent(event)
            }
            val lockTime = backDownTime
            backDownTime = -1L
            // A BACK up that was canceled, has no recorded down, or has a different downTime is
            // consumed; for a down at 5000 the matching up passes, and a second up finds -1 and is
            // consumed.
            if ((event.flags and KeyEvent.FLAG_CANCELED) != 0 || lockTime < 0 || event.getDownTime() != lockTime) {
                Log.i(
                    TAG,
                    "dispatchKeyEvent: consume unpaired BACK up, downTime=" + event.getDownTime() + " lastDown=" + lockTime
                )
                return true
            }

            val controller = StackExpandController.get()
            // An expanded stack layer is collapsed and the key consumed; otherwise
            // DispatchRunnable runs and the event still reaches super.
            if (controller.layer is StackExpandController.Layer.Expanded) {
                Log.i("StackExpandController", "onBackPressed: collapsing stack expand layer")
                controller.close()
                return true
            }
            val dispatchRunnable: DispatchRunnable = DispatchRunnable(this, 2)
            TaskBase.execute(dispatchRunnable)
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back hides the pane with flags 1, then closes the widget menu and the travel card's
        // popup menu.
        onVisibilityChanged(1)
        val dragController = getDragController() as DragController
        dragController.recordCloseState()
        val dialog = dragController.hyperWidgetMenuHelper
        if (dialog != null) {
            dialog.hideMenu(false)
        }
        contentView2!!.getScrollView().travelCardContainer.travelCardView?.dismissPopupMenu()
    }

    override fun isResumed(): Boolean {
        return resumed
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        // Only the first ACTION_DOWN after each open is logged; touchedAfterOpen is reset in
        // onOpened.
        if (action == MotionEvent.ACTION_DOWN && showing && !touchedAfterOpen) {
            touchedAfterOpen = true
            logDebug(
                "firstTouchAfterOpened rawX=" + ev.rawX + " rawY=" + ev.rawY
            )
        }
        // Every action except ACTION_MOVE is traced, which keeps the log small during drags.
        if (action != MotionEvent.ACTION_MOVE) {
            Log.i(
                TAG,
                buildGestureTrace(
                    "dispatchWindowTouch action=" + MotionEvent.actionToString(action) +
                            " rawX=" + ev.rawX + " rawY=" + ev.rawY +
                            " downTime=" + ev.downTime + " eventTime=" + ev.eventTime
                )
            )
        }
        // The first interceptor that returns true consumes the event, and the window never sees
        // it; the drag controller is one of them through getDragController.
        if (MiscUtils.isListNotEmpty(touchInterceptors)) {
            for (interceptor in touchInterceptors!!) {
                if (interceptor!!.onIntercept(ev)) return true
            }
        }
        return this.window!!.superDispatchTouchEvent(ev)
    }

    fun buildGestureTrace(event: String): String {
        val window = this.window
        val params = window?.attributes
        if (params == null) {
            return "gestureTrace event=" + event + " windowState=unavailable"
        }
        // Touchable only when neither bit of 0x18 is set, the platform's FLAG_NOT_FOCUSABLE and
        // FLAG_NOT_TOUCHABLE.
        val touchable = (params.flags and 0x18) == 0
        // Both "showing" and "opened" print the same field.
        return StringBuilder("gestureTrace event=").append(event).append(" uptime=")
            .append(SystemClock.uptimeMillis()).append(" resumeNow=").append(resumed)
            .append(" showing=").append(showing).append(" started=").append((panelState and 1) != 0)
            .append(" opened=").append(showing).append(" scrolling=").append(scrolling)
            .append(" paused=").append(paused).append(" focus=").append(focused)
            .append(" acceptExternalMove=").append(acceptExternalMove)
            .append(" scrollInitializing=").append(scrollInitializing)
            .append(" touchable=").append(touchable).append(" alpha=").append(params.alpha)
            .append(" reEnter=").append(reEnter).append(" hideTracking=").append(hideTracking)
            .append(" slidePending=").append(slidePending).toString()
    }

    fun logDebug(msg: String) {
        AppLog.debug("AssistantOverlayWindow", buildGestureTrace(msg))
    }

    fun handleNewIntent(flags: Int) {
        val controller = StackExpandController.get()
        // Without an expanded stack layer the intent hides the pane with its flags; with one, it
        // only collapses the layer.
        if (controller.layer !is StackExpandController.Layer.Expanded) {
            onVisibilityChanged(flags)
            return
        }
        Log.i("StackExpandController", "onBackPressed: collapsing stack expand layer")
        controller.close()
        Log.i(TAG, "onNewIntent: stack expand page is open, flags=" + flags + ", collapse instead of hide")
    }

    fun notifyRemote(args: Bundle?, flag: String?, name: String?) {
        try {
            // A RemoteException is only printed, so callers learn nothing of a failed call.
            launcherBinder!!.onCustomEvent(args, flag, name)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun onStateTransitionStart(state: PaneState?) {
        logDebug("stateTransitionStart " + describeState(state!!))
        DebugLog.debugLog(TAG, "onStateTransitionStart")

        // OpenState cancels any close being tracked; CloseState begins tracking with the async
        // trace, a Choreographer frame callback and scenario 1362; other states only log.
        if (state is PaneState.OpenState) {
            ProcessUtil.beginSchedThreads(true)
            if (hideTracking) {
                hideTracking = false
                hideTrackingStarted = false
                if (asyncTraceActive) {
                    asyncTraceActive = false
                    Trace.endAsyncSection("Fluency_Test:ignore_range", 10086)
                }
                ScenarioRecognitionHelper.forceEndScenario(1362L)
            }
        } else if (state is PaneState.CloseState) {
            ProcessUtil.beginSchedThreads(false)
            // A close is not tracked twice, nor when the pane is not showing.
            if (hideTracking || !showing) {
                Log.i(TAG, "perf1362 start rejected")
                return
            }
            hideTracking = true
            hideTrackingStarted = true
            if (!asyncTraceActive) {
                asyncTraceActive = true
                Trace.beginAsyncSection("Fluency_Test:ignore_range", 10086)
            }
            val co = Choreographer.getInstance()
            // The frame callback gets this window and the Choreographer it is posted on.
            co.postFrameCallback(FrameLoopCallback(this, co))
            ScenarioRecognitionHelper.startScenario(1362L)
        }
    }

    override fun onStateTransitionComplete(state: PaneState?) {
        // Logging only; no state changes on transition completion.
        logDebug("stateTransitionComplete " + describeState(state!!))
        DebugLog.debugLog(TAG, "onStateTransitionComplete")
    }

    override fun onStateSetImmediately(state: PaneState?) {
        // Logging only, like onStateTransitionComplete.
        logDebug("stateSetImmediately " + describeState(state!!))
        DebugLog.debugLog(TAG, "onStateSetImmediately")
    }

    fun getDragController(): DragHostCallbacks {
        // The controller is created and registered as open listener and touch interceptor only
        // once; callers cast the returned interface to DragController.
        if (dragController == null) {
            val controller = DragController(this)
            dragController = controller

            openListeners.add(controller)
            addTouchInterceptor(controller)
        }
        return dragController!!
    }

    /** The cell drag callbacks under a name Java can call (getDragController clashes with the property's getter there). */
    fun getCellDragCallback(): DragHostCallbacks = getDragController()

    fun isScreenLockedOrOff(): Boolean {
        // The helper thread is made once with foreground priority and shared through
        // HandlerThreadHolder; the executor on its looper is then reused.
        if (extractedExecutor == null) {
            if (HandlerThreadHolder.mHandlerThread == null) {
                HandlerThreadHolder.mHandlerThread =
                    HandlerThread("UiThreadHelper", Process.THREAD_PRIORITY_FOREGROUND)
                HandlerThreadHolder.mHandlerThread!!.start()
            }
            extractedExecutor =
                HandlerExecutor(HandlerThreadHolder.mHandlerThread!!.getLooper())
        }
        val task: FutureTask<Boolean> = FutureTask<Boolean>(LockScreenChecker(context!!))
        extractedExecutor!!.execute(task)
        try {
            // Waits at most 50 ms; a timeout or failure is logged and reported as false, that is
            // not locked and not off.
            return task.get(50, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            Log.e(TAG_LOCK_SCREEN_UTILS, "checkLockScreenOrScreenOff", e)
            return false
        }
    }

    fun describeWindow(): String {
        val window = this.window
        if (window == null) {
            return "window=null"
        }
        val lp = window.getAttributes()
        val token = " token=" + lp.token
        // peekDecorView does not create the decor, so logging here never builds one.
        val decor: View? = window.peekDecorView()
        if (decor == null) {
            return "decor=null" + token
        }
        return ("decorAttached=" + decor.isAttachedToWindow()
                + " decorShown=" + decor.isShown()
                + " windowVisibility=" + decor.getWindowVisibility()
                + token)
    }

    fun hideOverlayOnLock(isScreenOff: Boolean) {
        Log.i(TAG, "lockToHideOverlay screenOffConfirmed = $isScreenOff")
        // Nothing happens when the pane is neither open nor scrolling.
        if (!showing && !scrolling) {
            Log.i(TAG, "lockToHideOverlay overlay idle do nothing")
            return
        }

        // An active drag is ended instead of hiding the pane.
        if ((getDragController() as DragController).isDragging) {
            (getDragController() as DragController).endDrag()
            Log.i(TAG, "lockToHideOverlay is dragging")
            return
        }

        try {
            // A confirmed screen off skips the lock check; otherwise isScreenLockedOrOff decides,
            // and when either is true the stack layer collapses, StackStateManager is told of the
            // lock and the pane hides with flags 0.
            val isLocked = isScreenOff || isScreenLockedOrOff()
            Log.i(TAG, "screen_off = $isLocked")
            if (isLocked) {
                Log.i(TAG, "hide overlay from lock")
                handleScreenLock()
                onVisibilityChanged(0)
                return
            }
            val pm = context?.getSystemService(Context.POWER_SERVICE) as PowerManager
            // When PowerManager reports the screen not on, the hide is left to
            // screenStatusListener at screen off; a HomeTaskRunnable is posted to the content view
            // after 10 ms.
            pendingLockHide = !pm.isScreenOn
            if (contentView2 != null) {
                contentView2!!.postDelayed(HomeTaskRunnable(this, 2), 10L)
            }
        } catch (ignored: Exception) {
            Log.e(TAG, "lockToHideOverlay error", ignored)
        }
    }

    /**
     * True while a drag still holds a widget: its view on the pane is hidden behind the dragged
     * ghost, and a MaMl in it has to keep running.
     */
    fun checkMAMLGhostKeepAlive(): Boolean {
        return (getDragController() as DragController).dragObject != null
    }

    /**
     * Resumes ([resume] true) or pauses the MaMl widgets on the pane one per frame, so they do
     * not all restart or stop in the same frame. Hidden ones (a dragged widget's ghost) are
     * resumed and left running only with [keepGhostAlive].
     */
    fun optMAMLGradually(resume: Boolean, keepGhostAlive: Boolean) {
        val mamlViews = ArrayList<com.miui.personalassistant.core.view.MaMlHostView>()
        // Walks the decor view tree depth first and does not look inside a MaMlHostView's own
        // children.
        fun collect(view: View?) {
            if (view is com.miui.personalassistant.core.view.MaMlHostView) {
                mamlViews.add(view)
            } else if (view is android.view.ViewGroup) {
                for (i in 0 until view.childCount) collect(view.getChildAt(i))
            }
        }
        collect(window?.decorView)
        mamlViews.forEachIndexed { index, mamlView ->
            mainHandler?.postDelayed({
                val live = mamlView.isShown || keepGhostAlive
                if (resume) {
                    if (live) mamlView.resume(false)
                } else if (!(keepGhostAlive && !mamlView.isShown)) {
                    mamlView.onPause()
                }
            }, index * 16L)
        }
    }

    /**
     * Filled by onScroll and reset at scroll start and scroll end; onScroll sets the range and
     * start time only on the first frame after a reset.
     */
    class ScrollStats {
        var frameCount: Int = 0
        var blockedFrames: Int = 0
        var scrollFrom: Float = 0f
        var scrollTo: Float = 0f
        var scrollMin: Float = 0f
        var scrollMax: Float = 0f
        var startTime: Long = 0
        var firstRenderTime: Long = 0

        override fun toString(): String {
            if (frameCount == 0) {
                return "scrollFrames=0"
            }
            // durMs is measured when the log is written, not when the scroll ends; firstRenderMs
            // is -1 when no frame was rendered.
            return ("scrollFrames=" + frameCount +
                    " blocked=" + blockedFrames +
                    String.format(
                        Locale.US,
                        " scrollFrom=%.3f scrollTo=%.3f scrollMin=%.3f scrollMax=%.3f",
                        scrollFrom,
                        scrollTo,
                        scrollMin,
                        scrollMax
                    ) +
                    " durMs=" + (SystemClock.uptimeMillis() - startTime) +
                    " firstRenderMs=" + (if (firstRenderTime == 0L) -1L else (firstRenderTime - startTime)))
        }
    }

    companion object {
        private const val TAG = "AssistantOverlayWindow"
        private const val PA_LAYOUT_DIAG_TAG = "PA_LayoutDiag"
        private const val SPLIT_SCREEN_GUARD_TAG = "SplitScreenActivityGuard"
        private const val TAG_LOCK_SCREEN_UTILS = "LockScreenUtils"

        @JvmField
        var sOverlayRef: WeakReference<AssistantOverlayWindow>? = null

        @JvmStatic
        fun getOverlayWindow(): AssistantOverlayWindow? {
            // The lookup is logged on every call.
            val window =
                if (sOverlayRef == null) null else sOverlayRef?.get()
            Log.i(
                "AssistantOverlayWindow",
                "sOverlayRef: " + sOverlayRef + ", sOverlayRef.Window: " + window
            )
            return window
        }

        // Callers ask for the same window under these names too.
        @JvmStatic
        fun getActiveWindow(): AssistantOverlayWindow? = getOverlayWindow()

        @JvmStatic
        fun getOverlay(): AssistantOverlayWindow? = getOverlayWindow()

        @JvmStatic
        fun getInstance(): AssistantOverlayWindow? = getOverlayWindow()

        @JvmStatic
        fun handleScreenLock() {
            val controller = StackExpandController.get()
            if (controller.layer is StackExpandController.Layer.Expanded) {
                Log.i("StackExpandController", "onScreenLock: collapsing stack expand layer")
                controller.close()
            }
            StackStateManager.getInstance().onScreenLock()
        }

        @JvmStatic
        fun describeState(state: PaneState): String {
            // Builds the text the state transition logs use: progress and which of open, close or
            // drag-close the state is.
            return ("progress=" + state.getProgress() +
                    " open=" + (state is PaneState.OpenState) +
                    " close=" + (state is PaneState.CloseState) +
                    " dragClose=" + (state is PaneState.DragCloseState))
        }
    }

    /**
     * onOpened is called after `showing` is set; onClosed is called only when the pane was
     * showing.
     */
    interface OverlayOpenListener {
        fun onOpened()

        fun onClosed()
    }
}
