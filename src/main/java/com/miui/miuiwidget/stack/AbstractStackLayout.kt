/*
 * Stacks its children on top of one another, drags the top cards with the finger on a vertical
 * swipe, and on release either springs them back or rotates the child order. The child at the
 * highest index is drawn on top and gets style index 0. onInterceptTouchEvent records the DOWN
 * point and claims vertical moves, onTouchEvent tracks velocity and drives viewFollowHand, and
 * lifting the finger runs finishSwipeGesture, onPointerUp and rearrangeWithAnimation. Card
 * references come from the current child order and are refreshed before layout and after each
 * reorder. A token-guarded swipe session pairs each release animation with at most one complete or
 * cancel callback. initStrategy must run before the animation methods, because they dereference
 * strategy with !!.
 */
package com.miui.miuiwidget.stack

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

import com.miui.miuiwidget.stack.param.StackParamsStrategy
import com.miui.miuiwidget.stack.param.StackParamsStrategyFactory
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.miuiwidget.stack.utils.StackUtil

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.base.AnimConfig
import miuix.animation.base.AnimSpecialConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty

/**
 * 小米风格的堆叠布局抽象实现。
 *
 * 此类提供了一个堆叠布局的基础框架，支持通过手势控制堆叠卡片的旋转、缩放、位移等效果。
 * 子类需要实现获取子 View 名称的方法。
 *
 * 核心功能：
 *
 * 1. **手势处理**：通过 [onInterceptTouchEvent] 和 [onTouchEvent] 实现对触摸事件的拦截和处理，支持滑动手势识别。
 *
 * 2. **卡片管理**：维护最顶层、第二层、第三层和底部卡片的引用，支持卡片顺序重排和动画效果。
 *
 * 3. **布局参数**：通过策略模式 [StackParamsStrategy] 管理不同堆叠位置的视觉参数（平移、旋转、缩放、模糊）。
 *
 * 4. **动画效果**：使用 [Folme] 库实现卡片跟手和重排时的平滑动画。
 *
 * 5. **生命周期**：处理 View 的附着和分离事件，确保资源正确初始化和释放。
 *
 * @property context 应用上下文
 * @property attrs XML 属性集
 * @property defStyleAttr 默认样式资源
 */
abstract class AbstractStackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * 最顶层卡片
     */
    var mCurrentView: View? = null

    /**
     * 第二层卡片
     */
    var mPreView: View? = null

    /**
     * 第三层卡片
     */
    var mPrePreView: View? = null

    /**
     * 底部卡片
     */
    var mBottomCardView: View? = null

    /**
     * Set on the first MOVE that reaches onTouchEvent, which also rebases the drag origin. Cleared
     * when the gesture finishes or the drag crosses the expand threshold.
     */
    private var isSwipeDetected = false
    /**
     * Pointer id captured on DOWN; -1 means no tracked gesture. MOVE, UP and CANCEL handling
     * checks it, so a finished swipe is never finished a second time.
     */
    private var mActivePointerId = -1
    /**
     * Release velocities in pixels per second, computed in onPointerUp with units of 1000. They
     * become the start speeds of the release springs.
     */
    var mTouchSpeedX = 0f
    var mTouchSpeedY = 0f
    /**
     * Four times the Y velocity, clamped to -30000..20000. For example, -9000 px/s gives -30000
     * and 2000 px/s gives 8000.
     */
    private var mClampedSpeedY = 0f
    /**
     * Only STACK_TYPE_NORMAL lets a long drag trigger expansion in viewFollowHand.
     */
    private var mStackType = StackType.STACK_TYPE_NORMAL
    /**
     * Set by initStrategy. viewFollowHand and animateExpandOnSwipe return early while it is null.
     */
    var strategy: StackParamsStrategy? = null
    var isDrawSnapShot = false
    /**
     * Queried in onPointerUp through isExpanded(), and told onStackExpand() when the drag passes
     * the expand threshold.
     */
    private var stackExpandCallback: StackExpandCallback? = null
    /**
     * Incremented once per detected swipe and decremented by decreaseSwipeCount. Reset to zero on
     * collapse and on expand.
     */
    private var mSwipeCount = 0
    /**
     * Incremented by beginSwipeSession. Each release listener captures the value current when it
     * is built, so callbacks from an older animation carry a different token and are ignored.
     */
    @JvmField
    var mSwipeSessionToken = 0
    /**
     * True from beginSwipeSession until finishSwipeSession or invalidateSwipeSession ends the
     * session.
     */
    @JvmField
    var mSwipeSessionActive = false
    /**
     * Read once at construction; dispatchDraw installs the draw filter only when this equals 1.
     */
    private var isAntiAliasEnable = 1
    /**
     * Clears no paint flags (first argument 0) and turns on anti-aliasing and bitmap filtering for
     * everything drawn through the canvas.
     */
    val mPaintFlagsDrawFilter: PaintFlagsDrawFilter = PaintFlagsDrawFilter(
        0,
        Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
    )

    /**
     * Built on first use and shared by every follow-hand update, so each MOVE retargets the same
     * spring instead of allocating a config.
     */
    private val mFollowHandConfig: AnimConfig by lazy { createFollowHandConfig() }

    /** 当前堆叠展示状态，由 [StackStateManager] 通知更新 */
    private var currentDisplayState: StackStateManager.StackDisplayState =
        StackStateManager.StackDisplayState.COLLAPSED

    /** 子 View 高度 */
    var mChildHeight = 0

    /** 子 View 布局时的内边距 */
    var mRoundPadding = 0
    /**
     * Obtained on each DOWN and fed in onTouchEvent. It is recycled and nulled after release, so
     * every read checks for null.
     */
    var mVelocityTracker: VelocityTracker? = null
    /**
     * Display size captured once in init; used as reference lengths for StackUtil.applyFriction.
     */
    var mScreenWidth = 0
    var mScreenHeight = 0
    /**
     * Start with the DOWN position, then move to the position of the first swipe MOVE so the
     * deltas start from zero.
     */
    var mActionDownX = 0f
    var mActionDownY = 0f
    /**
     * Offsets from that origin, updated on each MOVE. onPointerUp reads them, and
     * finishSwipeGesture then resets them to zero.
     */
    var mDeltaX = 0f
    var mDeltaY = 0f
    /**
     * Vertical travel from DOWN must reach this system slop before the layout intercepts.
     */
    private var mTouchSlop = 0

    /**
     * These values are read only once, so the fields keep the construction-time setting and
     * display size.
     */
    init {
        isAntiAliasEnable = StackUtil.getIsAntiAliasEnable(context.contentResolver)
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        mScreenWidth = displayMetrics.widthPixels
        mScreenHeight = displayMetrics.heightPixels
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * 获取指定子 View 的标识名称。
     *
     * @param view 子 View 实例。
     * @return 该子 View 的名称字符串。
     */
    abstract fun getChildName(view: View?): String

    /** 返回当前布局使用的堆叠指示器，默认无指示器，子类可覆盖以提供实现 */
    open fun getStackIndicator(): StackIndicator? = null

    /** 返回当前可见的子 View 列表。默认最多返回最顶层的三个子 View，子类可根据实际需求扩展。 */
    open fun getVisibleChildViews(): List<View> {
        // The highest index is drawn on top, so the list is ordered top card first. For example,
        // five children return the children at indices 4, 3 and 2.
        val views = mutableListOf<View>()
        if (childCount == 0) return views
        views.add(getChildAt(childCount - 1))
        if (childCount > 1) {
            views.add(getChildAt(childCount - 2))
        }
        if (childCount > 2) {
            views.add(getChildAt(childCount - 3))
        }
        return views
    }

    /**
     * 为指定子 View 设置最小可见变化值，优化性能。
     */
    private fun applyMinVisibleChange(view: View) {
        // Sets thresholds below which Folme treats a change as not visible: 1 for translation,
        // 0.004 for scale, 0.01 for alpha and 0.1 for rotation and the blur radius. It is applied
        // only from initStrategy.
        val animState = Folme.getTarget(view)
        animState.setMinVisibleChange(
            1f,
            ViewProperty.TRANSLATION_X,
            ViewProperty.TRANSLATION_Y
        )
        animState.setMinVisibleChange(
            0.004f,
            ViewProperty.SCALE_X,
            ViewProperty.SCALE_Y
        )
        animState.setMinVisibleChange(
            0.01f,
            ViewProperty.ALPHA
        )
        animState.setMinVisibleChange(
            0.1f,
            ViewProperty.ROTATION
        )
        animState.setMinVisibleChange(
            StackBlurColorUtil.BLUR_RADIUS as Any,
            0.1f
        )
    }

    /**
     * 创建 activeWidget 的动画监听。
     * 动画结束或被取消时，只有 token 仍匹配当前会话才会结束该会话，
     * 避免上一轮残留回调影响新一轮拖拽状态。
     */
    private fun newActiveWidgetListener(): TransitionListener {
        // The token is read now, when the config is built, not when a callback fires. This ties
        // the listener to the session begun just before rearrangeWithAnimation.
        val swipeSessionToken = mSwipeSessionToken
        return object : TransitionListener() {
            /**
             * A cancelled release animation ends its session as cancelled, and a finished one ends
             * it as completed.
             */
            override fun onCancel(toTag: Any?) {
                finishSwipeSession(swipeSessionToken, false)
            }

            override fun onComplete(toTag: Any?) {
                finishSwipeSession(swipeSessionToken, true)
            }
        }
    }

    /**
     * 开始新的 swipe 会话并递增会话 token。
     */
    private fun beginSwipeSession() {
        // The increment comes first, so listeners built afterwards capture the new token and those
        // from the previous session stop matching.
        mSwipeSessionToken += 1
        mSwipeSessionActive = true
        onSwipeAnimationStart()
    }

    /**
     * 只有 token 匹配当前会话且会话仍活跃时才结束会话，并回调完成或取消。
     */
    fun finishSwipeSession(token: Int, completed: Boolean) {
        // A stale token or an already ended session makes this a no-op. For example, a session-3
        // listener firing after session 4 began finds 3 != 4 and returns.
        if (token != mSwipeSessionToken || !mSwipeSessionActive) {
            return
        }
        // The flag is cleared before the callback, so a re-entrant call for the same token returns
        // early instead of firing twice.
        mSwipeSessionActive = false
        if (completed) {
            onSwipeAnimationComplete()
        } else {
            onSwipeAnimationCancel()
        }
    }

    /**
     * 释放正在进行中的 swipe 会话，并回调取消。
     */
    fun invalidateSwipeSession() {
        // The token is left unchanged. A pending listener of this session that fires later finds
        // the session inactive and does nothing.
        if (mSwipeSessionActive) {
            mSwipeSessionActive = false
            onSwipeAnimationCancel()
        }
    }

    /**
     * swipe rearrange 第一帧的回调，默认不处理。
     */
    open fun onSwipeAnimationFirstFrame() {}

    /**
     * swipe rearrange 的动画结束时回调。
     */
    open fun onSwipeAnimationComplete() {}

    /**
     * swipe rearrange 的动画被取消时回调。
     */
    open fun onSwipeAnimationCancel() {}

    /**
     * 刚进入 swipe rearrange 会话时回调。
     */
    open fun onSwipeAnimationStart() {}

    /**
     * 构建抬手后 activeWidget 归位动画的配置（弹性插值，按属性设置初速度和延迟）。
     */
    private fun buildActiveWidgetAnimConfig(): AnimConfig {
        // Three spring eases that differ only in their second parameter. The medium one is the
        // default for every property without a special config.
        val easeMedium = FolmeEase.spring(1f, 0.3f)
        val easeVerySmooth = FolmeEase.spring(1f, 0.36f)
        val easeSmooth = FolmeEase.spring(1f, 0.25f)

        val animConfig = AnimConfig().setEase(easeMedium)
        val translateXConfig = AnimSpecialConfig().apply { setEase(easeVerySmooth) }
        // Release speed is inherited only when the finger was moving up (negative Y velocity),
        // with X doubled. After a downward release, both translations start from rest.
        if (mTouchSpeedY < 0.0f) {
            translateXConfig.setFromSpeed(mTouchSpeedX * 2)
        }
        val translateYConfig = AnimSpecialConfig().apply { setEase(easeVerySmooth) }
        if (mTouchSpeedY < 0.0f) {
            translateYConfig.setFromSpeed(mClampedSpeedY)
        }
        // Alpha waits 100 and blur and rotation wait 60, so position and scale lead the change in
        // appearance.
        val alphaConfig = AnimSpecialConfig().apply {
            setEase(easeSmooth)
            setDelay(100)
        }
        val scaleConfig = AnimSpecialConfig().apply { setEase(easeMedium) }
        val blurConfig = AnimSpecialConfig().apply {
            setEase(easeMedium)
            setDelay(60)
        }
        val rotationConfig = AnimSpecialConfig().apply { setDelay(60) }
        animConfig.setSpecial(ViewProperty.TRANSLATION_X, translateXConfig)
        animConfig.setSpecial(ViewProperty.TRANSLATION_Y, translateYConfig)
        animConfig.setSpecial(ViewProperty.ALPHA, alphaConfig)
        animConfig.setSpecial(ViewProperty.SCALE_X, scaleConfig)
        animConfig.setSpecial(ViewProperty.SCALE_Y, scaleConfig)
        animConfig.setSpecial(ViewProperty.ROTATION, rotationConfig)
        animConfig.setSpecial(StackBlurColorUtil.BLUR_RADIUS, blurConfig)
        // The listener binds this config to the current token, so it must be built after
        // beginSwipeSession.
        animConfig.addListeners(newActiveWidgetListener())

        return animConfig
    }

    /**
     * 清空所有缓存的卡片引用。
     */
    private fun clearCardReferences() {
        // Drops the four card references without touching the children.
        mCurrentView = null
        mPreView = null
        mPrePreView = null
        mBottomCardView = null
    }

    /**
     * 通知 StackStateManager 当前布局正在滑动。
     */
    open fun elevateSelfInParent() {
        StackStateManager.getInstance().markSwiping(this)
    }

    /** 通知 StackStateManager 当前布局已不再滑动。 */
    open fun restoreElevation() {
        StackStateManager.getInstance().markNotSwiping(this)
    }

    /** 减少 swipe 计数，计数归零时恢复 Z 序。 */
    internal fun decreaseSwipeCount() {
        // The count never goes below zero. restoreElevation runs whenever the count ends at zero,
        // including when it was already zero. For example, 1 goes to 0 and restores, while 2 goes
        // to 1 and does not.
        if (mSwipeCount > 0) {
            mSwipeCount--
        }
        if (mSwipeCount <= 0) {
            mSwipeCount = 0
            restoreElevation()
        }
    }

    /**
     * 子 View 顺序重排后的通知。子类可覆盖此方法做额外处理。
     *
     * @param doPageChange true 表示发生了页面切换
     * @param goUp         true 表示原最上层卡片移到了底层；false 表示原底层卡片移到了顶层
     */
    open fun onCardOrderChanged(doPageChange: Boolean, goUp: Boolean) {}
    /**
     * 检查当前是否可以处理移动事件。
     * 子类可重写此方法以提供更多条件。
     */
    open fun canHandleMoveEvent(): Boolean {
        // Returning false makes onTouchEvent swallow MOVE events without moving the cards.
        return true
    }

    /**
     * 展示状态变化时回调；收起时重置 swipe 状态并清空卡片引用。
     */
    open fun onDisplayStateChanged(newState: StackStateManager.StackDisplayState) {
        // The stored state decides how many children onLayout styles.
        currentDisplayState = newState
        if (newState == StackStateManager.StackDisplayState.COLLAPSED) {
            // 收起后释放 swipe 会话、Z 序抬升和待结束计数
            invalidateSwipeSession()
            restoreElevation()
            // Collapsing discards the pending swipe count instead of decrementing it, so later
            // decreaseSwipeCount calls stay at zero.
            mSwipeCount = 0
            clearCardReferences()
        }
    }

    /**
     * 处理触摸事件的拦截。
     * 根据触摸事件的类型和位置，决定是否拦截该事件并交由 [onTouchEvent] 处理。
     *
     * @param ev 触摸事件 [MotionEvent]。
     * @return 如果拦截了事件返回 true，否则返回 false。
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // A fresh tracker and fresh card references are prepared for every gesture. The DOWN
            // event itself is not added to the tracker here.
            MotionEvent.ACTION_DOWN -> {
                recycleVelocityTracker()
                mVelocityTracker = VelocityTracker.obtain()
                refreshCardReferences()
                mActionDownX = ev.x
                mActionDownY = ev.y
                mActivePointerId = ev.getPointerId(0)
                // 不拦截 DOWN，让具体 View 先处理点击
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                // Distances are measured from the DOWN point, not from the previous event.
                // Vertical wins ties. For example, with slop 24, dx 10 and dy 30 intercept, but dx
                // 40 and dy 30 leave the events with the child.
                val absDeltaX = Math.abs(ev.x - mActionDownX)
                val absDeltaY = Math.abs(ev.y - mActionDownY)
                // 仅当手指移动超过 slop 时再决策是否拦截，手指按住不动仍然把事件保留给子 View（点击）。
                if (absDeltaY >= mTouchSlop) {
                    if (absDeltaY >= absDeltaX) {
                        Log.d("AbstractStackLayout", "onInterceptTouchEvent: vertical swipe, intercept")
                        return true
                    }
                    Log.d("AbstractStackLayout", "onInterceptTouchEvent: horizontal swipe, pass through")
                }
            }
        }
        // Horizontal drags and sub-slop movement are never intercepted, so children keep clicks
        // and horizontal scrolling.
        return false
    }

    /**
     * 处理触摸事件。
     * 包括手势识别、视图跟手和卡片重排动画。
     *
     * @param event 触摸事件 [MotionEvent]。
     * @return 是否消费了该事件。
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event that reaches this layout is recorded, including a DOWN that no child
        // consumed.
        if (mVelocityTracker != null) {
            mVelocityTracker!!.addMovement(event)
        }

        // The parent result is ignored. This method always returns true, so the layout keeps
        // receiving the rest of the gesture.
        super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // mActivePointerId == -1 说明 swipe 已收尾，不再跟手。
                if (mActivePointerId == -1) return true
                // Blocked moves still count as consumed, and the swipe-start steps below do not
                // run.
                if (!canHandleMoveEvent()) return true

                mDeltaY = event.y - mActionDownY
                mDeltaX = event.x - mActionDownX
                if (!isSwipeDetected) {
                    // On the first handled MOVE, the slop already travelled is discarded: the
                    // origin moves here and the deltas restart at zero, so the cards do not jump.
                    isSwipeDetected = true
                    // mActionDownX/Y 现在代表"滑动开始"的起点
                    mActionDownX = event.x
                    mActionDownY = event.y
                    mDeltaY = 0f
                    mDeltaX = 0f

                    // The swipe counter, the elevation and the state manager are each updated once
                    // per detected swipe, not once per MOVE.
                    mSwipeCount++
                    elevateSelfInParent()
                    StackStateManager.getInstance().onSwipeDetected(this)
                    Log.d("AbstractStackLayout", "onTouchEvent: swipe detected, mSwipeCount=$mSwipeCount")
                }
                // Arguments are passed Y first, matching viewFollowHand's signature.
                viewFollowHand(mDeltaY, mDeltaX)
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                // CANCEL is handled like UP, so an interrupted drag still springs back or changes
                // page.
                if (mActivePointerId != -1) {
                    finishSwipeGesture()
                }
            }

            MotionEvent.ACTION_UP -> {
                // swipe 已收尾时 mActivePointerId 为 -1，不再重复收尾。
                if (mActivePointerId != -1) {
                    finishSwipeGesture()
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                // Only lifting the tracked finger ends the swipe. Because that sets
                // mActivePointerId to -1, the final UP does not run the finish again.
                val index = event.actionIndex
                val pointerId = event.getPointerId(index)
                if (pointerId == mActivePointerId) {
                    finishSwipeGesture()
                }
            }
        }
        return true
    }


    /**
     * 将所有子 View 按 mRoundPadding 偏移进行布局。
     */
    fun childLayout() {
        // Every child is placed at the same origin (mRoundPadding, mRoundPadding) at its measured
        // size, so the children overlap. Their visible offsets come only from the translation,
        // scale and rotation the strategy sets. The bounds passed to onLayout are not used.
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val left = mRoundPadding
            val top = mRoundPadding
            val right = mRoundPadding + child.measuredWidth
            val bottom = mRoundPadding + child.measuredHeight
            child.layout(left, top, right, bottom)
        }
    }

    /**
     * 绘制堆叠布局的所有子面。
     *
     * 在绘制前设置抗锯齿绘制过滤器，然后调用父类绘制方法。
     *
     * @param canvas 画布
     */
    override fun dispatchDraw(canvas: Canvas) {
        // The filter is set on the canvas before the children draw, so it affects every child.
        if (isAntiAliasEnable == 1) {
            canvas.drawFilter = mPaintFlagsDrawFilter
        }
        super.dispatchDraw(canvas)
    }

    /**
     * 布局所有子 View 的位置。
     *
     * 先刷新卡片引用；若没有任何堆叠正在滑动，则按展示状态为子 View 应用或清除变换。
     * 最后调用 childLayout 处理子 View 的具体布局。
     *
     * @param changed 是否尺寸或位置发生了变化
     * @param l 左边界
     * @param t 顶部边界
     * @param r 右边界
     * @param b 底部边界
     */
    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // References are refreshed first so they match the current child order even when the
        // transforms below are skipped.
        refreshCardReferences()

        // 若任意 StackLayout 正在滑动，跳过 StackUtil 变换，避免干扰其 Folme 动画的目标值。
        if (!StackStateManager.getInstance().isAnySwiping()) {
            Log.d("AbstractStackLayout", "onLayout: childCount = $childCount, currentDisplayState = $currentDisplayState")

            // 根据展示状态计算可见 View 数量
            // - COLLAPSED(状态1): 只需要最顶部1个 View
            // - EXPANDED(状态2): 需要展示 3 个 View（最顶部在最上层 + 两个旧卡片）
            val visibleCount = if (currentDisplayState == StackStateManager.StackDisplayState.EXPANDED) 2 else 0

            for (i in 0 until childCount) {
                val child = getChildAt(i)
                // Style index 0 is the top card; the index grows toward the bottom of the stack.
                val styleIndex = childCount - 1 - i

                if (styleIndex in 0..visibleCount) {
                    // 可见 View 应用正常变换
                    StackUtil.applyViewTransition(child, styleIndex, strategy)
                } else {
                    // 不可见 View 清除变换
                    StackUtil.clearViewTransition(child)
                }
            }
        } else {
            Log.w("AbstractStackLayout", "onLayout: stack is swiping, skip view transition")
        }
        // Positions are laid out even while a swipe skips the transforms.
        childLayout()
    }

    /**
     * 处理用户手指抬起或取消触摸的事件，触发卡片重排动画并重置状态。
     *
     * @param deltaY  垂直方向上的滑动距离增量。
     */
    open fun onPointerUp(deltaY: Float) {
        Log.i("AbstractStackLayout", "onPointerUp: deltaY=$deltaY, mCurrentView=$mCurrentView")
        // 无位移、无顶部卡片或已展开时，只结束本次 swipe 计数
        if (deltaY == 0f || mCurrentView == null || stackExpandCallback != null && stackExpandCallback!!.isExpanded()) {
            Log.d("AbstractStackLayout", "onPointerUp: deltaY=0 or mCurrentView=null or expanded, return")
            decreaseSwipeCount()
            recycleVelocityTracker()
            return
        }

        if (mVelocityTracker != null) {
            // Units of 1000 give velocities in pixels per second.
            mVelocityTracker!!.computeCurrentVelocity(1000)
        }
        mTouchSpeedX = if (mVelocityTracker != null) mVelocityTracker!!.xVelocity else 0f
        mTouchSpeedY = if (mVelocityTracker != null) mVelocityTracker!!.yVelocity else 0f
        mClampedSpeedY = (mTouchSpeedY * 4f).coerceIn(-30000f, 20000f)
        val x = StackUtil.applyFriction(deltaY, mScreenHeight.toFloat())
        val dx = StackUtil.applyFriction(mDeltaX, mScreenWidth.toFloat())
        // Page distance is the length of the friction-damped (dx, dy) vector, so diagonal drags
        // count in both axes.
        val dist = sqrt((x * x + dx * dx).toDouble()).toFloat()

        // For example, mChildHeight 400 gives a threshold of 300. A page changes when the distance
        // exceeds 300 or when |vy| exceeds 3000.
        val endPageDistanceThreshold = 3f / 4 * mChildHeight
        val isFastFling = abs(mTouchSpeedY) > 3000f
        val doPageChange = dist > endPageDistanceThreshold || isFastFling
        // A fast fling takes its direction from the velocity, otherwise from the drag. For
        // example, a drag 50 down flung up at -3500 gives goUp true.
        val goUp = if (isFastFling) mTouchSpeedY < 0 else deltaY < 0

        // The session must begin before rearrangeWithAnimation, so that the active card's listener
        // captures the new token.
        beginSwipeSession()
        rearrangeWithAnimation(mCurrentView, doPageChange, goUp)
        recycleVelocityTracker()
    }

    /**
     * The tracker is null afterwards, and the next DOWN obtains a new one.
     */
    private fun recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker!!.clear()
        }
        if (mVelocityTracker != null) {
            mVelocityTracker!!.recycle()
        }
        mVelocityTracker = null
    }

    /**
     * 移动结束、弹回或 doPageChange 时，调用此方法来调整堆栈结构并为每个子 View 执行动画。
     *
     * @param activeWidget  触发本次动画的当前顶部（或旧顶部）卡片
     * @param doPageChange true 表示发生页面切换（完成滑走）；false 表示回弹原位
     * @param goUp         当 doPageChange=true 时：true 表示原最上层卡片移到底层；false 表示原底层卡片移到顶层成为新顶部
     */
    open fun rearrangeWithAnimation(activeWidget: View?, doPageChange: Boolean, goUp: Boolean) {
        Log.d("AbstractStackLayout", "rearrangeWithAnimationImpl: doPageChange=$doPageChange, goUp=$goUp")
        // The bottom child is captured before the reorder moves it to the end, so it can be told
        // apart as the incoming top card.
        val topView = if (doPageChange && !goUp && childCount != 0) {
            getChildAt(0)
        } else {
            null
        }
        updateCardReferences(doPageChange, goUp)
        // Style indices come from the order after the reorder. For example, with A, B, C (C on
        // top) and goUp true, the order becomes C, A, B, so C gets 2, A gets 1 and B gets 0. With
        // goUp false it becomes B, C, A, so A (the new top) gets 0, C gets 1 and B gets 2. Without
        // a page change, C springs back to 0.
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            val styleIndex = childCount - 1 - i
            // The active-card check comes first, so with a single child that view gets the active
            // animation and its session listener.
            if (view == activeWidget) {
                Log.i("AbstractStackLayout", "rearrangeWithAnimationImpl: activeWidget=$activeWidget, styleIndex=$styleIndex")
                animateActiveWidget(view, styleIndex)
            } else if (view == topView) {
                animateNewTopWidget(view, styleIndex)
            } else {
                animateOtherWidget(view, styleIndex)
            }
        }
    }

    /**
     * 刷新缓存的卡片引用，确保 onLayout/onDraw 阶段能拿到最新的可见卡片。
     * 当子 View 顺序发生变化或需要动画时，必须在布局前重新定位这些引用。
     */
    fun refreshCardReferences() {
        // With fewer than four children, the bottom reference is the same view as an upper one.
        // For example, two children make mBottomCardView and mPreView the same view.
        if (childCount == 0) {
            mCurrentView = null
            mPreView = null
            mPrePreView = null
            mBottomCardView = null
            return
        }

        mCurrentView = getChildAt(childCount - 1)
        mPreView = if (childCount > 1) getChildAt(childCount - 2) else null
        mPrePreView = if (childCount > 2) getChildAt(childCount - 3) else null
        mBottomCardView = getChildAt(0)
    }

    /**
     * doPageChange 时更新卡片引用并重排子 View 顺序。
     *
     * @param doPageChange true 表示发生页面切换；false 表示无需重排
     * @param goUp         true 表示原最上层卡片移到 index 0（底层）；
     *                     false 表示原底层卡片移到末尾（顶层）
     */
    open fun updateCardReferences(doPageChange: Boolean, goUp: Boolean) {
        // Without a page change, only the references are refreshed and the child order stays as it
        // is.
        if (!doPageChange || childCount == 0) {
            Log.d("AbstractStackLayout", "updateCardReferences: doPageChange=false, no reorder needed")
            refreshCardReferences()
            return
        }

        if (goUp) {
            // Moves the top child to index 0, making it the bottom card. detach and attach change
            // the index without the remove/add path, so invalidate() below redraws in the new
            // order.
            getChildAt(childCount - 1)?.let { topChild ->
                detachViewFromParent(topChild)
                attachViewToParent(topChild, 0, topChild.layoutParams)
            } ?: return
        } else {
            getChildAt(0)?.let { bottomChild ->
                detachViewFromParent(bottomChild)
                // An index of -1 appends the child at the end, which makes the former bottom card
                // the top one.
                attachViewToParent(bottomChild, -1, bottomChild.layoutParams)
            } ?: return
        }

        invalidate()

        // This runs before refreshCardReferences, so an override still sees the card references
        // from before the reorder.
        onCardOrderChanged(doPageChange = true, goUp = goUp)

        refreshCardReferences()
    }

    /**
     * 动画调整当前顶部（activeWidget）的位置和样式。
     *
     * @param activeWidget 需要动画处理的当前顶部 View
     * @param styleIndex   样式索引，用于获取对应的参数策略
     */
    open fun animateActiveWidget(activeWidget: View, styleIndex: Int) {
        // Only this animation carries the session listener, so the swipe session completes or
        // cancels with the active card's release animation.
        val config = buildActiveWidgetAnimConfig()
        Folme.use(activeWidget).state().to(
            AnimState("activeWidget")
                .add(ViewProperty.ALPHA, strategy!!.getAlpha(styleIndex).toDouble())
                .add(ViewProperty.SCALE_X, strategy!!.getScale(styleIndex).toDouble())
                .add(ViewProperty.SCALE_Y, strategy!!.getScale(styleIndex).toDouble())
                .add(StackBlurColorUtil.BLUR_RADIUS, strategy!!.getBlur(styleIndex).toDouble())
                .add(
                    ViewProperty.ROTATION,
                    strategy!!.getRotation(styleIndex).toDouble()
                )
                .add(
                    ViewProperty.TRANSLATION_Y,
                    strategy!!.getTranslationY(
                        styleIndex,
                        activeWidget.measuredHeight
                    ).toDouble()
                )
                .add(
                    ViewProperty.TRANSLATION_X,
                    strategy!!.getTranslationX(styleIndex, activeWidget.measuredWidth).toDouble()
                ),
            config
        )
    }

    /**
     * 动画调整新顶部卡片的位置和样式。
     *
     * @param newTopWidget 需要动画处理的新顶部 View
     * @param styleIndex   样式索引，用于获取对应的参数策略
     */
    open fun animateNewTopWidget(newTopWidget: View, styleIndex: Int) {
        Log.d("AbstractStackLayout", "animateNewTopWidget: styleIndex=$styleIndex, speedY=$mTouchSpeedY")
        val easeSlightBounce = FolmeEase.spring(1f, 0.35f)
        // The incoming top card starts against the release motion: -mClampedSpeedY and -2×vx. This
        // makes it sweep in opposite to the card that left.
        val translateYConfig = AnimSpecialConfig().apply {
            setEase(FolmeEase.spring(0.8f, 0.35f))
            setFromSpeed(-mClampedSpeedY)
        }
        val translateXConfig = AnimSpecialConfig().apply {
            setEase(FolmeEase.spring(1f, 0.3f))
            setFromSpeed(-mTouchSpeedX * 2)
        }
        val config = AnimConfig()
            .setEase(easeSlightBounce)
            .apply {
                setSpecial(ViewProperty.TRANSLATION_Y, translateYConfig)
                setSpecial(ViewProperty.TRANSLATION_X, translateXConfig)
            }
        Folme.use(newTopWidget).state().to(
            AnimState("newTopWidget_$styleIndex")
                .add(ViewProperty.ALPHA, strategy!!.getAlpha(styleIndex).toDouble())
                .add(ViewProperty.SCALE_X, strategy!!.getScale(styleIndex).toDouble())
                .add(ViewProperty.SCALE_Y, strategy!!.getScale(styleIndex).toDouble())
                .add(
                    ViewProperty.ROTATION,
                    strategy!!.getRotation(styleIndex).toDouble()
                )
                .add(
                    ViewProperty.TRANSLATION_X,
                    strategy!!.getTranslationX(
                        styleIndex,
                        newTopWidget.measuredWidth
                    ).toDouble()
                )
                .add(
                    ViewProperty.TRANSLATION_Y,
                    strategy!!.getTranslationY(
                        styleIndex,
                        newTopWidget.measuredHeight
                    ).toDouble()
                )
                .add(StackBlurColorUtil.BLUR_RADIUS, strategy!!.getBlur(styleIndex).toDouble()),
            config
        )
    }

    /**
     * 动画调整其他卡片的位置和样式。
     *
     * @param otherView  需要动画处理的其他卡片 View
     * @param styleIndex 样式索引，用于获取对应的参数策略
     */
    open fun animateOtherWidget(otherView: View, styleIndex: Int) {
        // Other cards get no start speed and one spring for every property, so they settle without
        // inheriting the fling.
        val easeSlightSlow = FolmeEase.spring(1f, 0.28f)
        val config = AnimConfig().setEase(easeSlightSlow)
        Folme.use(otherView).state().to(
            AnimState("otherWidget_$styleIndex")
                .add(ViewProperty.ALPHA, strategy!!.getAlpha(styleIndex).toDouble())
                .add(ViewProperty.SCALE_X, strategy!!.getScale(styleIndex).toDouble())
                .add(ViewProperty.SCALE_Y, strategy!!.getScale(styleIndex).toDouble())
                .add(
                    ViewProperty.ROTATION,
                    strategy!!.getRotation(styleIndex).toDouble()
                )
                .add(
                    ViewProperty.TRANSLATION_X,
                    strategy!!.getTranslationX(
                        styleIndex,
                        otherView.measuredWidth
                    ).toDouble()
                )
                .add(
                    ViewProperty.TRANSLATION_Y,
                    strategy!!.getTranslationY(
                        styleIndex,
                        otherView.measuredHeight
                    ).toDouble()
                )
                .add(StackBlurColorUtil.BLUR_RADIUS, strategy!!.getBlur(styleIndex).toDouble()),
            config
        )
    }

    /**
     * 初始化堆叠视图的参数策略。
     *
     * @param context             上下文对象。
     * @param spanX               横向跨度。
     * @param spanY               纵向跨度。
     * @param stackType           堆叠类型。
     * @param stackExpandCallback 堆叠展开回调。
     */
    fun initStrategy(context: Context, spanX: Int, spanY: Int, stackType: StackType, stackExpandCallback: StackExpandCallback?) {
        // The strategy is chosen from the widget span. It replaces any previous one, and later
        // animations read it.
        strategy = StackParamsStrategyFactory.getStrategy(context, spanX, spanY)
        mStackType = stackType
        this.stackExpandCallback = stackExpandCallback
        // 为所有子 View 应用最小可见变化值
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            applyMinVisibleChange(child)
        }
        Log.d("AbstractStackLayout", "initStrategy: spanX=$spanX, spanY=$spanY, strategy=${strategy?.javaClass?.simpleName}")
    }


    /**
     * 处理视图跟随手指移动的效果。
     *
     * 滑动距离超过阈值且为普通堆叠时触发展开；否则调整当前顶部卡片、第二层、第三层以及底部卡片的
     * 位移、透明度、模糊等效果，实现跟手的视觉反馈。
     *
     * @param deltaY 垂直方向上的滑动距离（Y轴偏移量）。
     * @param deltaX 水平方向上的滑动距离（X轴偏移量）。
     */
    fun viewFollowHand(deltaY: Float, deltaX: Float = 0f) {
        if (strategy == null) {
            Log.e("AbstractStackLayout", "StackLoopView.viewFollowHand: stackLayoutManager is null")
            return
        }

        // Damped distances are measured against screen size, not the layout size.
        val damY = StackUtil.applyFriction(deltaY, mScreenHeight.toFloat())
        val damX = StackUtil.applyFriction(deltaX, mScreenWidth.toFloat())
        val move = sqrt((damY * damY + damX * damX).toDouble())

        val hReal = height.toFloat()
        // The expand threshold is the strategy fraction times the current layout height. For
        // example, a fraction of 0.5 and a height of 600 give 300.
        val threshold = strategy!!.getDistThreshold(context) * hReal
        // STACK_TYPE_NORMAL 下超过阈值时展开弹出层，停止跟手
        if (abs(move) > threshold && mStackType == StackType.STACK_TYPE_NORMAL) {
            // 窗口展开，停止跟手并取消所有动画
            isSwipeDetected = false
            // 取消仍处于 animating 状态的 swipe 会话
            invalidateSwipeSession()
            restoreElevation()
            mSwipeCount = 0
            StackStateManager.getInstance().stopAutoCollapseTimer(this)
            for (i in 0 until childCount) {
                // Cleaning stops and resets every child's Folme animations, including any release
                // spring still running.
                Folme.use(getChildAt(i)).clean()
            }
            stackExpandCallback?.onStackExpand()
        } else {
            // 当前卡（最顶层）：X 轴阻尼 0.15，Y 轴按 0.2 平滑阻尼
            mCurrentView?.let {
                Folme.use(it).state().to(
                    ViewProperty.TRANSLATION_X, damX * FOLLOW_HAND_DAMPING_X,
                    ViewProperty.TRANSLATION_Y, damY * StackUtil.smoothDampingForAxis(
                        deltaY,
                        FOLLOW_HAND_DAMPING_Y
                    ),
                    mFollowHandConfig
                )
            }
            // 第二层卡：位移以 0.1 的比例跟随；模糊从策略值起随移动距离增大而减弱，限制在 0..100
            mPreView?.let {
                // The second card sits at its depth-1 offset plus 0.015 of the damped X (0.15 ×
                // 0.1) and 0.1 of the damped Y. For example, strategy blur 20 and move 400 give
                // blur 19.8.
                Folme.use(it).state().to(
                    ViewProperty.TRANSLATION_X, (strategy!!.getTranslationX(1, it.measuredWidth) + damX * FOLLOW_HAND_DAMPING_X * 0.1).toFloat(),
                    ViewProperty.TRANSLATION_Y, (strategy!!.getTranslationY(1, it.measuredHeight) + damY * 0.1).toFloat(),
                    StackBlurColorUtil.BLUR_RADIUS, min(100f, max(0f, (strategy!!.getBlur(1) - move / 2000).toFloat())),
                    mFollowHandConfig
                )
            }
            // 第三层卡：位移以 0.01 的比例跟随；模糊从策略值起随移动距离增大而减弱，限制在 0..100
            mPrePreView?.let {
                // The third card barely moves (0.01 of each damped axis). Its blur drops at twice
                // the second card's rate, move/1000.
                Folme.use(it).state().to(
                    ViewProperty.TRANSLATION_X, strategy!!.getTranslationX(2, it.measuredWidth) + damX * 0.01f,
                    ViewProperty.TRANSLATION_Y, strategy!!.getTranslationY(2, it.measuredHeight) + damY * 0.01f,
                    StackBlurColorUtil.BLUR_RADIUS, min(100f, max(0f, (strategy!!.getBlur(2) - move / 1000).toFloat())),
                    mFollowHandConfig
                )
            }
            mBottomCardView?.let { bottomView ->
                // 向下滑动时底部卡片随手指逐渐显现
                if (deltaY > 0 && childCount >= 2) {
                    // The bottom card moves against the finger in both axes. Y is scaled by the
                    // strategy's bottom damping and X mirrors the top card's 0.15 factor.
                    val dampingY = -damY * strategy!!.getBottomCardDampingY()
                    val translationXValue = damX * -FOLLOW_HAND_DAMPING_X
                    // For example, height 500 and damY 100 give alpha 100/200 = 0.5, reaching 1 at
                    // damY 200. Blur is 1 - 100/500 = 0.8.
                    val alphaFactor = min(1f, abs(damY) / (height * 0.4f))
                    val blurFactor = 1f - min(1f, abs(damY) / height)
                    // With more than three children, the bottom card is not one of the three upper
                    // cards. setTo applies absolute offsets, alpha and blur at once, without
                    // easing.
                    if (childCount > 3) {
                        Folme.use(bottomView)
                            .state()
                            .setTo(
                                ViewProperty.TRANSLATION_X,
                                translationXValue,
                                ViewProperty.TRANSLATION_Y,
                                dampingY,
                                ViewProperty.ALPHA,
                                alphaFactor,
                                StackBlurColorUtil.BLUR_RADIUS,
                                blurFactor,
                                mFollowHandConfig
                            )
                    } else {
                        // With three or fewer children, the bottom card coincides with an upper
                        // card, and this target replaces the one set for it above. It keeps that
                        // card's depth offset (childCount - 1) and leaves alpha and blur
                        // unchanged.
                        Folme.use(bottomView).state().to(
                            ViewProperty.TRANSLATION_X,
                            strategy!!.getTranslationX(
                                childCount - 1,
                                bottomView.measuredWidth
                            ) + translationXValue,
                            ViewProperty.TRANSLATION_Y,
                            strategy!!.getTranslationY(
                                childCount - 1,
                                bottomView.measuredHeight
                            ) + dampingY,
                            mFollowHandConfig
                        )
                    }
                }
            }
        }
    }

    /**
     * 结束一次滑动手势：重置手势状态，并交给 [onPointerUp] 处理抬手逻辑。
     */
    private fun finishSwipeGesture() {
        // The auto-collapse timer starts only if a swipe was actually detected. A plain tap-up
        // skips it but still reaches onPointerUp.
        if (isSwipeDetected) {
            isSwipeDetected = false
            StackStateManager.getInstance().startAutoCollapseTimer(this)
        }
        // Cleared before onPointerUp so any re-entrant finish is ignored. The deltas are reset
        // only after onPointerUp has read both mDeltaY and mDeltaX.
        mActivePointerId = -1
        onPointerUp(mDeltaY)
        mDeltaY = 0f
        mDeltaX = 0f
    }
    /**
     * Animates only scale, alpha and rotation of the second and third cards to their depth values,
     * using a default config. It leaves translation and blur as they are and attaches no session
     * listener.
     */
    fun animateExpandOnSwipe() {
        if (strategy == null) return
        mPreView?.let {
            Folme.use(it).state().to(AnimState("expand_preView")
                .add(ViewProperty.SCALE_X, strategy!!.getScale(1).toDouble())
                .add(ViewProperty.SCALE_Y, strategy!!.getScale(1).toDouble())
                .add(ViewProperty.ALPHA, strategy!!.getAlpha(1).toDouble())
                .add(ViewProperty.ROTATION, strategy!!.getRotation(1).toDouble()),
                AnimConfig())
        }
        mPrePreView?.let {
            Folme.use(it).state().to(AnimState("expand_prePreView")
                .add(ViewProperty.SCALE_X, strategy!!.getScale(2).toDouble())
                .add(ViewProperty.SCALE_Y, strategy!!.getScale(2).toDouble())
                .add(ViewProperty.ALPHA, strategy!!.getAlpha(2).toDouble())
                .add(ViewProperty.ROTATION, strategy!!.getRotation(2).toDouble()),
                AnimConfig())
        }
    }


    /**
     * 当 View 附着到窗口时调用，向 StackStateManager 注册自身。
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration lets the state manager send display-state and swipe coordination back to
        // this layout.
        StackStateManager.getInstance().registerStack(this)
    }

    /**
     * 当 View 从窗口分离时调用。
     * 清理所有资源并释放不再需要的动画对象。
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The tracker is recycled without clear(); nulling it makes the next DOWN obtain a new
        // one.
        mVelocityTracker?.recycle()
        mVelocityTracker = null
        StackStateManager.getInstance().unregisterStack(this)
        // 清理所有子 View 的 Folme 动画状态
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != null) {
                // Stopping child animations here can trigger listener callbacks.
                // invalidateSwipeSession below ends any still-active session with a cancel either
                // way.
                Folme.use(child).clean()
            }
        }
        // 分离时结束任何仍处于 animating 状态的 swipe 会话
        invalidateSwipeSession()
        // 清空卡片引用
        clearCardReferences()
        Log.d("AbstractStackLayout", "onDetachedFromWindow: unregistered from StackStateManager")
    }

    companion object {
        private const val TAG = "AbstractStackLayout"

        /** Y-axis follow-hand damping factor. */
        private const val FOLLOW_HAND_DAMPING_Y = 0.2f

        /** X-axis follow-hand damping factor. */
        private const val FOLLOW_HAND_DAMPING_X = 0.15f

        const val SWIPE_ELEVATION = 100f

        const val FOLLOW_HAND_SMOOTH_EPS = 4f

        /** A new follow-hand spring config (the lazy initializer above; also `StackLayoutSupplier`'s). */
        @JvmStatic
        fun createFollowHandConfig(): AnimConfig {
            // Each call returns a new instance that starts immediately with a quick spring, suited
            // to retargeting on every MOVE.
            val config = AnimConfig()
            config.enableStartImmediately(true)
            config.setEase(FolmeEase.spring(1f, 0.12f))
            return config
        }
    }

}
