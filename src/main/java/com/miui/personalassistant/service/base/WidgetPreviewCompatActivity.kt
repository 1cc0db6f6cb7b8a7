/*
 * Preview activity that adds blur, dimming and slide animations on top of
 * WidgetPreviewMVVMActivity, and adjusts them across three cases: a sheet path, a preview mode and
 * a normal mode. createContentView reads the intent and, unless preview mode is already active,
 * builds the blur controllers before the base builds the content. When no sheetModal exists, it
 * then routes picker slide events and drag distances into onSlideEvent and onSlideOffsetChanged.
 * Those handlers drive normalBlurAnimController and the alpha of alphaBgView, gated by
 * isObserveSlideDistance and isBlurEnabled. Exit runs pickerAnimHelper's exit animation, and its
 * Finished event calls finishWithDefault, except in the sheet, preview and pinned lock-task cases.
 */
package com.miui.personalassistant.service.base

import android.app.ActivityManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicViewModel
import com.miui.personalassistant.picker.base.gesture.GestureSlideUpHelper
import com.miui.personalassistant.picker.util.PickerLayoutHelper
import com.miui.personalassistant.picker.util.PickerSwipeDismissHelper
import com.miui.personalassistant.picker.util.computeAlphaFromStatus
import com.miui.personalassistant.picker.util.computeVisibleAlpha
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.StatusBarUtil
import com.miui.personalassistant.utils.ViewUtil
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils
import app.task2.TaskScheduler
import pickeranim.AnimState
import pickeranim.PickerAnimationHelper
import pickeranim.SlideEvent
import app.cardanim.BlurAnimationController
import ui.blur.WindowDimController
import ui.blur.BlurController
import ui.blur.BlurControllerFactory
import com.miui.personalassistant.utils.FeatureFlags

import java.lang.ref.WeakReference
import miuix.animation.listener.TransitionListener
import app.gesture.GestureSlideListener

open class WidgetPreviewCompatActivity<ViewModel : BasicViewModel> : WidgetPreviewMVVMActivity<ViewModel>(), PreviewModeListener, BlurViewProvider, GestureSlideListener {

    /**
     * Runs the enter and exit slide animations on rootView and publishes SlideEvents, which
     * createContentView routes to onSlideEvent.
     */
    private val pickerAnimHelper = PickerAnimationHelper()

    /**
     * Created and registered in onCreate, then unregistered from applicationContext in onDestroy,
     * so both steps must use the same context.
     */
    private lateinit var mGestureSlideUpHelper: GestureSlideUpHelper
    /**
     * Created in initBlur, which is skipped on the sheet path, so all uses go through null-safe
     * calls.
     */
    private var normalBlurController: BlurController? = null
    /**
     * WindowDimController that is enabled only for a large widget preview on a pad.
     */
    private var largePreviewBlurController: BlurController? = null
    private var normalBlurAnimController: BlurAnimationController? = null

    /**
     * Set by parseIntent from the launch URI; combined with DeviceUtils.isPad() in
     * isLargeWidgetPreview.
     */
    var isLargeMaml = false
    private var isShowingVirtualKeyBoardNav = false
    /**
     * Dim layer whose alpha the blur and slide code changes; it stays null until setAlphaBgView is
     * called, and getBlurView returns it.
     */
    private var alphaBgView: View? = null
    /**
     * Read in createContentView to decide whether drag distance is observed, so it must be set
     * before then. It also gates slide alpha changes and the forced blur in setAlphaBgView.
     */
    var isObserveSlideDistance = true
    /**
     * Mirrors the last setBlurEnabled call; while false, onSlideEvent leaves blur and alpha alone.
     */
    private var isBlurEnabled = true

    override fun createContentView(savedInstanceState: Bundle?) {
        isShowingVirtualKeyBoardNav = NavBarHelper.getInstance(this).isFsgOnly()
        // Must run before initBlur, because initBlur uses isLargeWidgetPreview, which reads
        // isLargeMaml.
        parseIntent(intent)
        // Checked before the base builds content: if preview mode is already active, no blur
        // controllers are created.
        if (!willEnterSheetPath()) {
            initBlur()
        }
        super.createContentView(savedInstanceState)
        if (sheetModal == null) {
            pickerAnimHelper.slideEventLiveData.observe(this) { event ->
                onSlideEvent(event)
            }
            Log.i(TAG, "createContentView: isObserveSlideDistance = $isObserveSlideDistance")
            if (isObserveSlideDistance) {
                // If draggableRootView is null, drag offsets are never observed.
                draggableRootView?.getSlideDistanceLiveData()?.observe(this) { figure ->
                    onSlideOffsetChanged(figure)
                }
            }
        }
    }

    override fun getBlurView(): View? = alphaBgView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initGestureSlideUp()
        // The light status bar flag comes from the wallpaper, and the dark-mode check is passed as
        // its negation.
        StatusBarUtil.setLightStatusBarMode(
            window,
            WallpaperUtils.hasLightBgForStatusBar(),
            !DeviceUtils.isDarkMode()
        )
    }

    override fun onResume() {
        super.onResume()
        // The flag refresh is posted to TaskScheduler instead of running inline in onResume.
        TaskScheduler.post {
            FeatureFlags.refresh(applicationContext)
        }
    }

    /**
     * Hook that runs before every exit animation started from finish or onGestureSlideUp.
     */
    open fun onBeforeExitAnim() {}

    /**
     * Outside the sheet path, the activity ends only when the exit animation's Finished event
     * reaches onSlideEvent. Preview mode and pinned lock-task mode skip the animation.
     */
    override fun finish() {
        if (sheetModal != null) {
            super.finish()
        } else {
            if (isPreviewMode || isInLockTaskMode()) {
                finishWithDefault()
            } else {
                onBeforeExitAnim()
                pickerAnimHelper.startExitAnim(rootView)
            }
        }
    }

    /**
     * Locks orientation and applies immersive margins: status bar height on top, navigation bar
     * height at the bottom.
     */
    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        PickerLayoutHelper.setContentMarginTop(contentContainer, false)
        adaptImmerseNavigationBar(true)
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        PickerLayoutHelper.setContentMarginTop(contentContainer, true)
        adaptImmerseNavigationBar(false)
        // The Finished event of this enter animation calls enterAnimFinish through onSlideEvent.
        pickerAnimHelper.startEnterAnim(rootView)
    }

    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        if (sheetModal != null) {
            return
        }
        PickerLayoutHelper.setContentMarginTop(contentContainer, false)
        adaptImmerseNavigationBar(true)
        // Turning preview on disables blur and sets the dim layer's alpha to 0;
        // fromPreviewToNormalMode restores alpha 1.
        setBlurEnabled(false)
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        if (sheetModal != null) {
            return
        }
        PickerLayoutHelper.setContentMarginTop(contentContainer, true)
        adaptImmerseNavigationBar(false)
        setBlurEnabled(true)
    }

    override fun onDestroy() {
        // Both blur controllers are switched off before the base teardown, then the gesture
        // receiver is unregistered.
        largePreviewBlurController?.setBlurEnabled(false)
        normalBlurController?.setBlurEnabled(false)
        super.onDestroy()
        applicationContext.unregisterReceiver(mGestureSlideUpHelper)
    }

    override fun onNewIntent(intent: Intent) {
        // Parsing before super lets the base see the updated isLargeMaml.
        parseIntent(intent)
        super.onNewIntent(intent)
    }

    override fun buildPreviewAnimationDelegate(): PreviewEnterAnimation {
        // The large pad preview gets no enter listener, so enterAnimFinish is not reached through
        // that delegate.
        return if (isLargeWidgetPreview()) {
            LargeWidgetPreviewAnimDelegate(
                exitAnimTransitionListener,
                null
            )
        } else {
            PreviewEnterAnimation(
                exitAnimTransitionListener,
                enterAnimTransitionListener
            )
        }
    }

    override fun layoutContentContainer(markIn: Boolean) {
        if (sheetModal != null) {
            super.layoutContentContainer(markIn)
        } else {
            // For a large widget preview, markIn is ignored and a fixed-size container is centred
            // instead.
            if (isLargeWidgetPreview()) {
                enterLargeWidgetPreviewMode()
            } else {
                super.layoutContentContainer(markIn)
            }
        }
    }

    private fun initGestureSlideUp() {
        mGestureSlideUpHelper = GestureSlideUpHelper(this)
        mGestureSlideUpHelper.register(applicationContext)
    }

    /**
     * Unlike finish, this path starts the exit animation even in preview or lock-task mode, unless
     * a sheetModal exists.
     */
    override fun onGestureSlideUp() {
        onBeforeExitAnim()
        if (sheetModal != null) {
            finish()
        } else {
            pickerAnimHelper.startExitAnim(rootView)
        }
    }

    private fun parseIntent(intent: Intent?) {
        // A null intent or URI leaves isLargeMaml unchanged. For example, a query of type=8x4
        // alone sets it to true.
        intent?.data?.let {
            isLargeMaml = it.getQueryParameter("isLargeWidgetEdit") == "true"
                || it.getQueryParameter("type") == "8x4"
        }
    }

    private fun isLargeWidgetPreview(): Boolean {
        return DeviceUtils.isPad() && isLargeMaml
    }

    /**
     * 在 createContentView 之前判断是否进入悬浮预览态
     */
    private fun willEnterSheetPath(): Boolean {
        return DeviceUtils.isPreviewModeActive()
    }

    /**
     * Centres a fixed-size box on the display, subtracting the status bar height from the free
     * vertical space before halving. Example: on a 2560x1600 display with a 1200x800 box and a 50
     * px status bar, left = 680 and top = (1600 - 800 - 50) / 2 = 375.
     */
    private fun enterLargeWidgetPreviewMode() {
        val width =
            resources.getDimensionPixelOffset(R.dimen.pa_pad_large_widget_preview_container_width)
        val height =
            resources.getDimensionPixelOffset(R.dimen.pa_pad_large_widget_preview_container_height)
        val left = (resources.displayMetrics.widthPixels - width) / 2
        val top =
            (resources.displayMetrics.heightPixels - height - StatusBarUtil.getStatusBarHeight()) / 2

        rect = Rect(left, top, left + width, top + height)

        // The cast requires contentContainer to sit in a FrameLayout; otherwise it throws
        // ClassCastException.
        val layoutParams = contentContainer.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = height
        layoutParams.topMargin = rect.top
        layoutParams.marginStart = rect.left
        contentContainer.layoutParams = layoutParams
    }

    private fun isInLockTaskMode(): Boolean {
        val activityManager = (getSystemService(ACTIVITY_SERVICE) as ActivityManager)
        // Only the pinned lock-task state counts; any other state returns false.
        return activityManager.lockTaskModeState == ActivityManager.LOCK_TASK_MODE_PINNED
    }

    /**
     * Sets rootView's margins: in immersive mode the top gets the status bar height and the bottom
     * the freshly updated nav bar height; otherwise both are 0. The left and right margins are
     * always 0.
     */
    private fun adaptImmerseNavigationBar(isImmerse: Boolean) {
        val topMargin = if (isImmerse) {
            StatusBarUtil.getStatusBarHeight()
        } else {
            0
        }
        // 做适配兼容
        val navigationBarHeight = if (isImmerse) {
            NavBarHelper.getInstance(this)
                .apply { updateNavBarHeight() }
                .mNavBarHeight
        } else {
            0
        }
        ViewUtil.setMarginPixels(rootView, 0, topMargin, 0, navigationBarHeight)
    }

    private fun changeBgBlackAlpha(alpha: Float) {
        alphaBgView?.alpha = alpha
    }

    /**
     * Also sets the dim layer to fully shown or hidden and records the flag checked by
     * onSlideEvent.
     */
    private fun setBlurEnabled(enabled: Boolean) {
        normalBlurController?.setBlurEnabled(enabled)
        changeBgBlackAlpha(if (enabled) 1.0f else 0.0f)
        isBlurEnabled = enabled
    }

    /**
     * Passed only to the non-large PreviewEnterAnimation; on completion it marks the enter
     * animation finished.
     */
    private val enterAnimTransitionListener = object : TransitionListener() {
        override fun onComplete(toTag: Any?) {
            enterAnimFinish()
        }
    }

    private fun initBlur() {
        // The dim controller is built once, holds the activity only weakly, and is then enabled or
        // disabled on each call.
        if (largePreviewBlurController == null) {
            largePreviewBlurController = WindowDimController().apply {
                activityRef = WeakReference(this@WidgetPreviewCompatActivity)
                enabled = true
                setBlurRatio(1.0f)
            }
        }
        largePreviewBlurController?.setBlurEnabled(isLargeWidgetPreview())
        // A new controller is made on every call and wrapped by the animation controller that
        // onSlideEvent and onSlideOffsetChanged drive.
        val normalBlurController = BlurControllerFactory.createBlurController(this)
        normalBlurAnimController = BlurAnimationController(applicationContext, normalBlurController)
        this.normalBlurController = normalBlurController
    }

    fun getAlphaBgView(): View? = alphaBgView

    fun setAlphaBgView(alphaBgView: View?) {
        this.alphaBgView = alphaBgView
        normalBlurController?.let {
            // Forces full blur only for WindowDimController on a folded device, and only when
            // slide distance is observed.
            if (it is WindowDimController && DeviceUtils.isFolded()) {
                if (isObserveSlideDistance) {
                    // setBlurEnabled(true) also sets the new view's alpha to 1.
                    setBlurEnabled(true)
                    it.setBlurRatio(1f)
                }
            }
        }
    }

    private fun onSlideEvent(event: SlideEvent) {
        // Finished events end the matching animation: enter calls enterAnimFinish and exit
        // finishes the activity. Blur and alpha are still updated below for that same event.
        if (event.state == AnimState.Finished) {
            if (event.isEnter) {
                enterAnimFinish()
            } else {
                finishWithDefault()
            }
        }
        if (isObserveSlideDistance) {
            if (isBlurEnabled) {
                val visibleAlpha = computeVisibleAlpha(event)
                normalBlurAnimController?.applyBlur(visibleAlpha)
                // WindowDimController takes its alpha from the animation status; other controllers
                // reuse the visible alpha.
                val targetAlpha = if (normalBlurController is WindowDimController) {
                    computeAlphaFromStatus(event)
                } else {
                    visibleAlpha
                }
                changeBgBlackAlpha(targetAlpha)
            } else {
                Log.i(TAG, "alpha anim abort! The blur is closed.")
            }
        }
    }

    /**
     * Maps drag distance to a 0..1 ratio of the real display height and applies it only while a
     * drag is in progress. The height is cached in the shared
     * PickerSwipeDismissHelper.screenHeight; if it is still 0, the ratio is -1.
     */
    fun onSlideOffsetChanged(figure: Int?) {
        if (draggableRootView!!.slideHelper.isDragging) {
            val distance = figure!!
            // 屏幕高度只获取一次并缓存
            if (PickerSwipeDismissHelper.screenHeight == 0) {
                PickerSwipeDismissHelper.screenHeight = DeviceUtils.getRealDisplayHeight(PAApplication.instance)
            }
            val screenHeight = PickerSwipeDismissHelper.screenHeight
            var figureConvert = if (screenHeight == 0) -1f else distance.toFloat() / screenHeight
            // Only the upper end is clamped, so distances beyond the display height act as 1.
            if (figureConvert > 1f) {
                figureConvert = 1f
            }
            normalBlurAnimController?.updateBlurByOffset(figureConvert, distance)
            // WindowDimController keeps alpha at 1 until the ratio reaches 0.95, then fades
            // linearly: 0.975 gives (1 - 0.975) * 20 = 0.5. Other controllers use 1 - ratio, so
            // 600 px on a 2400 px display gives 0.75.
            changeBgBlackAlpha(
                if (normalBlurController is WindowDimController) {
                    if (figureConvert >= 0.95f) {
                        (1 - figureConvert) * 20
                    } else {
                        1f
                    }
                } else {
                    1 - figureConvert
                }
            )
        }
    }

    companion object {
        private const val TAG = "WidgetPreviewCompatActivity"
    }
}
