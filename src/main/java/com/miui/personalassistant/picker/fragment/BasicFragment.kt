/*
 * Base fragment for picker pages: it wraps each subclass layout, named by its ContentView
 * annotation, inside a shared body that can carry a drag line, a back button and a nav background.
 * It keeps that body in step with the host's fold state, day/night mode and visibility. When the
 * host is a PickerHomeActivity, onCreate captures the activity, its open source and its fold
 * status, and subscribes to the action channels the subclass opts into. onCreateView then builds
 * the body and content, and later callbacks rely on mBody, mContentView and mBackBtn, so they
 * assume that view creation has run. Navigation goes through an externally set
 * PickerFragmentHelper2, and onCreateAnimator turns a TransitionCallback into a TransitionAnimator
 * whose listener reports the end of entry through onPageInAnimEnd.
 */
package com.miui.personalassistant.picker.fragment

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.base.BasicActivity
import com.miui.personalassistant.base.annotation.ContentView
import com.miui.personalassistant.device.DeviceScreenMode
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.NavBarHelper
import com.miui.personalassistant.utils.RecyclerViewUtils
import com.miui.personalassistant.utils.RoundCornerOutlineProvider
import java.lang.ref.WeakReference
import miuix.animation.listener.TransitionListener
import miuix.smooth.SmoothFrameLayout2
import app.prewarm.SkeletonPrewarmer
import app.theme.MotionConstants
import app.picker.session.PickerSession
import app.home.state.CardStateViewModel

open class BasicFragment : Fragment(), NavigationInterceptPolicy, NavigationInterceptor {

    /**
     * Set in onCreate from NavBarHelper.isFsgOnly(); when true, onCreateView skips the nav-bar
     * bottom margin and setBloomStrokeView does nothing.
     */
    @JvmField
    var isShowVirtualKeyBoardNav: Boolean = false

    /**
     * Resolved lazily and cached in mApplicationContext: the picker activity's application context
     * when onCreate captured one, otherwise that of requireActivity(), which throws if the
     * fragment is not attached.
     */
    open val applicationContext: Context
        get() {
            return mApplicationContext ?: run {
                if (mPickerActivity == null) {
                    this.requireActivity().applicationContext
                } else {
                    mPickerActivity!!.applicationContext
                }.also { mApplicationContext = it }
            }
        }

    private var mApplicationContext: Context? = null

    @JvmField
    protected var mBackBtn: ImageView? = null

    /**
     * Copied from PickerHomeActivity.openSource in onCreate; stays 0 under any other host. It is
     * read through openSource.
     */
    @JvmField
    var mOpenSource = 0

    /**
     * Registered with the activity's back dispatcher in onCreate. It is enabled only if
     * onBackPressCallbackEnable returned true at that moment, and it then routes back presses to
     * onBackPressCallback.
     */
    @JvmField
    protected var mBackPressCallback: BackPressCallback? = null

    /**
     * Non-null only when the host is a PickerHomeActivity; action channels, fold tracking, stroke
     * and rounding choices all branch on it.
     */
    @JvmField
    var mPickerActivity: PickerHomeActivity? = null

    /**
     * In both inflate branches of onCreateView this ends up as the content container, because
     * inflate with attachToRoot true returns the root. Many methods use !! on it, so they must run
     * after onCreateView.
     */
    @JvmField
    protected var mContentView: View? = null
    private var mBody: FrameLayout? = null
    private var mAnimListener: BasicFragmentAnimListener? = null
    private var mDragLine: ImageView? = null
    private var mDragLineRegion: View? = null
    private var mEnterAndExitAnim: TransitionCallback? = null
    /**
     * Value of the ContentView annotation; stays 0 for a class without one.
     */
    private var mContentLayoutResId = 0

    /**
     * Either a plain navigator, or after setInterceptFragmentNavigator an
     * InterceptFragmentNavigator combining the earlier and the new one.
     */
    private var mFragmentNavigator: PickerFragmentHelper2? = null

    /**
     * Fetched from the activity's viewModel on the first sendFragmentAction and reused afterwards.
     */
    private var mPickerActivityViewModel: CardStateViewModel? = null

    @JvmField
    protected var navBgView: View? = null
    private var mSmoothBody: SmoothFrameLayout2? = null

    /**
     * Lets observeFoldStatusChange skip onFoldStatusChange for the first value the observer
     * receives; state updates still happen for that value.
     */
    private var isFirstReceiveFoldStatus = true
    /**
     * Defaults to true; checkIsShowBackImg overwrites it from the key_is_show_back_img argument.
     */
    private var isShowBackImg = true

    /** 是否为选择器区域内的第一个页面，如果是则隐藏返回按钮 */
    private var isFirstFragmentInRegion = false

    @JvmField
    protected var isVisibleNow = true

    /**
     * Initialised from the fold status in onCreate, then kept in sync by observeFoldStatusChange.
     * It decides drag line visibility and the outline shape passed in setViewRound.
     */
    @JvmField
    var isNormalScreen = true

    /**
     * Set when the page goes to the background, so that only the next visible notification calls
     * onBackToCurrentPage.
     */
    private var isPageOut = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        if (activity is PickerHomeActivity) {
            mPickerActivity = activity
            mOpenSource = activity.openSource
            // The current value is read before observing, so isNormalScreen is correct before the
            // view is built. Every later value reaches observeFoldStatusChange, bound to this
            // fragment's lifecycle.
            activity.deviceManager.foldStatus.let {
                isNormalScreen = it.value == DeviceScreenMode.NormalScreen
                it.observe(this) { mode ->
                    observeFoldStatusChange(mode == DeviceScreenMode.NormalScreen)
                }
            }
            tryObserveActionChannels()
        }
        // The enabled flag is fixed by this single call; onBackPressCallbackEnable is not
        // consulted again.
        mBackPressCallback = BackPressCallback(onBackPressCallbackEnable())
        mAnimListener = BasicFragmentAnimListener(this)
        requireActivity().onBackPressedDispatcher.addCallback(this, mBackPressCallback!!)
        val navBarHelper = NavBarHelper.getInstance(PAApplication.instance)
        isShowVirtualKeyBoardNav = navBarHelper.isFsgOnly()
    }

    /**
     * Each channel is observed only when the subclass opts in through shouldReceiveActivityActions
     * or shouldReceiveFragmentActions; without a picker activity nothing is observed.
     */
    private fun tryObserveActionChannels() {
        mPickerActivity?.let {
            if (shouldReceiveActivityActions()) {
                it.observeActivityActionChannel(this) { action ->
                    onActivityActionsReceived(action)
                }
            }
            if (shouldReceiveFragmentActions()) {
                it.observeFragmentActionChannel(this) { action ->
                    onFragmentActionsReceived(action)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A subclass without the ContentView annotation gets the default Fragment view and none of
        // the shared body, so mBody, mContentView and mBackBtn stay null.
        val contentLayoutResId = this.javaClass.getAnnotation(ContentView::class.java)
            ?: return super.onCreateView(inflater, container, savedInstanceState)
        // inflate body view
        val view: View = SkeletonPrewarmer.takeCachedView(
            R.layout.pa_picker_basic_fragment_content, requireContext()
        ) ?: inflater.inflate(R.layout.pa_picker_basic_fragment_content, container, false)

        val mFragmentContentContainer =
            view.requireViewById<FrameLayout>(R.id.picker_fragment_content_container)
        mBody = view.findViewById(R.id.picker_fragment_body)
        navBgView = view.findViewById(R.id.nav_bg_view)
        // The drag line region is added to the body and shown only on a normal screen. Its
        // container's content description joins three strings with a full-width comma.
        if (isAddDragLine()) {
            val mDragLineRegion2 =
                inflater.inflate(R.layout.pa_picker_basic_fragment_drag_line, container, false)
            mDragLineRegion = mDragLineRegion2
            mBody!!.addView(mDragLineRegion2)
            mDragLine = mDragLineRegion2.findViewById(R.id.drawer_handler)
            mDragLineRegion2.visibility = if (isNormalScreen) View.VISIBLE else View.GONE
            mDragLineRegion2.findViewById<View?>(R.id.fragment_drawer_handler_container)?.contentDescription =
                getString(R.string.miuix_bottom_sheet_accessibility_state_maximized) +
                        "，" + getString(R.string.bottomsheet_drag_handle_content_description) +
                        "，" + getString(R.string.miuix_bottom_sheet_accessibility_scroll_down_to_close)
        }
        mContentLayoutResId = contentLayoutResId.value
        // inflate content view
        val mFragmentContentLayoutView = SkeletonPrewarmer.takeCachedView(
            mContentLayoutResId, mFragmentContentContainer.context
        )
        // A cached content view is added to the container, which becomes mContentView; otherwise
        // the layout is inflated straight into the container.
        if (mFragmentContentLayoutView == null) {
            mContentView = inflater.inflate(mContentLayoutResId, mFragmentContentContainer, true)
        } else {
            mFragmentContentContainer.addView(mFragmentContentLayoutView)
            mContentView = mFragmentContentContainer
        }
        // A clickable view consumes touch events; onPickerContinueAddStateChange later flips this
        // flag.
        mContentView!!.setClickable(true)
        mBackBtn = view.findViewById(R.id.picker_fragment_back)
        checkIsShowBackImg(arguments)
        // The margin is queued with post, so it runs on a later main-thread pass rather than
        // during view creation.
        if (!isShowVirtualKeyBoardNav && isAutoAdaptNavigation()) {
            mFragmentContentContainer.post {
                PickerViewUtils.applyNavBarBottomMargin(mFragmentContentContainer)
            }
        }
        mSmoothBody = view.findViewById(R.id.picker_fragment_smooth_body)
        // With Hyper material support the body turns transparent. Further styling applies only
        // when there is a drag line or needBlur() is true. PickerHomeFragment skips the first
        // call, and stroke and rounding are added only on a folded device or without a picker
        // activity.
        if (PickerViewUtils.isHyperMaterialSupported(requireContext())) {
            mBody!!.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.pa_transparent
                )
            )
            if (mDragLine != null || needBlur()) {
                if (this !is PickerHomeFragment) {
                    miuix.core.util.s_2.y(1, mBody)
                }
                if (DeviceUtils.isFolded() || mPickerActivity == null) {
                    setBloomStrokeView()
                    setViewRound()
                }
            }
        }
        return view
    }

    open fun adaptNavBar() {
    }

    /**
     * Hands the body's current bottom padding to RecyclerViewUtils; mBody must already exist.
     */
    open fun initNavBar() {
        val body = mBody!!
        RecyclerViewUtils.setNavBarPaddingBottom(body.paddingBottom, body)
    }

    open fun needBlur(): Boolean {
        return false
    }

    open fun isAutoAdaptNavigation(): Boolean {
        return false
    }

    open fun isAddDragLine(): Boolean {
        return true
    }

    open val openSource: Int
        get() {
            return mOpenSource
        }

    open fun getPickerActivity(): PickerHomeActivity? {
        return mPickerActivity
    }

    open fun getContentView(): View? {
        return mContentView
    }

    open fun getFragmentBody(): FrameLayout? {
        return mBody
    }

    /**
     * If the current navigator is a RegionFragmentNavigator, the new one is combined with it in an
     * InterceptFragmentNavigator rather than replacing it. If the current navigator is null or
     * another PickerFragmentHelper2, the new one simply replaces it.
     */
    open fun setInterceptFragmentNavigator(fragmentNavigator: RegionFragmentNavigator<*>) {
        if (mFragmentNavigator is RegionFragmentNavigator<*>) {
            @Suppress("UNCHECKED_CAST")
            mFragmentNavigator = InterceptFragmentNavigator(
                mFragmentNavigator as RegionFragmentNavigator<*>,
                fragmentNavigator
            )
        } else {
            mFragmentNavigator = fragmentNavigator
        }
    }

    open fun setFragmentNavigator(navigator: PickerFragmentHelper2?) {
        mFragmentNavigator = navigator
    }

    open fun getFragmentNavigator(): PickerFragmentHelper2? {
        return mFragmentNavigator
    }

    open fun setEnterAndExitAnim(enterAndExitAnim: TransitionCallback?) {
        mEnterAndExitAnim = enterAndExitAnim
    }

    /**
     * Returns false when there is no picker activity or its viewModel is null; otherwise it posts
     * the action and returns true. A non-null viewModel of another type makes the cast throw
     * ClassCastException.
     */
    fun sendFragmentAction(action: Int): Boolean {
        val activity = mPickerActivity ?: return false
        if (mPickerActivityViewModel == null) {
            mPickerActivityViewModel = activity.viewModel as CardStateViewModel?
        }
        val viewModel = mPickerActivityViewModel
        if (viewModel != null) {
            viewModel.postFragmentAction(action)
            return true
        }
        return false
    }

    open fun onFragmentActionsReceived(action: Int) {
        // 通知子类方法
    }

    open fun onActivityActionsReceived(action: Int) {
        // 通知子类方法
    }

    open fun shouldReceiveActivityActions(): Boolean {
        return false
    }

    open fun shouldReceiveFragmentActions(): Boolean {
        return false
    }

    open val contentResId: Int
        get() {
            return mContentLayoutResId
        }

    /**
     * Does nothing when isShowVirtualKeyBoardNav is true; otherwise it passes the dark or the
     * bouncy spring constant, chosen by dark mode.
     */
    private fun setBloomStrokeView() {
        if (!isShowVirtualKeyBoardNav) {
            miuix.core.util.l_2.d(
                mBody, if (DeviceUtils.isDarkMode()) MotionConstants.springStandardDark else
                    MotionConstants.springBouncy
            )
        }
    }

    /**
     * Clips the body to a rounded outline with the picker corner radius. The provider gets
     * !isNormalScreen as read at call time, which is why onFoldStatusChange calls this again.
     */
    private fun setViewRound() {
        if (mBody == null) {
            return
        }
        val resources = requireContext().resources
        val radius = resources.getDimensionPixelSize(R.dimen.pa_layout_picker_activity_corner_radius)
        val mRoundCornerOutlineProvider = RoundCornerOutlineProvider(radius.toFloat(), !isNormalScreen)
        mBody?.clipToOutline = true
        mBody?.outlineProvider = mRoundCornerOutlineProvider
    }

    open fun isNormalScreen(): Boolean {
        return isNormalScreen
    }

    open fun isVisibleNow(): Boolean {
        return isVisibleNow
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        DebugLog.logDebug(javaClass.getSimpleName(), "onHiddenChanged = $hidden")
    }

    @CallSuper
    open fun onPickerContinueAddStateChange(isContinueAdd: Boolean) {
        // While continuing to add, the content stops being clickable; mContentView must be set.
        mContentView!!.isClickable = !isContinueAdd
    }

    /**
     * 前后台切换回调
     */
    open fun onPageVisibleChange(visibleNow: Boolean) {
        // The root is made visible when the page returns but is never hidden here when it leaves.
        val rootView = view
        if (rootView != null && visibleNow) {
            rootView.visibility = View.VISIBLE
        }
        isVisibleNow = visibleNow
        DebugLog.logDebug(javaClass.getSimpleName(), "onPageVisibleChange = $visibleNow")
        // Example: false sets isPageOut and calls onLeaveCurrentPage. A later true calls
        // onBackToCurrentPage once, and a second true in a row triggers nothing more.
        if (!visibleNow) {
            isPageOut = true
            onLeaveCurrentPage()
        } else {
            if (isPageOut) {
                isPageOut = false
                onBackToCurrentPage()
            }
        }
    }

    /**
     * 离开当前页面时回调
     */
    open fun onLeaveCurrentPage() {
        // Hides the content and its descendants from accessibility and drops focusability while
        // the page is out of view.
        modifyAccessibilityFocusable(mContentView, false, true)
    }

    /**
     * 修改视图的无障碍重要性与可聚焦状态
     */
    open fun modifyAccessibilityFocusable(targetView: View?, visibility: Boolean, isClickable: Boolean) {
        // Mapping: visible gives IMPORTANT_FOR_ACCESSIBILITY_YES. Hidden with isClickable gives
        // NO_HIDE_DESCENDANTS, which also hides children. Hidden without it gives NO, which
        // affects the view only. Focusability always follows visibility.
        if (targetView == null) {
            Log.w(TAG, "modifyAccessibilityFocusable: rootView is null object !")
            return
        }
        if (!visibility) {
            if (isClickable) {
                targetView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS)
            } else {
                targetView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            }
        } else {
            targetView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
        targetView.setFocusable(visibility)
        targetView.setFocusableInTouchMode(visibility)
    }

    open fun setAccessibilityFocusable(focusableViewId: Int) {
        // The id is looked up in mContentView through findViewById, so this throws if that view is
        // null.
        setAccessibilityFocusable(findViewById<View?>(focusableViewId))
    }

    open fun setAccessibilityFocusable(view: View?) {
        // Sends a hover-enter event only to a visible view; null or hidden views are ignored.
        if (view != null && view.visibility == View.VISIBLE) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
        }
    }

    open fun onBackToCurrentPage() {
        modifyAccessibilityFocusable(mContentView, true, true)
        // Runs after the helper call, so the content is left focusable with reachable descendants
        // while the view itself is not important for accessibility.
        mContentView?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    /**
     * 观察折叠屏状态的变化
     *
     * @see onFoldStatusChange
     */
    open fun observeFoldStatusChange(nowNormalScreen: Boolean) {
        // isNormalScreen and drag line visibility update on every value, including the first one.
        isNormalScreen = nowNormalScreen
        if (mDragLineRegion != null && isAddDragLine()) {
            mDragLineRegion!!.visibility = if (nowNormalScreen) View.VISIBLE else View.GONE
        }
        if (isFirstReceiveFoldStatus) {
            isFirstReceiveFoldStatus = false
            return
        }
        // 大小屏状态改变回调
        onFoldStatusChange(nowNormalScreen)
    }

    /**
     * 折叠屏大小屏状态改变时回调
     */
    @CallSuper
    open fun onFoldStatusChange(nowNormalScreen: Boolean) {
        // Order is resize, then PickerSession.isTablet, then body styling when Hyper material is
        // supported. A normal screen gets stroke and rounding; otherwise mBody is handed to a
        // different call.
        resizeUIWhenFoldStatusChange(nowNormalScreen)
        changeTrackMonitorParams(nowNormalScreen)
        if (PickerViewUtils.isHyperMaterialSupported(requireContext())) {
            if (nowNormalScreen) {
                setBloomStrokeView()
                setViewRound()
            } else {
                miuix.core.util.l_2.a(mBody)
            }
        }
    }

    private fun changeTrackMonitorParams(normalScreen: Boolean) {
        // The flag comes from DeviceUtils.isLargeScreen() at call time.
        PickerSession.isTablet = DeviceUtils.isLargeScreen()
    }

    @CallSuper
    open fun resizeUIWhenFoldStatusChange(normalScreen: Boolean) {
        if (mDragLineRegion != null) {
            var heightRes = R.dimen.pa_picker_action_bar_height
            RecyclerViewUtils.setSizeRes(-1, heightRes, mDragLineRegion!!)
        }
        if (mDragLine != null) {
            mDragLine!!.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.pa_picker_home_drawer_handler
                )
            )
        }
        // The back button shows only when the page is not first in its region and either the
        // screen is normal or isShowBackImg is true. Example: large screen with isShowBackImg
        // false gives GONE; a normal screen with the same flag gives VISIBLE.
        if (mBackBtn != null) {
            mBackBtn!!.visibility =
                if (!isFirstFragmentInRegion && (normalScreen || isShowBackImg)) View.VISIBLE else View.GONE
        }
    }

    @CallSuper
    open fun onScreenOrientationChange(orientation: Int) {
    }

    /**
     * 昼夜模式切换时回调
     */
    @CallSuper
    open fun onDayNightModeChange(nightMode: Boolean) {
        DebugLog.logDebug(javaClass.getSimpleName(), "onDayNightModeChange = $nightMode")
        refreshUIWhenDayNightModeChange(nightMode)
    }

    @CallSuper
    open fun refreshUIWhenDayNightModeChange(nightMode: Boolean) {
        // Returns early when detached; past this point mBody must exist.
        val context = this.context ?: return
        if (PickerViewUtils.isHyperMaterialSupported(context)) {
            mBody!!.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.pa_transparent
                )
            )
            // The stroke is reapplied only when there is no picker activity.
            if (mPickerActivity == null) {
                setBloomStrokeView()
            }
        } else {
            mBody!!.setBackgroundColor(
                ContextCompat.getColor(
                    context, R.color
                        .pa_picker_activity_picker_smooth_container_bg
                )
            )
        }
        if (mDragLine != null) {
            mDragLine!!.setImageDrawable(
                ContextCompat.getDrawable(
                    context, R.drawable
                        .pa_picker_home_drawer_handler
                )
            )
        }
    }

    /**
     * 是否使用页面进出场动画
     */
    open fun canUseAnim(enter: Boolean): Boolean {
        return true
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        // On exit, under a picker activity in normal-screen mode with no animation set,
        // SlideAnimationCallback is chosen and stays in mEnterAndExitAnim for later transitions.
        if (!enter && mPickerActivity != null && mPickerActivity!!.deviceManager.foldStatus.value === DeviceScreenMode.NormalScreen && mEnterAndExitAnim == null) {
            mEnterAndExitAnim = SlideAnimationCallback
        }
        val animType = mEnterAndExitAnim
        // Falls back to the default animator when there is no animation type, no body, or
        // canUseAnim refuses. On enter, onPageInAnimEnd is still posted so the navigator hears
        // that entry ended.
        if (animType == null || mBody == null || !canUseAnim(enter)) {
            if (enter && shouldCallPageInAnimEndWhenNoAnimation()) {
                // 不使用动画时通知页面入场动画结束
                requireView().post { onPageInAnimEnd() }
            }
            return super.onCreateAnimator(transit, enter, nextAnim)
        }
        // The parent's width is passed as screenMaxWidth; it is 0 if the parent is not a ViewGroup
        // or has not been laid out yet.
        var screenMaxWidth = 0
        val parent = mBody!!.parent
        if (parent is ViewGroup) {
            screenMaxWidth = parent.width
        }
        // The shared listener records the direction, so its onComplete calls onPageInAnimEnd only
        // for entry.
        mAnimListener!!.isEntering = enter
        // EmptyAnimationCallback gets 400L as the last argument; every other type gets 1000L.
        return if (animType === EmptyAnimationCallback) {
            TransitionAnimator(
                mBody!!, enter, animType, mAnimListener!!, screenMaxWidth,
                400L
            )
        } else {
            TransitionAnimator(
                mBody!!, enter, animType, mAnimListener!!, screenMaxWidth,
                1000L
            )
        }
    }

    /**
     * 是否需要在无动画时通知页面入场动画结束
     *
     * @see onPageInAnimEnd
     */
    open fun shouldCallPageInAnimEndWhenNoAnimation(): Boolean {
        return true
    }

    /**
     * 页面入场动画结束回调
     */
    @CallSuper
    open fun onPageInAnimEnd() {
        // Passes code 1003 to the navigator after each completed entry, whether animated or not.
        if (mFragmentNavigator != null) {
            mFragmentNavigator!!.onBackStackPop(1003)
        }
    }

    open fun onBackPressCallbackEnable(): Boolean {
        return false
    }

    /**
     * 前面流程有需要返回上一页的逻辑需要处理时，重写该方法
     */
    open fun onBackPressCallback() {
        Log.i(TAG, "onBackPressCallback")
    }

    open fun postCompleteDelegateLoading(openModeType: Int) {
        // Forwards code 1002 with the open mode as data.
        postToActivity(1002, openModeType)
    }

    /**
     * Delivered synchronously to BasicActivity.onHandleFromFragment. It is dropped with an error
     * log if the activity is missing, finishing, destroyed, or not a BasicActivity.
     */
    open fun postToActivity(what: Int, data: Any?) {
        val activity = this.activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Log.e(TAG, "postToActivity failed: activity not active")
            return
        }
        if (activity is BasicActivity) {
            activity.onHandleFromFragment(what, data)
        } else {
            Log.e(TAG, "postToActivity failed: activity must extends BasicActivity")
        }
    }

    /**
     * The cast to V is unchecked, so a wrong V fails where the result is used. This throws if
     * mContentView is null.
     */
    open fun <V : View?> findViewById(@IdRes id: Int): V {
        return mContentView!!.findViewById<View>(id) as V
    }

    /**
     * Inner, so handleOnBackPressed reaches the fragment's onBackPressCallback override.
     */
    inner class BackPressCallback(enabled: Boolean) : OnBackPressedCallback(enabled) {

        override fun handleOnBackPressed() {
            onBackPressCallback()
        }
    }

    /**
     * The activity's onBackPressed goes through its dispatcher, so this fragment's callback
     * handles the press when it is enabled.
     */
    open fun onBackPressed() {
        val activity: ComponentActivity? = this.activity
        activity?.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // New content starts as not important for accessibility itself, with descendants still
        // reachable, and not focusable.
        modifyAccessibilityFocusable(mContentView, false, false)
    }

    /**
     * 刷新页面
     *
     * @param newArguments 新 arguments, 有则刷新，无则保持原样
     */
    @CallSuper
    open fun refresh(newArguments: Bundle?) {
        // 刷新返回按钮
        checkIsShowBackImg(newArguments)
    }

    /**
     * Returns without change if there is no back button. A null bundle keeps both flags. A bundle
     * without the first-in-region key resets isFirstFragmentInRegion to false, while a missing
     * show key keeps isShowBackImg. The button is only hidden here, never shown, and without a
     * picker activity its visibility is left as it is.
     */
    fun checkIsShowBackImg(newArguments: Bundle?) {
        if (mBackBtn == null) return
        isShowBackImg =
            newArguments?.getBoolean(
                "key_is_show_back_img",
                isShowBackImg
            )
                ?: isShowBackImg

        isFirstFragmentInRegion =
            newArguments?.getBoolean("key_is_first_fragment_in_picker_region", false)
                ?: isFirstFragmentInRegion
        mPickerActivity?.let {
            val foldMode = it.deviceManager.foldStatus.value
            if (isFirstFragmentInRegion) {
                mBackBtn!!.visibility = View.GONE
            } else if (!isShowBackImg && foldMode === DeviceScreenMode.LargeScreen) {
                mBackBtn!!.visibility = View.GONE
            }
        }
    }

    /**
     * Holds the fragment weakly, so a running animation does not keep a removed fragment
     * reachable.
     */
    open class BasicFragmentAnimListener(fragment: BasicFragment) : TransitionListener() {

        @JvmField
        val fragmentRef = WeakReference(fragment)

        @JvmField
        var isEntering = false

        final override fun onComplete(tag: Any?) {
            super.onComplete(tag)
            // On entry it calls onPageInAnimEnd, unless the fragment has been collected or is no
            // longer added.
            if (isEntering) {
                val fragment = fragmentRef.get()
                if (fragment == null || !fragment.isAdded) {
                    Log.w(TAG, "BasicFragmentAnimListener\$onComplete skipped: fragment is null or detached.")
                    return
                }
                fragment.onPageInAnimEnd()
            }
        }
    }

    companion object {
        private const val TAG = "BasicFragment"

        const val ACTIVITY_INTENT_DATA_URI: String = "activity_intent_data_uri"

        private const val MAX_BACK_BLACK_ALPHA = 0.4f

        // The action channels' observers as the split observer classes call them.

        @JvmStatic
        fun dispatchActivityAction(fragment: BasicFragment, action: Int) {
            // Routes an action to the fragment's activity-action hook without going through a
            // channel subscription.
            fragment.onActivityActionsReceived(action)
        }

        @JvmStatic
        fun dispatchFragmentAction(fragment: BasicFragment, action: Int) {
            fragment.onFragmentActionsReceived(action)
        }

        /**
         * Same as dispatchFragmentAction, under a second name.
         */
        @JvmStatic
        fun forwardFragmentAction(fragment: BasicFragment, action: Int) = dispatchFragmentAction(fragment, action)
    }
}
