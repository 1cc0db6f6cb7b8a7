/*
 * Shows one drag shadow, a BlurDragView, above the screen while a widget is dragged, and moves it
 * with Folme states that are either applied at once or animated. A caller fills dragInfo and then
 * calls showDragView, which loads the shadow's content, size, margins, start position and start
 * scale. moveTo then follows the finger, and animateToRect carries the shadow to its drop bounds.
 * When no animation is needed, completeTransition ends the drop at once. cancelDragAnim and
 * release reset the shadow. While a stacked widget is dragged, its host view loses its glass
 * effect, and clearHostView restores it.
 */
package com.miui.personalassistant.homepage.cell.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.task.BackgroundBlurTarget
import com.miui.personalassistant.core.blur.BlurDragView
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.homepage.cell.drag.DragController
import com.miui.personalassistant.homepage.cell.drag.DragObject
import com.miui.personalassistant.homepage.stack.StackLoopView
import com.miui.personalassistant.homepage.utils.GlassEffectUtil
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.DeviceUtil
import com.miui.personalassistant.utils.ViewAnimUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import app.theme.MotionConstants
import widget.util.ViewExtensions
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty
import miuix.animation.utils.EaseManager
import miuix.core.util.l_2

/**
 * Registers itself as a background-blur target, with itself as the blur view, and always asks for
 * blur.
 */
open class DragLayer : FrameLayout, BackgroundBlurTarget {
    /**
     * Holds the dragged shadow and the touch point, which showDragView offsets by this layer's
     * window location.
     */
    class DragInfo {
        var params: DragController.DragShadow? = null
        var touchX = 0
        var touchY = 0
    }
    /**
     * Shared position buffer: onLayout fills it with the screen location, and showDragView
     * overwrites it with the window location before using it.
     */
    val location = IntArray(2)
    val dragView: BlurDragView
    var dragInfo: DragInfo? = null
    /**
     * View detached by detachPresentDrawSource; its alpha is then set from scale.
     */
    var presentDrawSource: View? = null
    /**
     * Host whose glass was cleared for the current drag; clearHostView re-applies the glass and
     * clears this field.
     */
    var hostView: View? = null
    /**
     * Alpha given to presentDrawSource on detach; it is then reset to 1.
     */
    var scale = 1f

    companion object {
        private const val TAG = "DragLayer"

        @JvmStatic
        fun completeTransition(config: AnimConfig) {
            if (!CommonUtils.isEmptyObject(config.listeners)) {
                for (n in config.listeners) {
                    n.onComplete("endDrag")
                }
            }
        }
    }

    /**
     * Creates the single shadow child at WRAP_CONTENT; showDragView later resizes it to the shadow
     * bitmap.
     */
    init {
        dragView = BlurDragView(context)
        addView(dragView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT))
        WidgetBackgroundBlurManager.addObserver(this)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr)

    override fun getTargetBackgroundBlurView(): View = this

    open fun setSupportBlur(supportBlur: Boolean) {
        Log.i(TAG, "setSupportBlur:$supportBlur")
        dragView.setSupportBlur(supportBlur)
    }

    final override fun needBackgroundBlur(): Boolean = true

    final override fun isBlurContainer(): Boolean = true

    final override fun supportWidgetBackgroundBlur(): Boolean = true

    final override fun backgroundBlurStateChanged(blurEnable: Boolean) {}

    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Caches the screen location after every layout.
        getLocationOnScreen(location)
    }

    /**
     * Cancels running drag animations and restores the drag view to its end state.
     */
    fun cancelDragAnim() {
        val view = dragView
        // Cancelling first stops a running animation from overriding the snap to the "endDrag"
        // state.
        Folme.useAt(view).state().cancel()
        Folme.useAt(view).state().setTo("endDrag")
        view.alpha = 1f
    }

    /**
     * Adds x and y to the current translation and applies the result at once with no animation;
     * for example, translationX 10 and x 5 give 15. Returns fromSpeed of the config passed to
     * setTo.
     */
    fun moveTo(x: Float, y: Float): Float {
        val state = Folme.useAt(dragView)
        val config = AnimConfig()
        state.state().setup("move")
            .add(ViewProperty.TRANSLATION_X, dragView.translationX + x)
            .add(ViewProperty.TRANSLATION_Y, dragView.translationY + y)
            .setTo("move", config)
        return config.fromSpeed
    }

    /**
     * Returns a new array on each call, in window coordinates.
     */
    open fun getShadowLocation(): IntArray {
        val location = IntArray(2)
        dragView.getLocationInWindow(location)
        return location
    }

    /**
     * Needs dragInfo to be non-null, or the !! throws. With no shadow in params, only the move and
     * scale steps run.
     */
    fun showDragView(scale: Float, shouldAnim: Boolean): BlurDragView {
        getLocationInWindow(location)
        val dragShadow = dragInfo!!.params
        val view = dragView
        dragShadow?.let { shadow ->
            val srcView = shadow.view
            // Restores the previous host's glass before a new host is picked.
            clearHostView()
            // Only a widget card placed directly in a StackLoopView has its host's glass cleared
            // for the drag.
            if (srcView is WidgetCardView && srcView.parent is StackLoopView) {
                val host = srcView.hostView
                if (host is View) {
                    hostView = host
                    GlassEffectUtil.clearGlass(host)
                }
            }
            val bitmapPresentDrawView = view.bitmapPresentDrawView
            // A live source view is drawn when present; otherwise the shadow's bitmap is shown.
            if (srcView != null) {
                bitmapPresentDrawView.setPresentDrawView(srcView, 1f)
            } else {
                bitmapPresentDrawView.setImageBitmap(shadow.bitmap)
            }
            val presentDrawView = view.presentDrawView
            presentDrawView.setPresentDrawView(null, 1f)
            // The second draw view is emptied and hidden, so only the bitmap view shows the
            // shadow.
            ViewExtensions.hideGone(presentDrawView)
            bitmapPresentDrawView.cutPaddingContent = shadow.allowDropAnim
            bitmapPresentDrawView.alpha = 1f
            bitmapPresentDrawView.widgetRadius = shadow.radius
            presentDrawView.widgetRadius = shadow.radius
            bitmapPresentDrawView.clipRoundCorner = shadow.visible
            presentDrawView.clipRoundCorner = shadow.visible
            // Takes the spring path only when the shadow is visible, blur is supported and the
            // pane version is at least 2; the spring is picked by dark mode.
            if (shadow.visible && DeviceUtil.isBlurSupported(PAApplication.sInstance)
                && LauncherPaneVersion.getVersion() >= 2) {
                val spring = if (DeviceUtil.isDarkMode()) MotionConstants.springStandardLargeDark
                    else MotionConstants.springStandardLarge
                l_2.d(bitmapPresentDrawView, spring)
            } else {
                l_2.a(bitmapPresentDrawView)
            }
            val leftMargin = shadow.offsetX
            val lp = bitmapPresentDrawView.layoutParams as FrameLayout.LayoutParams
            // Layout params are reassigned only when a margin changes, which avoids needless
            // layout requests.
            if (lp.leftMargin != leftMargin || lp.topMargin != 0) {
                lp.leftMargin = leftMargin
                lp.topMargin = 0
                bitmapPresentDrawView.layoutParams = lp
            }
            val offsetY = shadow.offsetY
            // A zero offsetY keeps the top margin of 0 set just above.
            if (offsetY != 0) {
                val lp2 = bitmapPresentDrawView.layoutParams as FrameLayout.LayoutParams
                if (lp2.topMargin != offsetY) {
                    lp2.topMargin = offsetY
                    bitmapPresentDrawView.layoutParams = lp2
                }
            }
            val vl = view.layoutParams as FrameLayout.LayoutParams
            // Size comes from the bitmap even when a source view is drawn, and is 0 by 0 when
            // there is no bitmap.
            vl.width = shadow.bitmap?.width ?: 0
            vl.height = shadow.bitmap?.height ?: 0
            view.layoutParams = vl
        }
        // Adds the touch point relative to the window location to the translation; for example,
        // touch (500, 800) with the layer at (0, 100) adds (500, 700).
        moveTo((dragInfo!!.touchX - location[0]).toFloat(),
            (dragInfo!!.touchY - location[1]).toFloat())
        // Without animation, or with a NaN or infinite scale, the shadow is only positioned and
        // its scale is left as it is.
        if (!shouldAnim || !ViewAnimUtils.isFiniteFloat(scale)) {
            return view
        }
        val styleA = Folme.useAt(view)
        val stateA = styleA.state()
        val setupA = stateA.setup("startDrag")
            .add(ViewProperty.SCALE_X, scale)
            .add(ViewProperty.SCALE_Y, scale)
        // Snaps to the start scale. Below 1, the shadow then animates back to full size, so 0.9
        // jumps to 0.9 and grows to 1. A scale of 1 or more stays as given.
        setupA.setTo("startDrag", AnimConfig())
        if (scale < 1f) {
            val styleB = Folme.useAt(view)
            val stateB = styleB.state()
            stateB.to(ViewProperty.SCALE_X, 1f,
                ViewProperty.SCALE_Y, 1f, AnimConfig())
        }
        return view
    }

    /**
     * Clears the shadow params, then finishes at once for a null rect or a rect of zero width.
     */
    fun animateToRect(rect: Rect?, config: AnimConfig, dragObject: DragObject) {
        dragInfo?.params = null
        if (rect == null || rect.width() == 0) {
            completeTransition(config)
            return
        }
        val location = IntArray(2)
        dragView.getLocationOnScreen(location)
        // Both positions are in screen coordinates; for example, rect.left 300 with the shadow at
        // 250 adds 50 to translationX.
        val offsetX = rect.left - location[0]
        val offsetY = rect.top - location[1]
        Log.i("DragLayer", "offsetX = $offsetX")
        Log.i("DragLayer", "offsetY = $offsetY")
        // A shadow already at the target finishes without animation.
        if (offsetX == 0 && offsetY == 0) {
            completeTransition(config)
            return
        }
        val state = Folme.useAt(dragView)
        val s = state.state().setup("endDrag")
            .add(ViewProperty.TRANSLATION_X, dragView.translationX + offsetX)
            .add(ViewProperty.TRANSLATION_Y, dragView.translationY + offsetY)
            .add(ViewProperty.SCALE_X, 1f)
            .add(ViewProperty.SCALE_Y, 1f)
        // Animates with the caller's config, so its listeners fire when the drop animation ends.
        s.to("endDrag", config)
        val drag = dragObject.dragToHome
        val cancelled = dragObject.exitAssistantWithoutDrop
        // Fades the shadow out when it was dragged to home or the assistant was left without a
        // drop. Alpha goes back to 1 on completion so the next drag is visible.
        if (drag || cancelled) {
            val state2 = Folme.useAt(dragView)
            state2.state().to(
                AnimState().add(ViewProperty.ALPHA, 0.0),
                AnimConfig().setEase(EaseManager.getStyle(-2, 1.0f, 0.4f))
                    .addListeners(object : TransitionListener() {
                        override fun onComplete(toTag: Any?) {
                            super.onComplete(toTag)
                            dragView.alpha = 1f
                        }
                    })
            )
        }
    }

    fun detachPresentDrawSource() {
        // Does nothing without a source. The view is removed only if it is a direct child, but it
        // always gets scale as alpha.
        val source = presentDrawSource ?: return
        presentDrawSource = null
        if (source.parent == this) {
            removeView(source)
        }
        source.alpha = scale
        scale = 1f
        Log.i(TAG, "detachPresentDrawSource: $source")
    }

    override fun getPackageName(): String = ""

    /**
     * Clears the field first. A host that is no longer attached keeps no glass. Otherwise glass is
     * re-applied, and the host marked as registered, only if it still sits in a widget card inside
     * a stack.
     */
    fun clearHostView() {
        val host = hostView ?: return
        hostView = null
        if (!host.isAttachedToWindow) return
        val parent = host.getParent()
        if (parent is WidgetCardView && parent.getParent() is StackLoopView) {
            host.setTag(R.id.pa_tag_widget_container_glass_registered, true)
            GlassEffectUtil.applyWidgetGlass(host)
        }
    }

    /**
     * Releases extra state first (source view, host glass), then detaches this layer and empties
     * both draw views and the image bitmap.
     */
    fun release() {
        detachPresentDrawSource()
        clearHostView()
        if (getParent() is ViewGroup) {
            (getParent() as ViewGroup).removeView(this)
        }
        val view = dragView
        val bit = view.bitmapPresentDrawView
        bit.setPresentDrawView(null, 1f)
        bit.imageView.setImageBitmap(null)
        view.presentDrawView.setPresentDrawView(null, 1f)
        l_2.a(bit)
        // Collapses the bitmap view's bounds, then clears the translation and scale left by the
        // drag.
        bit.layout(0, 0, 0, 0)
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
    }
}
