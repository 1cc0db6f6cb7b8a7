/*
 * Base activity for a widget preview page with two layouts. In the normal layout, the content
 * container is placed next to the edited widget's on-screen bounds; when preview mode is active at
 * creation, a bottom sheet hosts the content instead. createContentView reads the widget bounds
 * and id from the intent or saved state, picks the layout, and may schedule a delayed lookup of
 * the widget's current bounds. On pads and foldables, onConfigurationChanged re-checks preview
 * mode and re-lays out the container. finish goes through sheet dismissal, an exit animation or a
 * plain finish, and subclasses hook in through the open callbacks.
 */
package com.miui.personalassistant.service.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.HandlerThread
import android.os.Process
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.device.PAContextThemeWrapper
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.picker.business.detail.DetailResultCallback
import com.miui.personalassistant.picker.util.BasicMVVMActivityCallback
import com.miui.personalassistant.picker.util.PopupWindowToast
import com.miui.personalassistant.picker.util.fold.GartaRioChangeAutoExitHelper
import com.miui.personalassistant.picker.views.DraggableFrameLayout
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.DeviceVersion
import com.miui.personalassistant.utils.DisplayUtil
import com.miui.personalassistant.utils.HandlerExecutorService
import com.miui.personalassistant.utils.InsetsListener
import com.miui.personalassistant.utils.LockScreenCheckTask
import com.miui.personalassistant.utils.MainThreadHandler
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.StatusBarUtil
import com.miui.personalassistant.utils.WindowUtil
import com.miui.personalassistant.utils.WorkerThreads
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils
import com.miui.personalassistant.utils.DeviceUtils
import miuix.animation.Folme
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.bottomsheet.BottomSheetModal
import java.lang.ref.WeakReference
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import widget.host.AssistContentHolder
import widget.WidgetItem2

open class WidgetPreviewMVVMActivity<ViewModel : BasicViewModel> : BasicMVVMBusinessActivity<ViewModel>(),
    PreviewModeListener, EnterAnimationCallback {

    /**
     * Copy of the last seen configuration, created in createContentView. onConfigurationChanged
     * compares uiMode against it, so createContentView must run before any configuration change
     * arrives.
     */
    private lateinit var currConfiguration: Configuration
    /**
     * Holds either the activity layout's content_container or, in sheet mode, the one inside the
     * sheet content. Layout, animation and location code all act on whichever was assigned last.
     */
    lateinit var contentContainer: View
    /**
     * Created only on the non-sheet path of createContentView. When it is null,
     * performExitAnimation falls back to a plain finish and no enter animation runs.
     */
    private var animationDelegate: PreviewEnterAnimation? = null
    /**
     * Non-null only after buildAndShowSheet. Many methods return early or take a different path
     * while it is set, and onDestroy clears it.
     */
    var sheetModal: BottomSheetModal? = null

    /**
     * Set when the enter animation starts or when the activity is restored from saved state, so
     * the enter animation runs at most once.
     */
    var enterAnimationCompleted = false
    /**
     * Id of the widget being edited. It is -1 when the bundle has none, and only values above 0
     * trigger a bounds lookup.
     */
    var editWidgetId: Int = -1
    lateinit var rootView: ViewGroup
    /**
     * Screen bounds of the edited widget. They are restored from extras or saved state, refreshed
     * from the live widget, and the container is placed beside them.
     */
    var rect: Rect = Rect()
    private var mGartaRioChangeAutoExitHelper: GartaRioChangeAutoExitHelper? = null
    var draggableRootView: DraggableFrameLayout? = null
    /**
     * Set from DeviceUtil2.isPadOrFoldable in createContentView; configuration changes re-check
     * preview mode only when it is true.
     */
    private var isLargeDevice = false
    var isPreviewMode: Boolean = false

    /**
     * 0 means not yet computed; otherwise it holds the cached getSide result (1 or 2).
     * onNewIntentAfterCta resets it to 0.
     */
    private var side = 0
    private val mLooperExecutor: HandlerExecutorService

    /**
     * The first instance creates and starts the HandlerThread stored in WorkerThreads. Later
     * instances reuse its looper for the executor that runs the lock-screen check.
     */
    init {
        if (WorkerThreads.handlerThread == null) {
            val handlerThread = HandlerThread("UiThreadHelper", Process.THREAD_PRIORITY_FOREGROUND)
            WorkerThreads.handlerThread = handlerThread
            handlerThread.start()
        }
        val looper = WorkerThreads.handlerThread!!.looper
        mLooperExecutor = HandlerExecutorService(looper)
    }

    override fun onCreate(bundle: Bundle?) {
        // Translucency and the fold helper are set up before super.onCreate. Translucency applies
        // only when recreating from saved state on a large-screen foldable running Android 11 or
        // later.
        if (shouldSetTranslucentWindow(bundle)) {
            setTranslucent(true)
        }
        if (shouldObserveGartaRioChange()) {
            initGartaRioChangeAutoExitHelper()
        }
        WindowUtil.enableShortEdgeCutout(window)
        super.onCreate(bundle)
        if (DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen()) {
            StatusBarUtil.setLightStatusBarMode(
                window, WallpaperUtils.hasLightBgForStatusBar(), !DeviceUtil2.isDarkMode()
            )
        }
        val topDecorView = findViewById<View>(android.R.id.content)
        topDecorView?.setOnApplyWindowInsetsListener(null)
        // Outside preview mode, the top system-bar inset is zeroed while left, right and bottom
        // are kept; for example, insets (0, 80, 0, 120) become (0, 0, 0, 120). In preview mode all
        // system window insets are consumed. isPreviewMode is read on each dispatch, so the
        // listener follows later mode switches.
        topDecorView?.setOnApplyWindowInsetsListener { _, windowInsets ->
            if (!this@WidgetPreviewMVVMActivity.isPreviewMode) {
                val insets = windowInsets.getInsets(WindowInsets.Type.systemBars())
                windowInsets.replaceSystemWindowInsets(insets.left, 0, insets.right, insets.bottom)
            } else {
                windowInsets.consumeSystemWindowInsets()
            }
        }
    }

    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val currUiMode = newConfig.uiMode
        // Any uiMode difference triggers the callback, not only a night-mode flip, and the
        // callback receives whether the new mode has the night bit set.
        if (currUiMode != currConfiguration.uiMode) {
            onUiModeChanged(currUiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        }
        // Copied after the comparison so the next change is compared against this one.
        currConfiguration.setTo(newConfig)
        if (isLargeDevice) {
            val originIsPreviewMode: Boolean = isPreviewMode
            // Preview mode is re-read only on pads and foldables, and nothing below runs unless it
            // actually flipped.
            val currIsPreviewMode: Boolean = DeviceUtils.isPreviewModeActive()
            isPreviewMode = currIsPreviewMode
            if (originIsPreviewMode != currIsPreviewMode) {
                // Re-layout happens before the transition hooks. While a sheet is shown,
                // layoutContentContainer returns at once, so only the delayed bounds refresh below
                // has an effect.
                layoutContentContainer(currIsPreviewMode)
                if (originIsPreviewMode && !isPreviewMode) {
                    fromPreviewToNormalMode(newConfig)
                } else if (!originIsPreviewMode && isPreviewMode) {
                    fromNormalToPreviewMode(newConfig)
                }
                if (sheetModal != null && editWidgetId > 0) {
                    // After 100 ms, re-reads the widget bounds and, if they are non-empty, stores
                    // them and reports them through onNewWidgetRect without re-laying out.
                    MainThreadHandler.handler?.postDelayed({ refreshRectFromWidget() }, 100L)
                }
            }
        }
    }

    @CallSuper
    override fun onCtaAgree() {
        // In preview mode the orientation follows the current one and the container is laid out
        // beside the widget; otherwise the page is locked to portrait.
        if (isPreviewMode) {
            setupOnPreviewMode()
            layoutContentContainer(true)
        } else {
            setupOnNormalMode()
        }
    }

    @CallSuper
    override fun setupOnPreviewMode() {
        updateOrientation(resources.configuration.orientation)
    }

    @CallSuper
    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @CallSuper
    override fun setupOnNormalMode() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @CallSuper
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        updateOrientation(newConfig.orientation)
    }

    @CallSuper
    open fun onNewWidgetRect(rect: Rect) {
        // Keeps the intent's bounds extra in step with rect, under the same key that parseBundle
        // reads.
        intent.putExtra(WIDGET_SCREEN_BOUND_NAME, rect)
    }

    override fun onPause() {
        super.onPause()
        if (isPreviewMode) {
            // Keep-edit-mode on the overlay theme context is turned off here and turned back on in
            // onResume before super.onResume, only in preview mode. Nothing happens when there is
            // no overlay window or its context is not a PAContextThemeWrapper.
            getOverlayThemeWrapper()?.setKeepEditMode(false)
        }
    }

    override fun onResume() {
        if (isPreviewMode) {
            getOverlayThemeWrapper()?.setKeepEditMode(true)
        }
        super.onResume()
    }

    @CallSuper
    override fun onDestroy() {
        // Clears the links from the sheet and its behavior to this activity's callbacks and
        // animations, so the sheet holds none of them after destroy.
        val sheetModal = this.sheetModal
        if (sheetModal != null) {
            // j and k are the two callbacks assigned in buildAndShowSheet. The object held in m is
            // removed before its field is cleared.
            sheetModal.l = null
            sheetModal.j = null
            sheetModal.k = null
            val backPressedCallback = sheetModal.m
            if (backPressedCallback != null) {
                backPressedCallback.remove()
                sheetModal.m = null
            }
            val behavior = sheetModal.c
            if (behavior != null) {
                // Cancel the sheet's running animations and drop their listeners
                behavior.D0?.let {
                    it.cancel()
                    behavior.D0 = null
                }
                behavior.J0?.let {
                    it.cancel()
                    behavior.J0 = null
                }
                // For each paired field, the listener in the second field is removed from the
                // config in the first before both are cleared. When the first field is null,
                // neither field is touched.
                behavior.C0?.let { config ->
                    behavior.E0?.let { config.removeListeners(it) }
                    behavior.C0 = null
                    behavior.E0 = null
                }
                behavior.I0?.let { config ->
                    behavior.K0?.let { config.removeListeners(it) }
                    behavior.I0 = null
                    behavior.K0 = null
                }
                behavior.G0?.let {
                    it.cancel()
                    behavior.G0 = null
                }
                behavior.M0?.let {
                    it.cancel()
                    behavior.M0 = null
                }
                behavior.F0?.let { config ->
                    behavior.H0?.let { config.removeListeners(it) }
                    behavior.F0 = null
                    behavior.H0 = null
                }
                behavior.L0?.let { config ->
                    behavior.N0?.let { config.removeListeners(it) }
                    behavior.L0 = null
                    behavior.N0 = null
                }
                behavior.W0?.let {
                    it.cancel()
                    behavior.W0 = null
                }
                behavior.X0?.let { config ->
                    behavior.Y0?.let { config.removeListeners(it) }
                    behavior.X0 = null
                    behavior.Y0 = null
                }
                val view = behavior.A()
                if (view != null) {
                    Folme.clean(view)
                }
            }
        }
        this.sheetModal = null
        sheetContentView = null
        super.onDestroy()
    }

    private fun updateOrientation(orientation: Int) {
        // SENSOR_PORTRAIT and SENSOR_LANDSCAPE keep the current orientation family but let the
        // sensor pick either direction. Any value other than ORIENTATION_PORTRAIT, including
        // undefined, maps to landscape.
        requestedOrientation =
            if (orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    /**
     * Empty hook, called from onConfigurationChanged with true when the new uiMode has the night
     * bit set.
     */
    open fun onUiModeChanged(nightMode: Boolean) {
    }

    private fun shouldObserveGartaRioChange(): Boolean {
        // The fold helper is used on every foldable, whatever its screen size.
        return DeviceUtil2.isFoldableDevice()
    }

    private fun shouldSetTranslucentWindow(bundle: Bundle?): Boolean {
        // A non-null bundle means the activity is being recreated from saved state.
        return DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen() && bundle != null && DeviceVersion.isAndroid11OrLater
    }

    private fun initGartaRioChangeAutoExitHelper() {
        // The helper gets only a weak reference to the activity and is registered as an observer
        // of this activity's lifecycle.
        mGartaRioChangeAutoExitHelper = GartaRioChangeAutoExitHelper(WeakReference(this))
        val lifecycle: Lifecycle = lifecycle
        mGartaRioChangeAutoExitHelper?.let { lifecycle.addObserver(it) }
    }

    @CallSuper
    override fun createContentView(savedInstanceState: Bundle?) {
        // The snapshot taken here is the baseline that onConfigurationChanged compares against.
        currConfiguration = Configuration(resources.configuration)
        val hasSaveInstanceState = savedInstanceState != null
        if (savedInstanceState != null) {
            // After recreation, the enter animation is treated as already done.
            this.enterAnimationCompleted = true
        }
        // Restored state takes precedence over intent extras. The second argument is true only
        // when restoring, which is the only launch case here that schedules the delayed bounds
        // refresh.
        parseBundle(if (savedInstanceState == null) this.intent.extras else savedInstanceState, hasSaveInstanceState)
        isLargeDevice = DeviceUtil2.isPadOrFoldable()
        isPreviewMode = DeviceUtils.isPreviewModeActive()
        // The layout is chosen once here: a bottom sheet when preview mode is active, otherwise
        // the activity layout from contentLayoutRes. Later preview-mode changes re-lay out the
        // container but do not switch between these two.
        if (this.isPreviewMode) {
            setContentView(R.layout.pa_layout_picker_preview_sheet_root)
            rootView = requireViewById(R.id.root)
            adapterNavBar()
            buildAndShowSheet()
        } else {
            animationDelegate = buildPreviewAnimationDelegate()
            setContentView(contentLayoutRes())
            findViews()
            adapterNavBar()
            // Tapping the root around the content goes through the overridden finish.
            rootView.setOnClickListener { this.finish() }
            contentContainer.setOnClickListener { ignoreContentClick(it) }
            ViewCompat.setOnApplyWindowInsetsListener(contentContainer, InsetsListener())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that parseBundle can restore the bounds and id from savedInstanceState on
        // recreation.
        outState.putParcelable(WIDGET_SCREEN_BOUND_NAME, rect)
        outState.putInt(WIDGET_ID_NAME, editWidgetId)
    }

    open fun buildPreviewAnimationDelegate(): PreviewEnterAnimation {
        // Passes the listener that ends the activity when the exit animation completes.
        return PreviewEnterAnimation(exitAnimTransitionListener, null)
    }

    open fun adapterNavBar() {
        // Edge-to-edge is set only outside preview mode, and only when NavBarHelper reports
        // isFsgOnly.
        if (NavBarHelper.getInstance(this).isFsgOnly && !isPreviewMode) {
            WindowUtil.setEdgeToEdge(this)
            Log.i(TAG, "WidgetPreviewMVVMActivity set autoSetLayoutUiMode")
        }
    }

    private fun findViews() {
        // The draggable root is optional and may stay null. root and content_container are
        // required, and requireViewById throws if either is missing.
        draggableRootView = findViewById(R.id.draggable_root_view)
        rootView = requireViewById(R.id.root)
        contentContainer = requireViewById(R.id.content_container)
    }

    private fun parseBundle(bundle: Bundle?, first: Boolean) {
        // A missing bounds extra keeps the current rect, while a missing id resets editWidgetId to
        // -1.
        bundle?.getParcelable<Rect>(WIDGET_SCREEN_BOUND_NAME)?.let {
            rect = it
        }
        Log.i(TAG, "parseBundle: rect = $rect")
        this.editWidgetId = bundle?.getInt(WIDGET_ID_NAME, -1) ?: -1
        // The delayed refresh is scheduled only when first is true and the id is positive. For
        // example, a fresh launch with id 12 passes first = false and schedules nothing.
        if (!first || editWidgetId <= 0) {
            return
        }
        MainThreadHandler.handler?.postDelayed({ refreshTargetRect() }, 100L)
    }

    override fun onNewIntentAfterCta(intent: Intent) {
        super.onNewIntentAfterCta(intent)
        // A new intent re-reads the bounds and id and schedules the refresh for a positive id. It
        // also clears the cached side, so getSide recomputes it against the new rect during
        // re-layout.
        parseBundle(intent.extras, true)
        side = 0
        layoutContentContainer(isPreviewMode)
    }

    /**
     * Updates rect and calls onNewWidgetRect without re-laying out. An empty result, as returned
     * when the widget is not found, is ignored.
     */
    private fun refreshRectFromWidget() {
        val curRect = getTargetWidgetCurRect(editWidgetId)
        if (curRect.width() > 0 && curRect.height() > 0) {
            rect.set(curRect)
            onNewWidgetRect(curRect)
        }
    }

    /**
     * Unlike refreshRectFromWidget, this also re-lays out the container before notifying. The
     * cached side is not reset, so the container stays on the side chosen earlier.
     */
    private fun refreshTargetRect() {
        val targetWidgetCurRect = getTargetWidgetCurRect(editWidgetId)
        Log.i(TAG, "parseBundle: targetWidgetCurRect = $targetWidgetCurRect")
        if (targetWidgetCurRect.width() > 0 && targetWidgetCurRect.height() > 0) {
            rect.set(targetWidgetCurRect)
            layoutContentContainer(this.isPreviewMode)
            onNewWidgetRect(this.rect)
        }
    }

    /**
     * @return widget curr rect
     */
    private fun getTargetWidgetCurRect(widgetId: Int): Rect {
        // Scans the widget containers in order and returns the screen bounds of the first widget
        // whose id matches. Each widget is checked directly, and for type 9 cards hosted by a
        // StackHostView, their WidgetItem2 cards are checked in current order. A missing content
        // view or no match yields an empty Rect, whose zero width makes callers skip it.
        return AssistContentHolder.getInstance().assistContentView?.getWidgetContainers()?.asSequence()
            ?.firstNotNullOfOrNull { widgetContainer ->
                widgetContainer?.allWidgets.orEmpty().asSequence().firstNotNullOfOrNull { widget ->
                    if (widget.widgetId == widgetId) {
                        Log.i(TAG, "getTargetWidgetCurRect widgetId ${widgetId}, direct find target widget")
                        widget.boundsOnScreen
                    } else {
                        // Type 9 is a stack card; look for the widget among its cards
                        if (widget.widgetType == 9 && widget is WidgetCardView) {
                            val hostView = widget.hostView
                            if (hostView is StackHostView) {
                                hostView.getCurrentOrderAllCards().asSequence()
                                    .filterIsInstance<WidgetItem2>()
                                    .firstNotNullOfOrNull { if (it.widgetId == widgetId) it else null }
                                    ?.also {
                                        Log.i(TAG, "getTargetWidgetCurRect widgetId ${widgetId}, find target widget in stack")
                                    }
                                    ?.boundsOnScreen
                            } else {
                                null
                            }
                        } else {
                            null
                        }
                    }
                }
            } ?: Rect().also {
            Log.i(TAG, "getTargetWidgetCurRect widgetId ${widgetId}, not find target widget")
        }
    }

    /**
     * true selects the preview layout, a fixed-width container beside the widget; false gives a
     * full-width container with no start margin. Nothing is done while a sheet is shown.
     */
    open fun layoutContentContainer(target: Boolean) {
        if (sheetModal != null) {
            return
        }
        val lp = contentContainer.layoutParams as ViewGroup.MarginLayoutParams
        var side = this.side
        // The side is computed from rect once and cached in the side field by getSide, so later
        // calls reuse it even after rect changes.
        if (side == 0) {
            side = getSide(this.rect)
        }
        val localRect = this.rect
        val resources = resources
        val widthPixel = if (target) {
            resources.getDimensionPixelOffset(R.dimen.pa_edit_preview_page_width)
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        val previewHeight = PreviewFragmentSizeHelper.getPreviewHeight(this, target)
        var startMargin = 0
        // When isLhasaExpanded is true, the container is centred on the display. For example, a
        // display height of 2000 and a preview height of 1200 give a top margin of 400, which
        // correctTopOffsetByScreen then adjusts for the parent's position.
        if (target && DeviceUtils.isLhasaExpanded()) {
            if (lp is FrameLayout.LayoutParams) {
                lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            }
            lp.setMargins(0, (DeviceUtil2.getRealDisplaySize(this).y - previewHeight) / 2, 0, 0)
            lp.marginStart = 0
            lp.marginEnd = 0
            lp.width = widthPixel
            lp.height = previewHeight
        } else {
            if (lp is FrameLayout.LayoutParams) {
                lp.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
            }
            lp.topMargin = 0
            if (target) {
                val marginInterval = resources.getDimensionPixelOffset(R.dimen.pa_distance_between_content_and_preview)
                // Side 1 puts the container left of the widget, side 2 right of it. With width 400
                // and gap 40, a widget left of 900 gives 900 - 400 - 40 = 460, and a widget right
                // of 600 gives 640.
                startMargin = if (side == 1) localRect.left - widthPixel - marginInterval else localRect.right + marginInterval
                //这里需要沿屏幕中心镜像一下
                if (DisplayUtil.isRtl(resources)) {
                    // For example, display width 1600, start 460 and width 400 give 1600 - 460 -
                    // 400 = 740.
                    startMargin = DeviceUtil2.getRealDisplaySize(this).x - startMargin - widthPixel
                }
            }
            if (DeviceUtil2.isPad()) {
                val screenHeight = resources.displayMetrics.heightPixels
                val top = localRect.top
                // The top aligns with the widget top minus the status bar when the preview fits
                // below that point; otherwise the preview is pinned to the screen bottom. With
                // screen 1600, preview 1000 and status bar 50, a widget top of 500 gives 450, and
                // a widget top of 700 gives 1600 - 1000 - 50 = 550.
                val topMargin = if (DeviceUtil2.isPad() && top + previewHeight <= screenHeight) {
                    top - StatusBarUtil.getStatusBarHeight()
                } else if (DeviceUtil2.isPad()) {
                    screenHeight - previewHeight - StatusBarUtil.getStatusBarHeight()
                } else {
                    0
                }
                lp.setMargins(lp.marginStart, topMargin, lp.marginEnd, lp.bottomMargin)
            }
            // Set after setMargins, so the start margin computed above is the value that remains.
            lp.marginStart = startMargin
            lp.width = widthPixel
            lp.height = previewHeight
        }
        // Reassigning layoutParams requests a new layout with these values.
        contentContainer.layoutParams = lp
        if (target && DeviceUtils.isLhasaExpanded()) {
            correctTopOffsetByScreen()
        }
    }

    private fun correctTopOffsetByScreen() {
        // Acts only when the container's parent is a View, because the parent's screen location is
        // needed.
        val parent = contentContainer.parent
        if (parent !is View) {
            return
        }
        contentContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Runs once after the next layout, since the listener removes itself first. The
                // centred margin is relative to the parent, so the parent's screen top is
                // subtracted: screen 2000, height 1200 and parent top 80 give 400 - 80 = 320. A
                // parent at top 0, or a margin that already matches, leaves the params unchanged
                // and avoids another layout pass.
                v.removeOnLayoutChangeListener(this)
                val parentLocation = IntArray(2)
                parent.getLocationOnScreen(parentLocation)
                val parentTop = parentLocation[1]
                if (parentTop == 0) {
                    return
                }
                val lp = contentContainer.layoutParams as ViewGroup.MarginLayoutParams
                val contentHeight = lp.height
                val screenHeight: Int = DeviceUtil2.getRealDisplaySize(this@WidgetPreviewMVVMActivity).y
                val targetTopOffset = (screenHeight - contentHeight) / 2 - parentTop
                if (lp.topMargin == targetTopOffset) {
                    return
                }
                lp.topMargin = targetTopOffset
                contentContainer.layoutParams = lp
            }
        })
    }

    open fun autoFinish() {
        finishWithDefault()
    }

    override fun finish() {
        val activity = this
        // With a sheet, the first call marks the dismissal, calls a() on the sheet and returns. A
        // later call, or a locked or off screen, finishes at once.
        if (activity.sheetModal != null && !activity.isDismissingViaSheet && !isLockScreenOrScreenOff()) {
            activity.isDismissingViaSheet = true
            activity.sheetModal!!.a()
            return
        }
        if (activity.sheetModal != null || isLockScreenOrScreenOff()) {
            activity.finishWithDefault()
            return
        }
        // Without a sheet, the exit animation runs only in preview mode when
        // startAnimationWhenExit allows it. The container's first child is the animated content,
        // and without one the page finishes directly.
        if (activity.startAnimationWhenExit() && activity.isPreviewMode) {
            val contentContainer = activity.contentContainer
            val view = (contentContainer as? ViewGroup)?.getChildAt(0)
            if (view == null) {
                activity.finishWithDefault()
            } else {
                activity.performExitAnimation(
                    containerView = contentContainer,
                    contentView = view,
                    rect = activity.rect
                )
            }
        } else {
            activity.finishWithDefault()
        }
    }

    /**
     * Fades the container out while shrinking it vertically to 0.8 and moving its Y towards the
     * widget. The listener sits only on that scale state, so its completion is what finishes the
     * page; the first child fades and shrinks alongside without a listener.
     */
    open fun performExitAnimation(containerView: View, contentView: View, rect: Rect?) {
        if (sheetModal != null) {
            return
        }
        val delegate = animationDelegate
        if (delegate == null) {
            // Without a delegate, the activity finishes at once and bypasses the overridden
            // finish.
            super.finish()
            return
        }
        val targetRect = rect ?: Rect()
        val res = containerView.resources
        val alphaProperty = ViewProperty.ALPHA
        val scaleYProperty = ViewProperty.SCALE_Y
        val alphaHide = AnimState("alphaHide").add(alphaProperty, 0.0f)
        val alphaConfig = alphaHide.config
        alphaConfig.ease = EaseManager.getStyle(-2, *floatArrayOf(0.95f, 0.15f))
        val alphaChangeSpec = arrayOf(alphaConfig)
        // For example, rect.top 800 with an offset dimension of 100 moves Y to 700. A null rect is
        // treated as empty, which gives Y = -offset.
        val translateY = targetRect.top -
            res.getDimensionPixelOffset(R.dimen.pa_setting_fragment_animation_translate_y)
        val scaleHide = AnimState("scaleHide")
            .add(scaleYProperty, 0.8f)
            .add(ViewProperty.Y, translateY)
        val hideConfig = scaleHide.config
        hideConfig.ease = EaseManager.getStyle(-2, *floatArrayOf(0.95f, 0.18f))
        hideConfig.addListeners(delegate.exitAnimTransitionListener)
        val scaleHideChangeSpec = arrayOf(hideConfig)
        val containerAnim = Folme.useAt(containerView).state()
        containerAnim.to(alphaHide, *alphaChangeSpec)
        Folme.useAt(containerView).state().to(scaleHide, *scaleHideChangeSpec)
        val contentAlphaHide = AnimState("alphaHide").add(alphaProperty, 0.0f)
        val contentAlphaConfig = contentAlphaHide.config
        contentAlphaConfig.ease = EaseManager.getStyle(-2, *floatArrayOf(0.95f, 0.12f))
        val contentScaleHide = AnimState("scaleHide").add(scaleYProperty, 0.8f)
        val contentScaleConfig = contentScaleHide.config
        contentScaleConfig.ease = EaseManager.getStyle(-2, *floatArrayOf(0.95f, 0.22f))
        Folme.useAt(contentView).state().to(contentAlphaHide, contentAlphaConfig)
        Folme.useAt(contentView).state().to(contentScaleHide, contentScaleConfig)
    }

    /**
     * 1 places the preview on the left of the widget, 2 on its right.
     */
    @PreviewFragmentSizeHelper.Side
    private fun getSide(rect: Rect?): Int {
        val currRect = rect ?: Rect()
        // Picks the side with more room and also caches it in the side field. With screen width
        // 1600 and a widget from 1000 to 1400, the left gap is 1000 and the right gap is 200,
        // which gives 1; ties give 2.
        side = if (currRect.left > resources.displayMetrics.widthPixels - currRect.right) {
            1
        } else {
            2
        }
        return side
    }

    private fun getOverlayThemeWrapper(): PAContextThemeWrapper? {
        // Returns null when there is no overlay window, the window has no context, or the context
        // is not a PAContextThemeWrapper.
        val overlayWindow = AssistantOverlayWindow.getOverlayWindow() ?: return null
        val themeContext: Context = overlayWindow.context ?: return null
        return themeContext as? PAContextThemeWrapper
    }

    fun getContainerRect(): Rect {
        // Builds the container's bounds in screen coordinates from its on-screen location and
        // current size.
        val location = IntArray(2)
        contentContainer.getLocationOnScreen(location)
        val containerRect = Rect()
        containerRect.left = location[0]
        containerRect.top = location[1]
        containerRect.right = contentContainer.width + containerRect.left
        containerRect.bottom = contentContainer.height + containerRect.top
        Log.e(TAG, "getContainerRect: preview activity content container rect = $containerRect")
        return containerRect
    }

    fun obtainNavHostFragment(): NavHostFragment {
        // Reuses the NavHostFragment already in content_container. Otherwise it adds a new one
        // with commitNow, so it is attached before returning, and makes it the primary navigation
        // fragment.
        val currentNavHostFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.content_container)
        if (currentNavHostFragment is NavHostFragment) {
            return currentNavHostFragment
        } else {
            val newNavHostFragment = NavHostFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.content_container, newNavHostFragment, null)
            transaction.setPrimaryNavigationFragment(newNavHostFragment)
            transaction.commitNow()
            return newNavHostFragment
        }
    }

    /**
     * Calls exit, which uses the superclass finish, so completing the exit animation does not
     * re-enter the overridden finish and its animation path.
     */
    val exitAnimTransitionListener: TransitionListener = object : TransitionListener() {
        override fun onComplete(tag: Any?) {
            super.onComplete(tag)
            this@WidgetPreviewMVVMActivity.exit()
        }
    }

    private fun exit() {
        super.finish()
    }

    /**
     * Builds the sheet with the content layout at full width and sheetContentHeight, calling d()
     * first when modal.c is null. It then sets the behavior fields, stores this activity's
     * callbacks in j and k, and calls f(). contentContainer is pointed into the sheet content, so
     * later container lookups and click handling use that view.
     */
    private fun buildAndShowSheet() {
        val modal = BottomSheetModal(this)
        val root = LayoutInflater.from(this)
            .inflate(R.layout.pa_layout_picker_preview_sheet_content, null)
        modal.g(
            root,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                sheetContentHeight()
            )
        )
        sheetContentView = root
        if (modal.c == null) {
            modal.d()
        }
        val bottomSheetBehavior = modal.c
        if (bottomSheetBehavior.c0 != 2) {
            bottomSheetBehavior.c0 = 2
        }
        bottomSheetBehavior.C = true
        bottomSheetBehavior.n0_3 = true
        bottomSheetBehavior.o0 = true
        bottomSheetBehavior.G(3)
        modal.j = DetailResultCallback(this)
        modal.k = BottomSheetShowListener(this)
        modal.f()
        sheetModal = modal
        contentContainer = root.requireViewById(R.id.content_container)
        contentContainer.setOnClickListener { ignoreSheetClick(it) }
        ViewCompat.setOnApplyWindowInsetsListener(contentContainer, InsetsListener())
    }

    // Swallows clicks on the content so they don't reach the root view, which finishes the page
    private fun ignoreContentClick(view: View) {
    }

    // Swallows clicks on the sheet content
    private fun ignoreSheetClick(view: View) {
    }

    /**
     * Ignored once the activity is finishing or destroyed. Otherwise it sets the flag, so a later
     * finish call skips the sheet path, and then finishes directly.
     */
    internal fun dismissSheetAndFinish() {
        if (isFinishing || isDestroyed) {
            return
        }
        isDismissingViaSheet = true
        finishWithDefault()
    }

    /**
     * Calls the superclass finish, bypassing the sheet and animation logic in the override.
     */
    fun finishWithDefault() {
        super.finish()
    }

    /**
     * Internal entry point that forwards to the open enterAnimFinish hook.
     */
    internal fun invokeEnterAnimFinish() {
        enterAnimFinish()
    }

    /**
     * Set once a sheet dismissal has started; after that, finish no longer calls a() on the sheet.
     */
    private var isDismissingViaSheet = false
    /**
     * Root of the sheet content, kept from buildAndShowSheet until onDestroy.
     */
    private var sheetContentView: View? = null

    companion object {
        const val TAG = "WidgetPreviewMVVMActivity"
        /**
         * These keys are shared by the intent extras and saved state, so parseBundle reads both
         * the same way.
         */
        private const val WIDGET_SCREEN_BOUND_NAME = "miuiWidgetScreenBound"
        private const val WIDGET_ID_NAME = "miuiWidgetId"
    }

    /**
     * Empty hook for subclasses, reached through invokeEnterAnimFinish.
     */
    open fun enterAnimFinish() {}

    open fun setContentContainerRadius(radius: Float) {
        // Only the non-sheet preview container gets rounded corners. Clipping to the outline trims
        // its children to the rounded shape.
        if (!isPreviewMode || sheetModal != null) {
            return
        }
        contentContainer.setClipToOutline(true)
        contentContainer.setOutlineProvider(RoundRectOutlineProvider(radius))
    }

    open fun sheetContentHeight(): Int {
        // Height of the sheet content view, read when the sheet is built.
        return resources.getDimensionPixelSize(R.dimen.pa_setting_fragment_height)
    }

    open fun contentLayoutRes(): Int {
        return R.layout.pa_activity_widget_preview
    }

    fun showThemeAppCtaNotAllowTip() {
        val loc = intArrayOf(0, 0)
        contentContainer.getLocationOnScreen(loc)
        val width = contentContainer.width
        val screenWidth = DeviceUtil2.getScreenWidth()
        // Offset of the container from where a centred view of the same width would start. For
        // example, screen 1600, width 400 and left 1000 give 1000 - 600 = 400.
        val surfaceXOffset = loc[0] - (screenWidth - width) / 2
        PopupWindowToast.show(
            this,
            window.decorView,
            null,
            R.layout.pa_picker_goto_allow_theme_cta,
            surfaceXOffset,
            width,
            { BasicMVVMActivityCallback(this).invoke() }
        )
    }

    override fun startAnimationWhenEnter(): Boolean {
        // With a sheet this returns true, and performEnterAnimation then only makes the views
        // visible. Otherwise the delegate decides, and the result is false when there is none.
        if (sheetModal != null) {
            return true
        }
        return animationDelegate?.startAnimationWhenEnter() ?: false
    }

    override fun performEnterAnimation(
        containerView: View,
        contentView: View,
        rect: Rect?
    ) {
        if (sheetModal == null) {
            // The flag is set before the delegate runs, so the animation plays at most once. It
            // uses the stored widget rect rather than the rect argument, and does nothing without
            // a delegate or outside preview mode.
            if (isPreviewMode && !enterAnimationCompleted) {
                animationDelegate?.let {
                    enterAnimationCompleted = true
                    it.performEnterAnimation(containerView, contentView, this.rect)
                }
            }
        } else {
            if (contentView.visibility != View.VISIBLE) {
                contentView.visibility = View.VISIBLE
            }
            if (containerView.visibility != View.VISIBLE) {
                containerView.visibility = View.VISIBLE
            }
        }
    }

    // Checked on the worker looper; gives up after 50 ms
    private fun isLockScreenOrScreenOff(): Boolean {
        val checkTask = FutureTask(LockScreenCheckTask(this))
        mLooperExecutor.execute(checkTask)
        // Blocks the calling thread for up to 50 ms. A timeout or any failure is logged and
        // counted as not locked, so finish continues on its normal path.
        return try {
            checkTask.get(50, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            Log.e("LockScreenUtils", "checkLockScreenOrScreenOff", e)
            false
        }
    }

    open fun startAnimationWhenExit(): Boolean {
        // Never animates while a sheet is shown. Otherwise the delegate's shouldAnimate decides,
        // and the result is false when there is no delegate.
        if (sheetModal != null) {
            return false
        }
        return animationDelegate?.shouldAnimate() ?: false
    }
}
