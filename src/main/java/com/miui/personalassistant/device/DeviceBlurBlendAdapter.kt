/*
 * Drives the overlay window's background blur and tint while it is shown, scrolled and hidden,
 * choosing per device between view blur, window blur, a black alpha fill or nothing.
 * updateBlurState picks the BlurState and the maximum radius. When that choice changes,
 * onBlurStrategyChanged removes the old effect and, if the window is showing and resumed, applies
 * the new one. The lifecycle callbacks and onScroll then all go through blurBackground, which
 * dispatches on mBlurState. The flags mInitViewParams, mForceEnablePassBlur and
 * mSuppressForcePassBlur are shared across these calls; setViewParams can downgrade the state to
 * BLUR_WINDOW, so callers recheck isViewBlur after it.
 */
package com.miui.personalassistant.device

import android.graphics.Color
import android.graphics.Point
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.FloatRange
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.core.view.AssistContentView
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.homepage.utils.GlassEffectUtil
import com.miui.personalassistant.homepage.utils.ViewBlurUtils
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ReflectUtils
import app.homeheader.HomeHeaderBlurUtil
import app.async.MaterialStyleChecker
import miui.os.Build
import miuix.core.util.m_2
import miuix.core.util.s_2
import kotlin.math.max

/**
 * 设备适配器中模糊与补色的实现
 */
abstract class DeviceBlurBlendAdapter(context: AssistantOverlayWindow) : DeviceAdapter(context) {

    /**
     * 白板默认起始值
     */
    var START_COLOR: Int = 0x00000000
        private set

    /**
     * 白板默认终点值
     */
    val END_COLOR: Int = Color.parseColor("#66000000")

    /**
     * 模糊满程
     */
    var maxBlurRadius: Float = 100f

    /**
     * 当前的模糊值
     */
    var currentBlurRadius = 0

    /**
     * 是否添加了白板
     */
    var hasBlendColor = false

    private val logTag = TAG

    /**
     * 当前是否强制开启 PassBlur 来实现 view 模糊，初始为 false，
     * 在 [updateBlurState] 中根据设备能力决定。
     */
    private var mForceEnablePassBlur = false

    /**
     * 是否已抑制强制 PassBlur（改用 window 模糊维持效果），
     * 阻止 [onResume] 重新设置 view 模糊参数。
     * 在 [onEnter]、[initBlurParams] 或 [onBlurStrategyChanged] 时重置。
     */
    private var mSuppressForcePassBlur = false

    /**
     * Set by onLeave so that repeated onLeave calls do nothing. Only initBlurParams clears it, so
     * onEnter alone does not re-arm onLeave.
     */
    private var isOnLeaveCalled = false

    /**
     * 标识 [setViewParams] 是否已成功调用（即 blurMode、PassBlur 等配置已生效）。
     * 用于 [onResume]、[onScroll] 和 [blurView] 中补设 view 模糊参数。
     */
    private var mInitViewParams = false

    /**
     * 是否可以强制开启 PassBlur 作为 view 模糊的兜底（平板设备）
     */
    private fun canForceEnableViewBlur(): Boolean {
        // True only on a pad display whose device supports background blur while DeviceUtil2
        // reports it as not enabled; updateBlurState then keeps BLUR_VIEW by forcing PassBlur.
        return DeviceUtil2.isPadDisplay()
                && DeviceUtil2.backgroundBlurSupported
                && !DeviceUtil2.isBackgroundBlurEnabled(mOverlay)
    }

    /**
     * 真实的计算进度值
     *
     * @param progress 源进度值
     * 真实进度是减去偏移值后的进度值，0 - 1
     */
    private fun getRealProgress(@FloatRange(from = 0.0, to = 1.0) progress: Float): Float {
        // Maps the part of progress above the offset onto 0..1. With offset 0.5, progress 0.75
        // gives 0.25 / 0.5 = 0.5, and any progress up to 0.5 gives 0. With offset 0, progress
        // passes through unchanged.
        var scaled = max(0f, progress - windowScrollProgressOffset) /
                (1f - windowScrollProgressOffset)

        // 对 <0 和 >1 的情况进行处理
        scaled = when {
            // Clamps input outside 0..1; for example, progress 1.2 with offset 0 yields 1.
            scaled < 0 -> 0f
            scaled > 1 -> 1f
            else -> scaled
        }
        return scaled
    }

    /**
     * 是否使用新的模糊策略
     */
    private fun needBlur(): Boolean {
        // Requires both header blur support and a launcher pane version of 2 or more; otherwise
        // updateBlurState uses the legacy rules.
        return HomeHeaderBlurUtil.supportBlur && LauncherPaneVersion.getVersion() >= 2
    }

    /**
     * 模糊策略变化时，清除旧模糊实现生效的数据，窗口可见时应用新的模糊实现
     * see [setViewParams]
     */
    private fun onBlurStrategyChanged(oldBlurState: BlurState) {
        Log.i(logTag, "onBlurStrategyChanged old = $oldBlurState, initViewParams = $mInitViewParams")
        // Read with safe calls, so a missing window skips only the view reset below.
        val decorView = mOverlay.window?.decorView
        // 清除旧模糊实现生效的数据
        when (oldBlurState) {
            // 清除视图的模糊
            BlurState.BLUR_VIEW -> {
                // View blur is undone only if setViewParams had applied it.
                if (mInitViewParams) {
                    decorView?.let { view ->
                        HomeHeaderBlurUtil.resetViewBlur(view)
                    }
                }
            }
            // 清除window的模糊和补色
            BlurState.BLUR_WINDOW -> {
                blurOverlayWindow(0f)
                blendColorOverlayWindow(0f)
            }

            else -> {}
        }
        // 抑制强制 PassBlur 期间设置过 window 模糊和补色，这里一并清除
        if (mSuppressForcePassBlur) {
            blurOverlayWindow(0f)
            blendColorOverlayWindow(0f)
            mSuppressForcePassBlur = false
        }
        // Cleared so that the next path needing view blur calls setViewParams again under the new
        // strategy.
        mInitViewParams = false

        // 应用新模糊实现生效的数据
        val overlayWindow = mOverlay
        // While the overlay is hidden or paused, the new strategy waits for a later onEnter,
        // onResume or initBlurParams.
        if (overlayWindow.showing && overlayWindow.isResumed) {
            Log.i(logTag, "onBlurStrategyChanged apply now, state = $mBlurState")
            // The new strategy starts at full strength, matching a fully shown overlay.
            currentBlurRadius = maxBlurRadius.toInt()
            // 切到 view 模式时先设置 view 的模糊参数
            if (isViewBlur()) {
                // This may fall back to BLUR_WINDOW, which the blurBackground call below then
                // follows.
                setViewParams()
            }
            // blurBackground 内部根据当前状态选择正确的模糊路径
            blurBackground(1f)
        }
    }

    /**
     * 重置背景
     */
    private fun resetBackground() {
        // Removes every effect this class can set (window blur and tint, forced PassBlur if on,
        // view blur), so a non-blur state starts from nothing.
        mInitViewParams = false
        blurOverlayWindow(0f)
        blendColorOverlayWindow(0f)
        if (mForceEnablePassBlur) {
            ViewBlurUtils.setPassBlurForced(mOverlay.window.decorView, false)
            ViewBlurUtils.setPassWindowBlurEnabled(mOverlay.window.decorView, false)
        }
        HomeHeaderBlurUtil.resetViewBlur(mOverlay.window.decorView)
    }

    /**
     * 重置和设置窗口白板
     */
    fun blendColorOverlayWindow(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // hasBlendColor is shared with blendViewColor. A progress of 0 clears the tint only if one
        // was set, so repeated zero calls do nothing.
        if (progress > 0) {
            hasBlendColor = true
            WindowBlurBlendColorUtil.setWindowBlendColor(
                mOverlay.window, WindowBlurBlendColorUtil.createDefaultBlendLayers(progress)
            )
        } else if (hasBlendColor) {
            WindowBlurBlendColorUtil.clearWindowBlendColor(mOverlay.window)
            hasBlendColor = false
        }
    }

    /**
     * 设置view模式白板
     */
    fun blendViewColor(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // To clear, folded large screens call s_2.b on the decor view; other devices set null
        // blend colors.
        if (progress > 0) {
            hasBlendColor = true
            setBlendColorView(progress)
        } else if (hasBlendColor) {
            val decorView = mOverlay.window.decorView
            if (DeviceUtil2.isFoldedLargeScreen()) {
                s_2.b(decorView)
            } else {
                ViewBlurUtils.setBackgroundBlendColors(decorView, null)
            }
            hasBlendColor = false
        }
    }

    /**
     * 维护的模糊入口
     */
    fun blurBackground(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // BLUR_NONE and any unexpected state fall through to blackAlpha, so the decor view still
        // gets a progress-based color.
        when {
            isViewBlur() -> {
                blurView(progress)
                // blurView may call setViewParams, which can switch the state to BLUR_WINDOW. This
                // recheck then reruns blurBackground so the window path applies instead of a view
                // tint.
                if (isViewBlur()) blendViewColor(progress) else blurBackground(progress)
            }

            isWindowBlur() -> {
                // The window path uses currentBlurRadius rather than progress, so callers set the
                // radius first, as onEnter and onScroll do.
                blurOverlayWindow(currentBlurRadius.toFloat())
                blendColorOverlayWindow(progress)
            }

            isBlackAlpha() -> blackAlpha(progress)
            else -> {
                AppLogger.i(logTag, "bg blur state = ${mBlurState}")
                blackAlpha(progress)
            }
        }
    }

    /**
     * 按进度设置view的模糊半径和模糊比例
     */
    fun blurView(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // Reapplies view parameters that a lifecycle step cleared. Returning when the state is no
        // longer BLUR_VIEW avoids setting view blur after a fallback.
        if (!mInitViewParams) {
            Log.w(logTag, "blurView: mInitViewParams=false, re-setViewParams to recover blurMode, progress = $progress")
            setViewParams()
            if (!isViewBlur()) {
                return
            }
        }
        val decorView = mOverlay.window.decorView
        // The radius scales linearly: max 100 and progress 0.4 give 40. The scale ratio, set by
        // reflection, rises from 0 to 0.15 at full progress.
        val radius = maxBlurRadius * progress
        ViewBlurUtils.setBackgroundBlurRadius(radius.toInt(), decorView)
        ReflectUtils.invokeCachedMethod<Any>(
            View::class.java, decorView,
            "setMiBackgroundBlurScaleRatio", Void.TYPE, arrayOf(Float::class.javaPrimitiveType), 0.15f * progress
        )
    }

    /**
     * 白板
     */
    private fun setBlendColorView(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        // Progress becomes the alpha byte of both colors: 0.5 gives alpha 127, so the dark color
        // is 0x7F828282.
        val alpha = (progress * 255).toInt().coerceIn(0, 255)
        val darkBlendColor = (alpha shl 24) or 0x828282
        val lightBlendColor = (alpha shl 24) or 0x1acc00
        val startColor = Point(darkBlendColor, 100)
        val endColor = Point(lightBlendColor, 106)

        val list: MutableList<Point> = ArrayList()
        list.add(startColor)
        list.add(endColor)
        ViewBlurUtils.setBackgroundBlendColors(mOverlay.window.decorView, ArrayList(list))
    }

    /**
     * 按进度设置窗口的背景颜色
     */
    private fun blackAlpha(progress: Float) {
        // The color for this progress comes from WindowBlurBlendColorUtil and replaces the decor
        // view background.
        val color = WindowBlurBlendColorUtil.calcWindowDefaultColor(progress)
        mOverlay.window.decorView.setBackgroundColor(color)
    }

    /**
     * 模糊窗体背景毛玻璃
     */
    fun blurOverlayWindow(radius: Float) {
        // Negative radii are ignored. A radius of 0 is passed through, which is how the other
        // methods remove window blur.
        if (radius < 0) {
            return
        }
        WindowBlurBlendColorUtil.setWindowBlurRadius(mOverlay.window, radius.toInt())
    }

    /**
     * 设置View的基础属性
     */
    private fun setViewParams() {
        // Set first, and reset below if forcing PassBlur fails.
        mInitViewParams = true

        ViewBlurUtils.setBackgroundBlurMode(1, mOverlay.window.decorView)
        ViewBlurUtils.setViewBlurMode(mOverlay.window.decorView, 1)

        // 强制开启 PassBlur 失败时回退到 window 模糊
        if (mForceEnablePassBlur && !ViewBlurUtils.setPassBlurForced(mOverlay.window.decorView, true)) {
            Log.i(logTag, "setForceEnablePassBlur failed, fallback to BLUR_WINDOW")
            mForceEnablePassBlur = false
            // This downgrade is why callers recheck isViewBlur after setViewParams.
            mBlurState = BlurState.BLUR_WINDOW
            mInitViewParams = false
            return
        }
        ViewBlurUtils.setPassWindowBlurEnabled(mOverlay.window.decorView, true)
        ReflectUtils.invokeCachedMethod<Any>(
            View::class.java, mOverlay.window.decorView,
            "disableMiBackgroundContainBelow", Void.TYPE,
            arrayOf(java.lang.Boolean.TYPE),
            true
        )
        Log.i(logTag, "setViewParams done, blurMode reset to 1, forceEnablePassBlur = $mForceEnablePassBlur")
    }

    /**
     * Mirrors the current state onto the content view's scroll container. Outside BLUR_VIEW its
     * blur mode and radius are zeroed. In BLUR_VIEW it gets mode 1 and radius 150, plus glass
     * token values (defaults 36 and 500) when the material style check and m_2.f() both pass. Does
     * nothing without a content view or scroll view.
     */
    private fun syncSharedBlurContainer() {
        mContentView?.getScrollView()?.let { container ->
            if (!isViewBlur()) {
                ViewBlurUtils.setBackgroundBlurMode(0, container)
                ViewBlurUtils.setBackgroundBlurRadius(0, container)
                s_2.r(0, 0, container)
                return
            }

            // view 模糊时共享容器也开启模糊，支持时使用玻璃效果 token 中的参数
            ViewBlurUtils.setBackgroundBlurMode(1, container)
            ViewBlurUtils.setBackgroundBlurRadius(150, container)
            if (MaterialStyleChecker.isMaterialStyleEnabled() && m_2.f()) {
                val glassBlur = GlassEffectUtil.getGlassToken()?.i
                s_2.r(
                    glassBlur?.a ?: 36,
                    glassBlur?.b ?: 500,
                    container
                )
            }
        }
    }

    /**
     * 初始化模糊参数
     */
    override fun initBlurParams() {
        Log.i(logTag, "initBlurParams state = ${mBlurState}")
        // 重置 onLeave 去重标志
        isOnLeaveCalled = false
        // 重置抑制标志
        mSuppressForcePassBlur = false
        // Cleared here and in onEnter, set by onLeave.
        WidgetBackgroundBlurManager.invisible = false
        if (isBlur()) {
            if (isViewBlur()) {
                // Window blur and tint are removed first so that only the view path stays active.
                blurOverlayWindow(0f)
                blendColorOverlayWindow(0f)
                setViewParams()
            } else {
                mInitViewParams = false
                // Window blur is in use, so any leftover view blur is removed.
                HomeHeaderBlurUtil.resetViewBlur(mOverlay.window.decorView)
                if (isOldPadBlur()) {
                    blurBackground(currentBlurRadius.toFloat())
                }
            }
        } else {
            // Neither blur path applies, so every effect is removed before the state-specific
            // handling.
            resetBackground()
            // BLUR_BLACK sets nothing here; BLUR_NONE gets the color blackAlpha computes for
            // progress 0.
            if (isBlackAlpha()) {
                Log.i(logTag, "isBlackAlpha")
            } else if (isNoneBlur()) {
                Log.i(logTag, "no blur")
                blackAlpha(0f)
            } else {
                Log.i(logTag, "unknown state = $mBlurState")
            }
        }
        syncSharedBlurContainer()

        // 刷新所有注册的背景模糊视图
        run {
            // Observers are held as references. Entries whose target is gone, or which expose no
            // background blur view, are skipped; the rest are refreshed for the new state.
            val observers = WidgetBackgroundBlurManager.observers
            Log.i("WidgetBackgroundBlurManager", "refreshAllBlur: observers.size=${observers.size}")
            observers.forEach { ref ->
                val target = ref.get() ?: return@forEach
                val backgroundBlurView = target.getTargetBackgroundBlurView() ?: return@forEach
                WidgetBackgroundBlurManager.updateBlur(backgroundBlurView)
            }
        }
    }

    /**
     * 初始化
     */
    override fun initialize(view: AssistContentView?) {
        super.initialize(view)
        updateBlurState()
    }

    override fun onResume() {
        super.onResume()
        Log.i(logTag, "onResume: ")
        // 兼容的模糊方案
        if (needCompatibleBlur()) {
            blurBackground(1f)
            return
        }
        // view 配置尚未初始化或被重置时恢复，已抑制强制 PassBlur 时跳过
        if (isViewBlur() && !mInitViewParams && !mSuppressForcePassBlur) {
            setViewParams()
            blurBackground(1f)
        }
    }

    override fun onEnter(enter: Boolean) {
        Log.i(logTag, "onEnter mCurrentBlurRadius = $currentBlurRadius , state = ${mBlurState}")
        // Entering marks widget backgrounds visible and ends any PassBlur suppression, then shows
        // full blur.
        WidgetBackgroundBlurManager.invisible = false
        mSuppressForcePassBlur = false
        // 恢复为满模糊
        currentBlurRadius = maxBlurRadius.toInt()
        blurBackground(1f)
    }

    /**
     * 退出时的回调
     */
    override fun onLeave() {
        if (isOnLeaveCalled) {
            return
        }
        when {
            isViewBlur() -> {
                // Cleared so that the next onResume, onScroll or blurView reapplies view
                // parameters.
                mInitViewParams = false
                if (mForceEnablePassBlur) {
                    // Only the force flag is turned off. PassWindowBlur stays enabled until
                    // resetBackground or onDetachedFromWindow.
                    ViewBlurUtils.setPassBlurForced(mOverlay.window.decorView, false)
                }
                // 抑制强制 PassBlur 期间设置过 window 模糊和补色，这里清除
                if (mSuppressForcePassBlur) {
                    blurOverlayWindow(0f)
                    blendColorOverlayWindow(0f)
                }
                HomeHeaderBlurUtil.resetViewBlur(mOverlay.window.decorView)
            }

            isWindowBlur() -> {
                blurOverlayWindow(0f)
                blendColorOverlayWindow(0f)
            }
            else -> {
                Log.i(logTag, "onLeave state = ${mBlurState}")
            }
        }
        // Widget backgrounds stay marked hidden until initBlurParams or onEnter clears the flag.
        WidgetBackgroundBlurManager.invisible = true
        isOnLeaveCalled = true
    }

    override fun onPause() {
    }

    /**
     * 从窗口分离时清除 view 模糊相关配置
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mForceEnablePassBlur) {
            ViewBlurUtils.setPassBlurForced(mOverlay.window.decorView, false)
            ViewBlurUtils.setPassWindowBlurEnabled(mOverlay.window.decorView, false)
        }
        Log.i(logTag, "onDetachedFromWindow: reset mInitViewParams(was $mInitViewParams) -> false, state = $mBlurState, forceEnablePassBlur = $mForceEnablePassBlur")
        // Forces the view parameters to be reapplied after the window is attached again.
        mInitViewParams = false
        if (!isViewBlur()) {
            // Outside view blur, the widget container blur set by updateBlurState is cleared.
            mContentView?.let { WidgetBackgroundBlurManager.clearContainerBlur(it) }
        }
    }

    override fun onDestroy() {
    }

    override fun onStop() {
    }

    override fun onStart() {
    }

    /**
     * 每个适配器的模糊进度偏移
     */
    @get:FloatRange(from = 0.0, to = 1.0)
    abstract val windowScrollProgressOffset: Float

    fun isWindowBlur(): Boolean = mBlurState == BlurState.BLUR_WINDOW

    fun isViewBlur(): Boolean = mBlurState == BlurState.BLUR_VIEW

    /**
     * 不使用新的模糊策略，且在大屏的折叠设备上
     */
    fun isOldPadBlur(): Boolean {
        // Applies only under the legacy rules (needBlur false), on a foldable device with a large
        // screen.
        return !needBlur() && DeviceUtil2.isFoldableDevice() && DeviceUtil2.isLargeScreen()
    }

    /**
     * 需要兼容模糊时，按目标值设置满模糊或无模糊
     *
     * @param fullBlur 是否满模糊
     */
    override fun setBlurRadiusWithMax(fullBlur: Boolean) {
        // Outside compatible mode this does nothing. Inside it, onScroll with either offset
        // constant maps 1 to full blur and 0 to none.
        if (needCompatibleBlur()) {
            Log.i(logTag, "setBlurRadiusWithMax compatible $fullBlur")
            onScroll(if (fullBlur) 1f else 0f)
        }
    }

    fun isBlackAlpha(): Boolean = mBlurState == BlurState.BLUR_BLACK

    fun isNoneBlur(): Boolean = mBlurState == BlurState.BLUR_NONE

    fun isBlur(): Boolean = isViewBlur() || isWindowBlur()

    override fun onScroll(@FloatRange(from = 0.0, to = 1.0) progress: Float) {
        val realProgress = getRealProgress(progress)
        // Example: max 100, offset 0.5 and progress 0.75 give realProgress 0.5 and a radius of 50.
        val scaled = (maxBlurRadius * realProgress).toInt()
        // 抑制强制 PassBlur 期间只走 window 模糊路径
        if (mForceEnablePassBlur && mSuppressForcePassBlur) {
            // Updates window blur and tint together, leaving the view path untouched.
            if (currentBlurRadius != scaled) {
                currentBlurRadius = scaled.coerceAtLeast(0)
                blurOverlayWindow(currentBlurRadius.toFloat())
                blendColorOverlayWindow(realProgress)
            }
            return
        }
        // Only a change in the integer radius triggers work, so scroll steps that round to the
        // same radius are skipped.
        if (currentBlurRadius != scaled) {
            // 防止从非负值变为负值
            currentBlurRadius = if (currentBlurRadius >= 0 && scaled < 0) 0 else scaled
            // view 初始配置未生效时补设
            if (isViewBlur() && !mInitViewParams) {
                setViewParams()
            }
            blurBackground(realProgress)
        } else {
            // For an unchanged radius, the value is only logged through
            // SettingLogHelper.logWithCount.
            SettingLogHelper.logWithCount(
                currentBlurRadius,
                "onScroll : blur radius not change,mCurrentBlurRadius = ",
                logTag
            )
        }
    }

    /** 抑制强制 PassBlur，改用 window 模糊维持当前模糊效果 */
    override fun suppressForcePassBlur() {
        // Needs forced PassBlur, BLUR_VIEW and no active suppression. onEnter, initBlurParams and
        // onBlurStrategyChanged end the suppression.
        if (mForceEnablePassBlur && isViewBlur() && !mSuppressForcePassBlur) {
            Log.i(logTag, "suppressForcePassBlur curRadius = $currentBlurRadius")
            mSuppressForcePassBlur = true
            // Cleared so that the view parameters are reapplied once suppression ends.
            mInitViewParams = false

            // 清除 view 模式的白板
            val decorView = mOverlay.window.decorView
            if (DeviceUtil2.isFoldedLargeScreen()) {
                s_2.b(decorView)
            } else {
                ViewBlurUtils.setBackgroundBlendColors(decorView, null)
            }
            hasBlendColor = false
            HomeHeaderBlurUtil.resetViewBlur(mOverlay.window.decorView)
            // Moves the current radius onto the window so the visible blur strength stays the
            // same.
            blurOverlayWindow(currentBlurRadius.toFloat())
            // 白板强度按当前半径占满程的比例计算
            val maxBlurRadius = maxBlurRadius
            // Example: radius 40 with max 100 gives a tint progress of 0.4; a max of 0 gives no
            // tint.
            val blendProgress = if (maxBlurRadius > 0f) {
                (currentBlurRadius / maxBlurRadius).coerceIn(0f, 1f)
            } else 0f
            blendColorOverlayWindow(blendProgress)
        }
    }

    final override fun updateBlurState() {
        // 动态刷新可能会去掉旧模糊的参数
        val oldState = mBlurState
        // 保存旧的 forceEnablePassBlur 标志，用于检测 state 未变但 forceEnablePassBlur 变化的情况
        val oldForce = mForceEnablePassBlur
        // Reset before deciding, so the flag is true only when the PassBlur branch below is taken.
        mForceEnablePassBlur = false
        // Under the new rules, pad displays try view blur, then forced PassBlur, then window blur;
        // other foldables get BLUR_NONE and the rest BLUR_BLACK. Under the legacy rules, foldables
        // and two named products get BLUR_NONE, and all others get window blur.
        mBlurState = if (needBlur()) {
            when {
                DeviceUtil2.isPadDisplay() -> when {
                    // 设备支持模糊且优先使用
                    DeviceUtil2.isBlurSupported(mOverlay) -> BlurState.BLUR_VIEW
                    // 使用 PassBlur 兜底
                    canForceEnableViewBlur() -> BlurState.BLUR_VIEW.also { mForceEnablePassBlur = true }
                    // 最终兜底
                    else -> BlurState.BLUR_WINDOW
                }
                DeviceUtil2.isFoldable -> BlurState.BLUR_NONE
                else -> BlurState.BLUR_BLACK
            }
        } else {
            if (DeviceUtil2.isFoldable || TextUtils.equals(Build.PRODUCT, "amethyst")
                || TextUtils.equals(Build.PRODUCT, "malachite")
            ) {
                BlurState.BLUR_NONE
            } else {
                BlurState.BLUR_WINDOW
            }
        }
        // The maximum radius is refreshed from WindowBlurBlendColorUtil on every call, after the
        // state.
        maxBlurRadius = WindowBlurBlendColorUtil.getWindowDefaultMaxBlurRadius(mOverlay).toFloat()
        HomeHeaderBlurUtil.supportBlur
        // 必须在刷新 state 之后再刷新模糊
        syncSharedBlurContainer()
        Log.i(logTag, "updateBlurState state = $mBlurState, forceEnablePassBlur = $mForceEnablePassBlur")
        // state 或 forceEnablePassBlur 变化时，清除旧数据并应用新数据
        if (oldState != mBlurState || oldForce != mForceEnablePassBlur) {
            onBlurStrategyChanged(oldState!!)
        }
        if (!isViewBlur()) {
            // Outside view blur, the widget container gets its own blur; onDetachedFromWindow
            // clears it.
            mContentView?.let { WidgetBackgroundBlurManager.setWidgetContainerBlur(it) }
        }
    }

    companion object {
        private const val TAG = "DeviceBlurBlendAdapter"

        /**
         * 普通屏幕的模糊进度偏移
         */
        const val PROGRESS_OFFSET_NORMAL_SCREEN = 0f

        /**
         * With this offset, the first half of the scroll progress gives no blur (see
         * getRealProgress).
         */
        const val PROGRESS_OFFSET_LARGE_SCREEN = 0.5f
    }
}
