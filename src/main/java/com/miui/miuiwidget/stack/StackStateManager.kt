/*
 * Keeps one display state per registered stack layout and moves it between collapsed, expanded and
 * transitioning, with one auto-collapse timer and one transition animator per stack. registerStack
 * creates all three entries, and unregisterStack or clearAll tears them down. Swipe, long-press,
 * expand-page and app or screen events all change state through these maps and end in
 * onStateChanged, which updates the indicator and then tells the layout. A separate copy-on-write
 * set tracks which stacks are swiping, and its listeners hear only when that set turns from empty
 * to non-empty or back. The single instance comes from getInstance.
 */
package com.miui.miuiwidget.stack

import kotlin.LazyThreadSafetyMode

/**
 * 统一状态管理组件
 *
 */
class StackStateManager private constructor() {
    // 状态定义
    enum class StackDisplayState {
        COLLAPSED,     // 收缩状态（默认）
        EXPANDED,      // 展开状态
        /**
         * A stack holds this value between setState starting a collapse and the animator's
         * completion callback. onSwipeDetected treats it as interruptible.
         */
        TRANSITIONING  // 过渡动画状态（内部使用）
    }

    /**
     * Receives true when the first stack starts swiping, and false when the last one stops or when
     * every swiping stack is cleared at once.
     */
    fun interface SwipingStateListener {
        fun onSwipingStateChanged(isAnySwiping: Boolean)
    }

    /**
     * The keys are the registered stacks. setState ignores any stack missing here, and getState
     * reports COLLAPSED for it.
     */
    private val mStackStates = mutableMapOf<AbstractStackLayout, StackDisplayState>()
    private val mAutoCollapseTimers = mutableMapOf<AbstractStackLayout, AutoCollapseTimer>()
    private val mStateTransitionAnimators = mutableMapOf<AbstractStackLayout, StateTransitionAnimator>()
    /**
     * add and remove on this set return whether membership changed, and markSwiping and
     * markNotSwiping use that to fire listeners only on empty/non-empty edges.
     */
    private val mSwipingStacks = java.util.concurrent.CopyOnWriteArraySet<AbstractStackLayout>()
    private val mSwipingListeners = java.util.concurrent.CopyOnWriteArrayList<SwipingStateListener>()

    companion object {
        private const val TAG = "StackStateManager"
        // The generated getter would otherwise get the JVM name getInstance and clash with the
        // public getInstance() below.
        @get:JvmName("lazyInstance")
        private val instance: StackStateManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StackStateManager()
        }

        /**
         * 获取单例实例
         */
        fun getInstance(): StackStateManager = instance
    }

    /**
     * Sends a single false for the whole set, and only if something was swiping, so listeners
     * never get false without an earlier true.
     */
    private fun forceClearAllSwiping() {
        if (mSwipingStacks.isNotEmpty()) {
            mSwipingStacks.clear()
            for (listener in mSwipingListeners) {
                listener.onSwipingStateChanged(false)
            }
        }
    }

    /**
     * Fires false only if this stack was the last one swiping.
     */
    private fun forceClearSwiping(stackLayout: AbstractStackLayout) {
        markNotSwiping(stackLayout)
    }

    /**
     * 通知无障碍服务状态变化（当前为空实现）
     * @param stackLayout 堆叠布局实例
     * @param newState 新状态
     */
    private fun notifyAccessibilityStateChange(stackLayout: AbstractStackLayout, newState: StackDisplayState) {
    }

    /**
     * 状态变化回调，由 StackStateManager 调用，通知所有关联组件同步状态
     * @param stackLayout 堆叠布局实例
     * @param newState 新状态
     */
    private fun onStateChanged(stackLayout: AbstractStackLayout, newState: StackDisplayState) {
        android.util.Log.d(TAG, "onStateChanged: newState=$newState")

        // The indicator is updated before the stack layout hears of the new state.
        updateIndicatorVisibility(stackLayout, newState)

        notifyAccessibilityStateChange(stackLayout, newState)

        // 通知 StackLayout
        stackLayout.onDisplayStateChanged(newState)
    }

    /**
     * 根据状态自动更新指示器显示状态
     * @param stackLayout 堆叠布局实例
     * @param newState 新状态
     */
    private fun updateIndicatorVisibility(stackLayout: AbstractStackLayout, newState: StackDisplayState) {
        // A stack without an indicator skips this step, but onStateChanged still notifies its
        // layout.
        val indicator = stackLayout.getStackIndicator() ?: return

        when (newState) {
            StackDisplayState.EXPANDED -> {
                // 展开态：显示指示器
                indicator.showWithAnimation()
            }
            StackDisplayState.COLLAPSED -> {
                // 收缩态：如果指示器可见，安排自动隐藏
                if (indicator.layout().alpha > 0f) {
                    // The delay is 1500 ms.
                    indicator.scheduleAutoHide(1500L)
                }
            }
            StackDisplayState.TRANSITIONING -> {
                // 过渡中不做处理
            }
        }
    }

    fun addSwipingListener(listener: SwipingStateListener) {
        // Adding a listener twice is a no-op, so each change reaches each listener once.
        mSwipingListeners.addIfAbsent(listener)
    }

    /**
     * Timers and animations are stopped while still reachable through the maps, then the maps are
     * dropped. No stack gets onStateChanged here.
     */
    fun clearAll() {
        for (timer in mAutoCollapseTimers.values) {
            timer.stop()
        }
        for (animator in mStateTransitionAnimators.values) {
            animator.cancelCurrentAnimation()
        }
        mStackStates.clear()
        mAutoCollapseTimers.clear()
        mStateTransitionAnimators.clear()
        forceClearAllSwiping()
    }

    fun getState(stackLayout: AbstractStackLayout): StackDisplayState {
        // Unregistered stacks read as COLLAPSED.
        return mStackStates[stackLayout] ?: StackDisplayState.COLLAPSED
    }

    fun isAnySwiping(): Boolean {
        return mSwipingStacks.isNotEmpty()
    }

    /**
     * With stacks A and B swiping, removing A fires nothing and removing B fires false. Removing B
     * again returns false from remove, so nothing fires.
     */
    internal fun markNotSwiping(stackLayout: AbstractStackLayout) {
        val removed = mSwipingStacks.remove(stackLayout)
        if (removed && mSwipingStacks.isEmpty()) {
            for (listener in mSwipingListeners) {
                listener.onSwipingStateChanged(false)
            }
        }
    }

    internal fun markSwiping(stackLayout: AbstractStackLayout) {
        // Emptiness is read before the add. From empty, adding A fires true, and adding B or
        // re-adding A fires nothing.
        val wasEmpty = mSwipingStacks.isEmpty()
        val added = mSwipingStacks.add(stackLayout)
        if (added && wasEmpty) {
            for (listener in mSwipingListeners) {
                listener.onSwipingStateChanged(true)
            }
        }
    }

    /**
     * App 后台时：停止所有计时器，全部收缩
     */
    fun onAppBackground() {
        android.util.Log.d(TAG, "onAppBackground")
        // 停止所有计时器
        for (timer in mAutoCollapseTimers.values) {
            timer.stop()
        }
        // 所有堆叠收缩
        val stackList = mStackStates.keys.toList()
        for (stack in stackList) {
            // Stacks already COLLAPSED return early in setState. The others pass through
            // TRANSITIONING until their animation callback commits COLLAPSED.
            setState(stack, StackDisplayState.COLLAPSED, animate = true)
        }
    }

    /**
     * App 前台时：仅记录日志
     */
    fun onAppForeground() {
        android.util.Log.d(TAG, "onAppForeground")
    }

    /**
     * 关闭展开页时：恢复到给定的状态
     */
    fun onExpandPageClosed(stackLayout: AbstractStackLayout, previousState: StackDisplayState) {
        android.util.Log.d(TAG, "onExpandPageClosed: ${stackLayout.hashCode()}, previousState=$previousState")

        // The state is written directly, without the animator or the setState guards, so an
        // unregistered stack gains a state entry here with no timer or animator.
        mStackStates[stackLayout] = previousState
        if (previousState == StackDisplayState.EXPANDED) {
            // This restarts the timer that onExpandPageTriggered stopped, but only when EXPANDED
            // is restored.
            startAutoCollapseTimer(stackLayout)
        }

        onStateChanged(stackLayout, previousState)
    }

    /**
     * 打开展开页时
     */
    fun onExpandPageTriggered(stackLayout: AbstractStackLayout) {
        android.util.Log.d(TAG, "onExpandPageTriggered: ${stackLayout.hashCode()}")
        // Only the timer stops, and the stored state stays as it was.
        stopAutoCollapseTimer(stackLayout)
    }

    /**
     * 长按 icon 手势检测时：如果是展开态，执行收缩动画但不触发拖动
     */
    fun onLongPressDetected(stackLayout: AbstractStackLayout) {
        val currentState = getState(stackLayout)
        android.util.Log.d(TAG, "onLongPressDetected: ${stackLayout.hashCode()}, currentState=$currentState")

        // COLLAPSED and TRANSITIONING stacks are left untouched.
        if (currentState == StackDisplayState.EXPANDED) {
            // 停止自动收缩定时器
            stopAutoCollapseTimer(stackLayout)

            // 执行收缩动画
            val animator = mStateTransitionAnimators[stackLayout]
            // Without an animator the state stays EXPANDED while its timer stays stopped.
            if (animator != null) {
                animator.animateLongPressCollapse {
                    // 动画完成后只更新状态，不触发拖动
                    mStackStates.put(stackLayout, StackDisplayState.COLLAPSED)
                    onStateChanged(stackLayout, StackDisplayState.COLLAPSED)
                }
            }
        }
    }

    /**
     * 长按 icon 触发时：如果是展开态，收缩后再触发长按拖动
     *
     * @param onDragTrigger 收缩动画完成后触发的拖动回调
     */
    fun onLongPressDetectedWithDrag(stackLayout: AbstractStackLayout, onDragTrigger: Runnable) {
        val currentState = getState(stackLayout)
        // onDragTrigger is not run by this method when the stack is not EXPANDED or has no
        // animator.
        if (currentState == StackDisplayState.EXPANDED) {
            // 停止自动收缩定时器
            stopAutoCollapseTimer(stackLayout)

            // 执行收缩动画
            val animator = mStateTransitionAnimators[stackLayout]
            if (animator != null) {
                animator.animateLongPressCollapse {
                    // 动画完成后更新状态
                    mStackStates.put(stackLayout, StackDisplayState.COLLAPSED)
                    onStateChanged(stackLayout, StackDisplayState.COLLAPSED)

                    // 收缩完成后，触发原有的拖动逻辑
                    onDragTrigger.run()
                }
            }
        }
    }

    /**
     * 页面滑走时：全部收缩
     */
    fun onPageSwipeOut() {
        android.util.Log.d(TAG, "onPageSwipeOut")
        // 所有堆叠收缩（不带动画，因为页面正在滑出）
        for (stack in mStackStates.keys) {
            // animate=false is passed to animateToCollapsed, but COLLAPSED is still committed
            // through its completion callback.
            setState(stack, StackDisplayState.COLLAPSED, animate = false)
        }
    }

    /**
     * 锁屏时：重置计时
     */
    fun onScreenLock() {
        android.util.Log.d(TAG, "onScreenLock")
        // 重置所有计时器（不收缩，保持当前状态）
        for (timer in mAutoCollapseTimers.values) {
            // Every timer is reset, including those of collapsed stacks.
            timer.reset()
        }
    }

    /**
     * 解锁时：重置展开态堆叠的计时
     */
    fun onScreenUnlock() {
        android.util.Log.d(TAG, "onScreenUnlock")
        // 为所有展开态的堆叠重置计时器
        for ((stack, state) in mStackStates) {
            // Unlike onScreenLock, this resets only timers of EXPANDED stacks.
            if (state == StackDisplayState.EXPANDED) {
                mAutoCollapseTimers[stack]?.reset()
            }
        }
    }

    fun onSwipeDetected(stackLayout: AbstractStackLayout) {
        // The timer is stopped whatever the state. An already EXPANDED stack stays expanded with
        // its timer stopped, and nothing here restarts it.
        stopAutoCollapseTimer(stackLayout)
        val currentState = getState(stackLayout)
        android.util.Log.d(TAG, "onSwipeDetected: ${stackLayout.hashCode()}, currentState=$currentState")

        when {
            currentState == StackDisplayState.COLLAPSED -> {
                // EXPANDED is stored before the expand animation starts.
                mStackStates.put(stackLayout, StackDisplayState.EXPANDED)
                stackLayout.animateExpandOnSwipe()
                onStateChanged(stackLayout, StackDisplayState.EXPANDED)
            }
            currentState == StackDisplayState.EXPANDED -> {}
            currentState == StackDisplayState.TRANSITIONING -> {
                // EXPANDED is written before the animation is cancelled. Any pending setState
                // collapse callback then sees a state other than TRANSITIONING and commits
                // nothing.
                mStackStates[stackLayout] = StackDisplayState.EXPANDED
                val animator = mStateTransitionAnimators[stackLayout]
                if (animator != null) {
                    animator.cancelCurrentAnimation()
                }
                stackLayout.animateExpandOnSwipe()
                onStateChanged(stackLayout, StackDisplayState.EXPANDED)
            }
        }
    }

    fun registerStack(stackLayout: AbstractStackLayout) {
        // 先注销已有的（如果存在），避免重复注册时泄漏资源
        unregisterStack(stackLayout)

        mStackStates[stackLayout] = StackDisplayState.COLLAPSED
        // The timer is given this manager as well as the layout.
        mAutoCollapseTimers[stackLayout] = AutoCollapseTimer(stackLayout, this)
        mStateTransitionAnimators[stackLayout] = StateTransitionAnimator(stackLayout)

        // 延迟应用收缩态，等布局稳定后
        stackLayout.post(Runnable {
            mStateTransitionAnimators[stackLayout]?.applyCollapsedStateDirectly()
        })
    }

    fun removeSwipingListener(listener: SwipingStateListener) {
        mSwipingListeners.remove(listener)
    }

    fun resetAutoCollapseTimer(stackLayout: AbstractStackLayout) {
        mAutoCollapseTimers[stackLayout]?.let { it.reset() }
    }

    fun setState(stackLayout: AbstractStackLayout, newState: StackDisplayState, animate: Boolean = true) {
        val currentState = mStackStates[stackLayout]
        // Unregistered stacks and requests for the current state return at once. A COLLAPSED
        // request while the stack is TRANSITIONING still proceeds.
        if (currentState == null || currentState == newState) {
            return
        }

        // The stack is marked TRANSITIONING before any animation starts.
        mStackStates[stackLayout] = StackDisplayState.TRANSITIONING
        val animator = mStateTransitionAnimators[stackLayout]
        if (animator == null) {
            return
        }

        when (newState) {
            StackDisplayState.COLLAPSED -> {
                // 通过 StateTransitionAnimator 执行动画，完成后仍处于过渡态时才提交收缩态
                animator.animateToCollapsed(animate) {
                    // If a swipe switched the state to EXPANDED during the animation, this
                    // callback leaves it EXPANDED.
                    if (mStackStates[stackLayout] == StackDisplayState.TRANSITIONING) {
                        mStackStates.put(stackLayout, StackDisplayState.COLLAPSED)
                        onStateChanged(stackLayout, newState)
                    }
                }
            }
            StackDisplayState.EXPANDED -> {
                // Expanding is immediate, with no animator call, and the auto-collapse timer
                // starts after listeners are notified.
                mStackStates.put(stackLayout, StackDisplayState.EXPANDED)
                onStateChanged(stackLayout, StackDisplayState.EXPANDED)
                startAutoCollapseTimer(stackLayout)
            }
            StackDisplayState.TRANSITIONING -> {
                android.util.Log.w(TAG, "Cannot set state to TRANSITIONING directly")
            }
        }
    }

    fun stackIsInExpanded(stackLayout: AbstractStackLayout): Boolean {
        val state = getState(stackLayout)
        return state == StackDisplayState.EXPANDED
    }

    /**
     * 手动启动计时器
     */
    fun startAutoCollapseTimer(stackLayout: AbstractStackLayout) {
        mAutoCollapseTimers[stackLayout]?.let {
            it.start()
        }
    }

    /**
     * 手动停止计时器
     */
    fun stopAutoCollapseTimer(stackLayout: AbstractStackLayout) {
        mAutoCollapseTimers[stackLayout]?.let {
            it.stop()
        }
    }

    /**
     * 取消注册堆叠
     */
    fun unregisterStack(stackLayout: AbstractStackLayout) {
        android.util.Log.d(TAG, "unregisterStack: ${stackLayout.hashCode()}")
        // The timer and animator are stopped while they can still be found, then removed from the
        // maps.
        mAutoCollapseTimers[stackLayout]?.let { it.stop() }
        mStateTransitionAnimators[stackLayout]?.let { it.cancelCurrentAnimation() }
        mStackStates.remove(stackLayout)
        mAutoCollapseTimers.remove(stackLayout)
        mStateTransitionAnimators.remove(stackLayout)
        // This drops the stack's swiping mark, which fires false if it was the last one swiping.
        forceClearSwiping(stackLayout)
    }
}
