package com.miui.personalassistant.picker.business.home.pages

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.home.state.CardStateViewModel
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicMVVMActivity
import com.miui.personalassistant.base.annotation.ViewModelSetting
import com.miui.personalassistant.device.DeviceManager
import com.miui.personalassistant.device.FolderDeviceManager
import com.miui.personalassistant.device.PadDeviceManager
import com.miui.personalassistant.device.PhoneDeviceManager
import com.miui.personalassistant.picker.feature.drag.PickerDragLayer
import com.miui.personalassistant.picker.fragment.PickerContentRegionFragmentController
import com.miui.personalassistant.picker.fragment.PickerMenuRegionFragmentController
import com.miui.personalassistant.picker.util.ActivityAutoExitHelper
import com.miui.personalassistant.picker.util.AutoExitable
import com.miui.personalassistant.picker.util.PickerActivityActionsObserver
import com.miui.personalassistant.picker.util.PickerContinueAddHelper
import com.miui.personalassistant.picker.util.PickerFragmentActionsObserver
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.picker.util.PickerDensityScaleUtil
import com.miui.personalassistant.picker.util.PopupWindowToast
import com.miui.personalassistant.picker.util.TransToThemeHelper
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.messenger.MessengerFlag
import com.miui.personalassistant.widget.entity.ItemInfo
import app.widget.limit.CountLimitStrategy
import event.EventBus
import picker.drag.PickerDragEvent
import event.EventMessage
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.property.ViewProperty
import ui.blur.BlurController

/**
 * The widget picker's home: one window holding the content region (home, detail, search, lists and
 * the other picker pages as fragments), the drag layer that carries a widget to the home page, and
 * the continue-add state in which the picker stays open, lowered, after an add.
 *
 * Opened by [com.miui.personalassistant.picker.util.PickerNavigator.openPickerHome] (extras
 * openSource, picker_tip_source, picker_home_tip_source) and by the `/detail` and `/addStack`
 * routes (extra routerFrom); the other extras are handed to the first page as its arguments.
 */
@ViewModelSetting(enable = true)
class PickerHomeActivity : BasicMVVMActivity<CardStateViewModel>(), AutoExitable {

    /** Told the rect the added widget flies to, or null when there is none to animate to. */
    fun interface PickerAddCallback {
        fun onPrepared(rect: Rect?)
    }

    lateinit var mDragLayer: PickerDragLayer
    lateinit var mSmoothContentContainer: ViewGroup
    lateinit var mBlurController: BlurController
    private var mBlackBackground: View? = null

    var mContentRegionFragmentController: PickerContentRegionFragmentController? = null
    var mMenuRegionFragmentController: PickerMenuRegionFragmentController? = null

    internal val mContinueAddHelper = PickerContinueAddHelper()
    val mPickerDensityScaleUtil: PickerDensityScaleUtil by lazy { PickerDensityScaleUtil(this) }

    /** Where the picker was opened from (extra openSource); 1 when not given. */
    var openSource: Int = 1
        private set

    private var mCanDrag: Boolean = true

    /** Whether widgets of this picker may be dragged out (extra isCanDrag). */
    val isCanDrag: Boolean
        get() = mCanDrag

    fun setCanDrag(canDrag: Boolean) {
        mCanDrag = canDrag
    }

    /** Whether the picker stays open after an add (continue-add); off until a page turns it on. */
    var isContinueAddEnable: Boolean = false
        private set
    private var continueAddCanInvoke: Boolean = true
    var isInContinueAddState: Boolean = false
        private set

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Finishes the picker when it stops while the privacy consent is not given. */
    override val autoExitHelper: ActivityAutoExitHelper = ActivityAutoExitHelper(this)

    /** Normal or large screen, by the kind of device; the pages follow its foldStatus. */
    val deviceManager: DeviceManager by lazy {
        when {
            DeviceUtils.isFoldableDevice() -> FolderDeviceManager()
            DeviceUtils.isPad() -> PadDeviceManager()
            else -> PhoneDeviceManager()
        }
    }

    /** Actions this activity hands to its pages (BasicFragment.onActivityActionsReceived). */
    private val mActivityActions = MutableLiveData<Int>()
    private val mActivityActionsObserver = PickerActivityActionsObserver()
    /** Actions one page sends the others through the view model (BasicFragment.sendFragmentAction). */
    private val mFragmentActionsObserver = PickerFragmentActionsObserver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(autoExitHelper)
        mActivityActions.observe(this, mActivityActionsObserver)
        mViewModel?.fragmentActions?.observe(this, mFragmentActionsObserver)
        readIntent(intent)
        setContentView(R.layout.pa_picker_activity_picker)
        mDragLayer = findViewById<PickerDragLayer>(R.id.dragLayer)!!
        mSmoothContentContainer = findViewById<ViewGroup>(R.id.content_container)!!
        mBlackBackground = findViewById(R.id.picker_black_background)
        mBlurController = PlainBlurController(this)
        lifecycle.addObserver(mContinueAddHelper)
        val contentController = PickerContentRegionFragmentController(mSmoothContentContainer, supportFragmentManager)
        mContentRegionFragmentController = contentController
        if (savedInstanceState == null) {
            // Opened once the content is attached to the window: a page added to a detached
            // container gets no enter transition, so its onPageInAnimEnd would never come.
            mSmoothContentContainer.post { openFirstPage(intent) }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readIntent(intent)
        openFirstPage(intent)
    }

    private fun readIntent(intent: Intent) {
        openSource = intent.getIntExtra(KEY_OPEN_SOURCE, 1)
        mCanDrag = intent.getBooleanExtra(KEY_IS_CAN_DRAG, true)
    }

    /** Opens the page the intent's routerFrom names (home when none): detail for `/detail`. */
    private fun openFirstPage(intent: Intent) {
        val navigator = mContentRegionFragmentController?.contentNavigator ?: return
        val args = intent.extras ?: Bundle()
        when (args.getString(KEY_ROUTER_FROM)) {
            "/detail" -> navigator.openDetail(null, args)
            "/cardList" -> navigator.openCardList(null, args)
            else -> navigator.openHome(null, args)
        }
    }

    /** Calls onAction with each activity action until owner is destroyed. */
    fun observeActivityActionChannel(owner: LifecycleOwner, onAction: (Int) -> Unit) {
        owner.lifecycle.addObserver(mActivityActionsObserver)
        mActivityActionsObserver.ownerObservers[owner] = Observer { onAction(it) }
    }

    /** Calls onAction with each page-to-page action until owner is destroyed. */
    fun observeFragmentActionChannel(owner: LifecycleOwner, onAction: (Int) -> Unit) {
        owner.lifecycle.addObserver(mFragmentActionsObserver)
        mFragmentActionsObserver.ownerObservers[owner] = Observer { onAction(it) }
    }

    override fun autoFinish() {
        finishWithoutAnimation()
    }

    fun setContinueAddCanInvoke(canInvoke: Boolean) {
        continueAddCanInvoke = canInvoke
    }

    /** Enters (true) or leaves (false) the continue-add state; the drag layer follows it. */
    fun changeContinueAddState(inContinueAdd: Boolean) {
        if (inContinueAdd && !continueAddCanInvoke) return
        isInContinueAddState = inContinueAdd
        mDragLayer.setInContinueAddState(inContinueAdd)
        mContinueAddHelper.isContinueAddActive = inContinueAdd
    }

    fun exitContinueAddState() {
        if (!isInContinueAddState) return
        executeContentAnimation(isChangeContinueState = true, isHide = false)
    }

    fun tryUpdateCountLimitResultInContinueAddState() {
        if (isInContinueAddState) {
            updateCountLimitResultTask()
        }
    }

    /**
     * Adds [info] where the picker adds to ([addTo]: 1 the assistant, 2 the home screen). [flags]
     * (with the finish flag) go to every page first, so the picker pages that close on an add do;
     * then the receiving side is asked for the rect the new widget takes, and
     * [AddWidgetPickerCallback] flies [view] there (when [isNeedAnim]) or adds the item at once.
     */
    fun addWidget(view: View?, addTo: Int, info: ItemInfo, flags: Int, isNeedAnim: Boolean) {
        if (view == null) return
        if (!PickerInteractUtils.canAddWidget(this, info, CountLimitStrategy.countLimitResult, addTo, true)) {
            return
        }
        mBlackBackground?.alpha = 0f
        EventBus.post(addTo, flags or MessengerFlag.MESSAGE_FINISH_FLAG, null, true)
        val callback = AddWidgetPickerCallback(isNeedAnim, this, addTo, info, view)
        EventBus.post(EventMessage(addTo, MessengerFlag.MESSENGER_PICKER_ADD_WIDGET, info) { result ->
            callback.onPrepared(result as? Rect)
        })
    }

    /**
     * Lifts [view] for dragging out of the picker towards [source] (1 the assistant, 2 the home
     * screen); false, with nothing changed, when this picker may not drag. [flags] go to the
     * receiving side first (as with an add); then the drag layer floats [dragDrawable] over the
     * view, and its touch handling moves it and reports to [source] until endDrag.
     */
    fun startDrag(view: View, dragDrawable: Drawable?, itemInfo: ItemInfo, source: Int, flags: Int): Boolean {
        if (!isCanDrag) {
            Log.e(TAG, "current picker open source can not drag")
            return false
        }
        mBlackBackground?.alpha = 0f
        mBlurController.setBlurEnabled(false)
        EventBus.post(source, flags or 0x10000000, null, true)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        val dragEvent = PickerDragEvent()
        dragEvent.pickerOpenSource = source
        dragEvent.drawable = dragDrawable
        dragEvent.itemInfo = itemInfo
        dragEvent.view = view
        dragEvent.left = location[0]
        dragEvent.top = location[1]
        dragEvent.x = location[0].toFloat()
        dragEvent.y = location[1].toFloat()
        val layer = mDragLayer
        val image = layer.dragImageView
        image.setImageDrawable(dragDrawable)
        if (image.parent == null) {
            layer.addView(image, FrameLayout.LayoutParams(view.width, view.height))
        }
        layer.getLocationInWindow(layer.layerLocation)
        image.translationX = (location[0] - layer.layerLocation[0]).toFloat()
        image.translationY = (location[1] - layer.layerLocation[1]).toFloat()
        image.visibility = View.VISIBLE
        layer.dragItem = dragEvent
        layer.dragSource = source
        layer.isDragActive = true
        return true
    }

    /** Alpha of the black background behind the lowered content, 0..1. */
    fun changeBgBlackAlpha(alpha: Float) {
        mBlackBackground?.alpha = alpha.coerceIn(0f, 1f)
    }

    /**
     * Moves the content down out of sight (isHide) or back up. With isChangeContinueState the
     * continue-add state follows once the move ends; see [PickerHomeActivityContentAnimationListener].
     */
    fun executeContentAnimation(
        isChangeContinueState: Boolean = false,
        isHide: Boolean = true,
        isReboundContentWhenAnimComplete: Boolean = false
    ) {
        val animSize = mSmoothContentContainer.height.toFloat().coerceAtLeast(1f)
        mDragLayer.executeContentAnim = true
        mSmoothContentContainer.visibility = View.VISIBLE
        val config = AnimConfig().addListeners(
            PickerHomeActivityContentAnimationListener(
                isChangeContinueState, animSize, this, isHide, isReboundContentWhenAnimComplete
            )
        )
        Folme.useAt(mSmoothContentContainer).state()
            .to("end", ViewProperty.TRANSLATION_Y, if (isHide) animSize else 0f, config)
    }

    /** Brings the lowered content back in place. */
    fun reboundContentWithAnim() {
        executeContentAnimation(isChangeContinueState = false, isHide = false)
    }

    /** Tells, next to the anchor, that the theme app's consent is missing; a tap opens it. */
    @JvmOverloads
    fun showThemeAppCtaNotAllowTip(anchorView: View? = null) {
        PopupWindowToast.show(this, window.decorView, anchorView, R.layout.pa_picker_goto_allow_theme_cta, 0) {
            TransToThemeHelper.startThemeAppCta(this)
        }
    }

    /** Tells, next to the anchor, that the theme app needs a signed-in account; a tap signs in. */
    @JvmOverloads
    fun showThemeAppNeedLoginTip(anchorView: View? = null) {
        PopupWindowToast.show(this, window.decorView, anchorView, R.layout.pa_picker_goto_allow_theme_cta_clickable, 0) {
            TransToThemeHelper.startThemeAppLogIn(this)
        }
    }

    /** With a three-button navigation bar shown, the bar takes the picker's background. */
    fun addNavBarBgWhenShowVirtualKeyBoardNav() {
        window.navigationBarColor = getColor(R.color.pa_picker_activity_picker_smooth_container_bg)
    }

    fun hideNavBarBgWhenShowVirtualKeyBoardNav() {
        window.navigationBarColor = Color.TRANSPARENT
    }

    fun finishWithoutAnimation() {
        finish()
        overridePendingTransition(0, 0)
    }

    fun finishActivityWithoutAnimation() = finishWithoutAnimation()

    /** Sliding up out of the picker closes it. */
    fun onGestureSlideUp() {
        finish()
    }

    private class PlainBlurController(private val activity: PickerHomeActivity) : BlurController() {
        private var enabled = true
        override fun setBlurRatio(alpha: Float) {
            if (enabled) activity.changeBgBlackAlpha(alpha)
        }

        override fun setBlurEnabled(enabled: Boolean) {
            this.enabled = enabled
        }
    }

    companion object {
        private const val TAG = "PickerHomeActivity"

        @JvmStatic
        fun updateCountLimitResultTask() {
            Log.i(TAG, "updateCountLimitResultTask")
        }

        /**
         * A load the picker waited for has finished: while the activity is still alive and in
         * continue-add, its count-limit result is brought up to date.
         */
        @JvmStatic
        fun tryCompleteLoadingTask(activity: PickerHomeActivity) {
            Log.i(TAG, "tryCompleteLoadingTask")
            if (activity.isFinishing || activity.isDestroyed) return
            activity.tryUpdateCountLimitResultInContinueAddState()
        }

        @JvmStatic
        fun refreshActivity(activity: PickerHomeActivity) {
            activity.recreate()
        }

        /** The posted open-scenario deadline passed (StackTaskRunnable, case 2): it is logged. */
        @JvmStatic
        fun handleOpenScenarioTimeout(activity: PickerHomeActivity) {
            Log.w(TAG, "open scenario timed out, openSource=${activity.openSource}")
        }

        /** Opens the page the activity's intent names, once its content is ready. */
        @JvmStatic
        fun hideLoadingAndNavigate(activity: PickerHomeActivity) {
            activity.openFirstPage(activity.intent)
        }
    }
}
