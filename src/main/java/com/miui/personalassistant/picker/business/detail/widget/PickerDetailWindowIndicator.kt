/*
 * Draws one dot per page in a row that is wider than the view, showing a window of visibleCount
 * dots and sliding the row sideways with Folme springs as the selection moves. setData sets the
 * dot count and places the window. setSelected, called directly or from the ViewPager2 callback,
 * moves the highlight. Both go through updateDisplay, which takes the window bounds and each dot's
 * scale and alpha from DetailIndicatorCalculator and then sets or animates them.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.StateSet
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DisplayUtil
import miuix.animation.Folme
import miuix.animation.FolmeEase
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.property.ViewProperty
import kotlin.jvm.JvmOverloads

/**
 * 窗口化指示器 - 基于 ViewPager2
 *
 * 视觉设计:
 * - 一次只全量显示 visibleCount 个 (默认7个)
 * - 焦点 Item 滑动到窗口边缘时, 窗口才跟着滚动
 * - 根据当前选中的下标决定高亮Item位置
 *
 * 自带 PageChangeCallback, 可通过 [attachToViewPager2] 一键绑定
 */
class PickerDetailWindowIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "PickerDetailWindowIndicator"
        private const val DEFAULT_VISIBLE_COUNT = 7
    }

    private val visibleCount = DEFAULT_VISIBLE_COUNT
    private val dotSize: Int = resources.getDimensionPixelSize(R.dimen.pa_picker_detail_indicator_dot_size)
    private val dotGap: Int = resources.getDimensionPixelSize(R.dimen.pa_picker_detail_indicator_dot_gap)
    /**
     * Distance from one dot to the next, because every dot carries a dotGap end margin; for
     * example, size 6 and gap 4 give 10 px.
     */
    private val pointStep = (dotSize + dotGap).toFloat()

    private val dotContainer: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Stays -1 until setData or the first setSelected; because -1 is never a valid index, the
     * first setSelected with any valid position goes through.
     */
    private var selectedPosition = -1

    /**
     * Index of the first dot in the window, kept between updates so the calculator can move the
     * window from its last place.
     */
    private var windowStart = 0

    /**
     * True only during the updateDisplay run of a setSelected whose jump the calculator flags; it
     * chooses the spring settings.
     */
    private var isCrossJump = false

    @ColorInt
    private var highlightColor = ContextCompat.getColor(context, R.color.pa_text_color_light_black_80_night_white_80)
    @ColorInt
    private var normalColor = ContextCompat.getColor(context, R.color.pa_text_color_light_black_30_night_white_30)

    private var attachedViewPager: ViewPager2? = null
    private var descriptionProvider: ((Int, Int) -> String)? = null

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            setSelected(position, animate = true)
        }
    }

    /**
     * Width of visibleCount steps, trailing gap included; with a 10 px step this is 70 px.
     */
    private val windowWidthPx: Int = (visibleCount * pointStep).toInt()

    init {
        addView(dotContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        clipChildren = true
        // With the bounds outline and clipToOutline, dots slid past the edges are cut off at the
        // view's bounds.
        outlineProvider = ViewOutlineProvider.BOUNDS
        clipToOutline = true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with unspecified width so the row keeps the full width of all its
        // dots. The view's own width is then forced to the window plus padding.
        super.onMeasure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightMeasureSpec)
        val width = windowWidthPx + paddingLeft + paddingRight
        setMeasuredDimension(width, measuredHeight)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregisters from the pager so it stops calling into a detached view, then stops the dot
        // and row animations; any error there is only logged.
        detachViewPager()
        try {
            Folme.use(dotContainer).cancel()
            for (i in 0 until dotContainer.childCount) {
                dotContainer.getChildAt(i)?.let { Folme.use(it).cancel() }
            }
        } catch (e: Exception) {
            Log.e(TAG, "cancel folme fallback: ${e.message}")
        }
    }

    fun attachToViewPager2(viewPager2: ViewPager2) {
        // Drops any earlier pager first, so the callback is registered on only one pager at a
        // time.
        detachViewPager()
        attachedViewPager = viewPager2
        viewPager2.registerOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * The provider receives the 1-based selected position and the total count, and returns the
     * content description.
     */
    fun setAccessibilityDescriptionProvider(provider: (Int, Int) -> String) {
        this.descriptionProvider = provider
    }

    fun setData(totalCount: Int, selectedPosition: Int, animate: Boolean) {
        // The dots must exist before updateDisplay, which reads the count from the container's
        // children.
        syncDots(totalCount)
        isCrossJump = false
        // With no dots the range collapses to 0..0, so the position becomes 0. updateDisplay then
        // returns at once and no description is set.
        this.selectedPosition = selectedPosition.coerceIn(0, (totalCount - 1).coerceAtLeast(0))
        windowStart = initialWindowStart(totalCount, this.selectedPosition)
        updateDisplay(animate)
        updateAccessibility(totalCount)
    }

    fun setSelected(position: Int, animate: Boolean) {
        val totalCount = dotContainer.childCount
        // Out-of-range positions and the current position are ignored, so a repeated page callback
        // does nothing.
        if (position in 0 until totalCount && position != selectedPosition) {
            // Computed before selectedPosition changes, because the calculator needs the old
            // position.
            isCrossJump = DetailIndicatorCalculator.isCrossJump(selectedPosition, position, totalCount)
            this.selectedPosition = position
            updateDisplay(animate)
            isCrossJump = false
            updateAccessibility(totalCount)
        }
    }

    /**
     * Each state drawable fixes its colours when it is built, so existing dots get new drawables.
     */
    fun setDotColor(@ColorInt highlightColor: Int, @ColorInt normalColor: Int) {
        this.highlightColor = highlightColor
        this.normalColor = normalColor
        for (i in 0 until dotContainer.childCount) {
            dotContainer.getChildAt(i)?.background = createSelectorDrawable()
        }
    }

    private fun detachViewPager() {
        attachedViewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        attachedViewPager = null
    }

    private fun initialWindowStart(totalCount: Int, selectedPosition: Int): Int {
        if (totalCount <= visibleCount) return 0
        // Keeps one dot ahead of the selection in view where possible. For example, with 10 dots
        // and position 5 selected, 4 is clamped to 0..3, giving 3, so dots 3 to 9 show; selecting
        // 0 gives 0.
        return (selectedPosition - 1).coerceIn(0, totalCount - visibleCount)
    }

    private fun updateDisplay(animate: Boolean) {
        val totalCount = dotContainer.childCount
        if (totalCount == 0) return

        val window = DetailIndicatorCalculator.calculateWindowEdgeTriggered(
            totalCount,
            selectedPosition,
            visibleCount,
            windowStart
        )
        // window[0] and window[1] are the first and last dots inside the window, both inclusive,
        // as the outside test below assumes.
        windowStart = window[0]
        val windowEnd = window[1]

        for (i in 0 until totalCount) {
            val dot = dotContainer.getChildAt(i) ?: continue
            dot.isSelected = i == selectedPosition

            val targetScale = DetailIndicatorCalculator.calculateTargetScale(
                i, windowStart, windowEnd, totalCount, selectedPosition, visibleCount
            )
            val targetAlpha = DetailIndicatorCalculator.calculateTargetAlpha(
                i, windowStart, windowEnd, selectedPosition
            )
            // Passed to animateDot as shouldAdjustAlpha, so on a cross jump only dots outside the
            // window get the separate alpha spring.
            val outsideWindow = i < windowStart || i > windowEnd

            if (animate) {
                animateDot(dot, targetScale, targetAlpha, isCrossJump, outsideWindow)
            } else {
                dot.scaleX = targetScale
                dot.scaleY = targetScale
                dot.alpha = targetAlpha
            }
        }

        var translationOffset =
            DetailIndicatorCalculator.calculateTranslationOffset(windowStart, pointStep, totalCount, visibleCount)
        if (DisplayUtil.isRtl(resources)) translationOffset = -translationOffset
        if (animate) animateContainerTranslation(translationOffset, isCrossJump)
        else dotContainer.translationX = translationOffset
    }

    private fun animateDot(
        dot: View, targetScale: Float, targetAlpha: Float, isCrossJump: Boolean, shouldAdjustAlpha: Boolean
    ) {
        try {
            val toState = AnimState("dotState")
                .add(ViewProperty.SCALE_X, targetScale)
                .add(ViewProperty.SCALE_Y, targetScale)
                .add(ViewProperty.ALPHA, targetAlpha)

            val config = AnimConfig()
            // On a cross jump, dots outside the window fade on a spring with 0.15 while scale
            // keeps 0.30; every other case uses 0.3 for all properties.
            if (isCrossJump && shouldAdjustAlpha) {
                config.setEase(FolmeEase.spring(1f, 0.30f))
                config.setSpecial(ViewProperty.ALPHA, FolmeEase.spring(1f, 0.15f))
            } else {
                config.setEase(FolmeEase.spring(1f, 0.3f))
            }

            Folme.useAt(dot).state().to(toState, config)
        } catch (e: Exception) {
            // If Folme fails, the target values are set directly, so the dot still ends in its
            // final state.
            Log.w(TAG, "animateDot fallback: ${e.message}")
            dot.scaleX = targetScale
            dot.scaleY = targetScale
            dot.alpha = targetAlpha
        }
    }

    private fun animateContainerTranslation(targetTranslateX: Float, isCrossJump: Boolean) {
        try {
            val toState = AnimState("containerTranslation").add(ViewProperty.TRANSLATION_X, targetTranslateX)

            val config = AnimConfig()
            if (isCrossJump) {
                config.setEase(FolmeEase.spring(0.9f, 0.30f))
            } else {
                config.setEase(FolmeEase.spring(1f, 0.35f))
            }

            Folme.useAt(dotContainer).state().to(toState, config)
        } catch (e: Exception) {
            Log.e(TAG, "animateContainerTranslation fallback: ${e.message}")
            dotContainer.translationX = targetTranslateX
        }
    }

    private fun syncDots(requestedCount: Int) {
        // Negative counts act as zero. Existing dots are kept, and only the difference is added or
        // removed.
        val totalCount = requestedCount.coerceAtLeast(0)
        val currentCount = dotContainer.childCount
        if (totalCount > currentCount) {
            repeat(totalCount - currentCount) { dotContainer.addView(createDot()) }
        } else if (totalCount < currentCount) {
            // Removing from the last index down keeps the remaining indices valid while the loop
            // runs.
            for (index in currentCount - 1 downTo totalCount) dotContainer.removeViewAt(index)
        }
    }

    private fun createDot(): View {
        return View(context).apply {
            // The end margin on every dot, including the last one, is what pointStep and
            // windowWidthPx rely on.
            layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply { marginEnd = dotGap }
            background = createSelectorDrawable()
            isFocusable = false
        }
    }

    private fun createSelectorDrawable(): StateListDrawable = StateListDrawable().apply {
        // A StateListDrawable uses the first state that matches, so the selected entry must come
        // before the wildcard, which matches everything.
        addState(intArrayOf(android.R.attr.state_selected), createOvalDrawable(highlightColor))
        addState(StateSet.WILD_CARD, createOvalDrawable(normalColor))
    }

    private fun createOvalDrawable(@ColorInt color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    private fun updateAccessibility(totalCount: Int) {
        val provider = descriptionProvider ?: return
        if (selectedPosition !in 0 until totalCount) return
        contentDescription = provider.invoke(selectedPosition + 1, totalCount)
    }
}
