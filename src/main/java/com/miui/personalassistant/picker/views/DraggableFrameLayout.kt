/*
 * Intercepts touches that land on designated handle views and passes them to a swipe-dismiss drag
 * helper. If the host context implements PickerActivityCallback, init takes the id lists from it
 * and slide callbacks are relayed back to it. On each ACTION_DOWN, dispatchTouchEvent turns those
 * ids into the visible views for the gesture, and shouldIntercept then hit-tests them through
 * onInterceptTouchEvent. onTouchEvent feeds later events to the helper, while computeScroll drives
 * the settle frame by frame and fires onSettleFirstFrame once after an upward release.
 */
package com.miui.personalassistant.picker.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.PickerActivityCallback
import com.miui.personalassistant.picker.util.PickerSwipeDismissHelper
import widget.util.isTouchInside

/**
 * Description: 负责拖动
 */
open class DraggableFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PickerActivityCallback {

    // 在ACTION_DOWN中设置为false，命中可拖动的view时设置为true
    @JvmField
    var touchIntercepted = false

    /**
     * Holds the latest onInterceptTouchEvent result; onTouchEvent returns it, so once this layout
     * takes a gesture it keeps consuming the rest of it.
     */
    @JvmField
    var intercepted = false

    /**
     * Set only by an ACTION_DOWN that hits a force-drag view outside every exclude zone; while
     * true, shouldIntercept returns true at once until the next ACTION_DOWN clears it.
     */
    private var forceDragging = false

    // 允许侧滑的view
    var mCanDragSlideView: List<View>? = null
        private set
    var mForceDragSlideView: List<View>? = null // 无论子view是否在处理事件，父view都强行拦截
        private set
    /**
     * Touches inside these views, or inside the 40dp box around a visible one, cancel force
     * dragging for the gesture.
     */
    var mForceDragSlideExcludeView: List<View>? = null
        private set

    var executeContentAnim = false

    // 松手后在下一次continueSettling时通知onSettleFirstFrame
    private var pendingSettle = false

    fun getSlideDistanceLiveData() = slideHelper.slideProgress

    val slideHelper: PickerSwipeDismissHelper.SwipeDismissController =
        PickerSwipeDismissHelper.SwipeDismissController(this)

    /**
     * When the context is not a PickerActivityCallback this stays null and the relayed callbacks
     * do nothing.
     */
    var slideListener: PickerActivityCallback? = null

    // 前两个是侧滑view的id
    var canSlideIds: IntArray? = null
    var forceInterceptSlideIds: IntArray? = null
    var forceInterceptExcludeIds: IntArray? = null

    init {

        // Without such a context all three id arrays stay null, no view list is ever built and
        // shouldIntercept always returns false.
        if (context is PickerActivityCallback) {
            slideListener = context
            val ids: IntArray? = context.canSlideViewIds()
            if (ids == null) {
                canSlideIds = intArrayOf(
                    R.id.activity_drawer_handler_container,
                    R.id.fragment_drawer_handler_container
                )
            } else {
                // The two drawer handle containers always come first and the context's ids follow,
                // so ids [a, b, c] give [activity handle, fragment handle, a, b, c].
                canSlideIds = IntArray(ids.size + 2).apply {
                    this[0] = R.id.activity_drawer_handler_container
                    this[1] = R.id.fragment_drawer_handler_container
                    System.arraycopy(ids, 0, this, 2, ids.size)
                }
            }

            forceInterceptSlideIds = context.forceInterceptSlideViewIds()
            forceInterceptExcludeIds = context.forceInterceptExcludeViewIds()
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val action: Int = ev.action
        // Per-gesture flags are reset and the id lists are resolved to visible views only here, so
        // the view lists stay fixed for the whole gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            intercepted = false
            forceDragging = false
            touchIntercepted = false
            canSlideIds?.let {
                val views = ArrayList<View>()
                it.forEach { id ->
                    findViewById<View?>(id)?.let { view ->
                        if (view.visibility == VISIBLE) {
                            views.add(view)
                        }
                    }
                }
                mCanDragSlideView = views
            }
            forceInterceptSlideIds?.let {
                val views = ArrayList<View>()
                it.forEach { id ->
                    findViewById<View?>(id)?.let { view ->
                        if (view.visibility == VISIBLE) {
                            views.add(view)
                        }
                    }
                }
                mForceDragSlideView = views
            }
            // Cleared first so that, with no exclude ids, no exclusion list from an earlier
            // gesture survives.
            mForceDragSlideExcludeView = null
            forceInterceptExcludeIds?.let {
                val views = ArrayList<View>()
                it.forEach { id ->
                    findViewById<View?>(id)?.let { view ->
                        if (view.visibility == VISIBLE) {
                            views.add(view)
                        }
                    }
                }
                mForceDragSlideExcludeView = views
            }
        }
        // Runs after the lists are rebuilt because super calls onInterceptTouchEvent, which reads
        // them for this same ACTION_DOWN.
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Normal drag views need an ACTION_DOWN hit while the helper is not settling, and the helper's
     * shouldInterceptTouchEvent gives the answer. Force-drag views are tested only on ACTION_DOWN
     * and intercept at once when hit.
     */
    private fun shouldIntercept(ev: MotionEvent): Boolean {
        if (forceDragging) {
            return true
        }

        var xCanDrag = false
        var xCanForceDrag = false

        // While continueSettling reports true, normal drag views are skipped and lastTouchTime is
        // not stamped.
        if (!slideHelper.dragHelper.continueSettling( /*deferredUntilFrame=*/false)) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                slideHelper.lastTouchTime = SystemClock.uptimeMillis()
            }
            mCanDragSlideView?.run {
                for (canDragView in this) {
                    // Only ACTION_DOWN can mark a hit; later events of a gesture whose down hit
                    // keep it through touchIntercepted and are passed on to the drag helper.
                    if (touchIntercepted || (ev.action == MotionEvent.ACTION_DOWN && canDragView.isTouchInside(ev))) {
                        xCanDrag = true
                        break
                    }
                }
            }
        }

        // On events other than ACTION_DOWN xCanForceDrag stays false; an already active force drag
        // has returned earlier.
        mForceDragSlideView?.run {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                var exclude = false
                mForceDragSlideExcludeView?.run {
                    for (excludeView in this) {
                        if (excludeView.isTouchInside(ev)) {
                            exclude = true
                            break
                        }
                        // A visible exclude view also counts as a box at least 40dp wide and tall,
                        // centred on it. With 40dp at 120px and a 60x90 view, padding is
                        // (120-60)/2=30 sideways and (120-90)/2=15 vertically, giving a 120x120
                        // box.
                        if (excludeView.visibility == VISIBLE) {
                            // 把点击事件占区域扩大到40dp
                            val excludeSize: Int =
                                excludeView.context.resources.getDimensionPixelSize(
                                    R.dimen.dp_40
                                )
                            val location = IntArray(2)
                            excludeView.getLocationOnScreen(location)
                            var paddingTopAndBottom: Int

                            paddingTopAndBottom = (excludeSize - excludeView.height) / 2
                            if (paddingTopAndBottom < 0) {
                                paddingTopAndBottom = 0
                            }
                            var paddingLeftAndRight: Int

                            paddingLeftAndRight = (excludeSize - excludeView.width) / 2
                            if (paddingLeftAndRight < 0) {
                                paddingLeftAndRight = 0
                            }
                            // Raw coordinates are screen coordinates, as is getLocationOnScreen;
                            // points on the edges count as inside.
                            if (location[0] - paddingLeftAndRight <= ev.rawX && ev.rawX <= (location[0] + excludeView.width + paddingLeftAndRight) && location[1] - paddingTopAndBottom <= ev.rawY && ev.rawY <= (location[1] + excludeView.height + paddingTopAndBottom)
                            ) {
                                exclude = true
                                break
                            }
                        }
                    }
                }
                if (!exclude) {
                    for (forceDragView in this) {
                        if (forceDragView.isTouchInside(ev)) {
                            xCanForceDrag = true
                            break
                        }
                    }
                }
            }
        }
        forceDragging = xCanForceDrag

        if (xCanDrag || xCanForceDrag) {
            touchIntercepted = true
            // A force-drag hit intercepts immediately; otherwise the drag helper's answer is final
            // and is asked again on each later event.
            return slideHelper.dragHelper.shouldInterceptTouchEvent(ev) || forceDragging
        }

        return false
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only gestures that passed the hit test are fed to the drag helper.
        if (touchIntercepted) {
            val dragHelper = slideHelper.dragHelper
            dragHelper.processTouchEvent(ev)
        }
        return intercepted
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        intercepted = shouldIntercept(ev = ev)
        return intercepted
    }

    override fun computeScroll() {
        // While continueSettling reports true, invalidate schedules another frame and so another
        // computeScroll.
        if (slideHelper.dragHelper.continueSettling( /*deferredUntilFrame=*/true)) {
            // Armed by an upward release, so the listener gets onSettleFirstFrame once, on the
            // first settling frame after it.
            if (pendingSettle) {
                pendingSettle = false
                slideListener?.onSettleFirstFrame()
            }
            invalidate()
        }
    }

    // ----------------------------- 实现 PickerActivityCallback 接口--------------------------------

    @IdRes
    override fun canSlideViewIds(): IntArray? {
        return null
    }

    override fun onSlideStart() {
        slideListener?.onSlideStart()
    }

    /**
     * Left empty because computeScroll raises this on slideListener itself.
     */
    override fun onSettleFirstFrame() {}

    override fun flingExitStart() {
        slideListener?.flingExitStart()
    }

    override fun finishPageExitSettle() {
        slideListener?.finishPageExitSettle()
    }

    override fun actionWhenSlideRelease(slideUp: Boolean) {
        // Only an upward release arms pendingSettle, before the listener is told about the
        // release.
        if (slideUp) {
            pendingSettle = true
        }
        slideListener?.actionWhenSlideRelease(slideUp)
    }

    @IdRes
    override fun forceInterceptSlideViewIds(): IntArray? {
        return null
    }

    @IdRes
    override fun forceInterceptExcludeViewIds(): IntArray? {
        return null
    }
}
