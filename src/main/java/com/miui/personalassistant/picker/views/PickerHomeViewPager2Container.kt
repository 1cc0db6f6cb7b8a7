/*
 * Hosts a ViewPager2 and decides, gesture by gesture, whether the pager may react to horizontal
 * swipes, giving priority to nested horizontal RecyclerViews named by the PagingRecyclerHost
 * entries in pagingViews. onInterceptTouchEvent never takes events itself; it only toggles
 * viewPager2.isUserInputEnabled, so viewPager2 must be assigned before the first touch. As a
 * ClipContainer, the setters store values in a ClipMaskRenderer and dispatchDraw draws the
 * children through its mask.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.core.view.iterator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callbacks.PagingRecyclerHost
import app.floating2.ClipContainer
import com.miui.personalassistant.utils.DeviceUtil2
import kotlin.math.abs
import androidx.core.math.MathUtils
import widget.util.isTouchInside

class PickerHomeViewPager2Container @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), ClipContainer {
    private var horizontalRecyclerView: RecyclerView? = null
    lateinit var viewPager2 : ViewPager2
    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    val pagingViews : MutableList<PagingRecyclerHost> = ArrayList()
    private val clipMaskRenderer = ClipMaskRenderer(context)

    /**
     * The ratio is clamped to 0..1, so 1.3 becomes 1; an unchanged value skips the redraw.
     */
    override fun setClipRatio(ratio: Float) {
        val clipRatio = MathUtils.clamp(ratio, 0f, 1f)
        if (clipMaskRenderer.clipRatio == clipRatio) {
            return
        }
        clipMaskRenderer.clipRatio = clipRatio
        invalidate()
    }

    fun setSolidBottom(bottom: Int) {
        if (clipMaskRenderer.solidBottom == bottom) {
            return
        }
        clipMaskRenderer.solidBottom = bottom
        invalidate()
    }

    fun setClipHeight(height: Int) {
        if (clipMaskRenderer.clipHeight == height) {
            return
        }
        clipMaskRenderer.clipHeight = height
        invalidate()
    }


    /**
     * The mask applies only when ratio and clip height are positive and the view has a size. With
     * height 1000 and a computed clip height of 400, children are drawn once clipped to rows
     * 400..1000, then again into a layer over rows 0..400 that the mask is drawn on. A clip height
     * of 0 or at least 1000 sends the whole view through the layer.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (clipMaskRenderer.clipRatio > 0 && clipMaskRenderer.clipHeight > 0 && width > 0 && height > 0) {
            // 如果当前view高度大于clip的高度，对画布的下半部分clip，避免走绘制
            // 分为两种情况：1.裁剪区在上半区域，下半区域避免绘画  2.裁剪区不在上半区域，则下半部分直接往下画
            val clipHeight = clipMaskRenderer.computeClipHeight(height)
            if (clipHeight in 1..<height) {
                val clipSaveCount = canvas.save()
                canvas.clipRect(0, clipHeight, width, height)
                super.dispatchDraw(canvas)
                canvas.restoreToCount(clipSaveCount)
            }
            val layerClipHeight = if (clipHeight in 1..<height) {
                clipHeight
            } else {
                height
            }
            val layerSaveCount = canvas.saveLayer(0f, 0f, width.toFloat(),
                    layerClipHeight.toFloat(), null)
            super.dispatchDraw(canvas)
            clipMaskRenderer.drawMask(canvas, width, height)
            canvas.restoreToCount(layerSaveCount)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // This reads as isPad() || (foldable && large screen); on such devices swipe paging is
        // switched off.
        if (DeviceUtil2.isPad() || DeviceUtil2.isFoldableDevice() && (DeviceUtil2.isLargeScreen())) {
            viewPager2.isUserInputEnabled = false
            return false
        }
        val action = ev?.action
        return if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.rawX
            downY = ev.rawY
            // The first child of a host's paging list that has a view with a listed id under the
            // finger becomes the nested scroller for this gesture.
            pagingViews.forEach {
                if (it.pagingRecyclerView != null && it.pagingHorizontalRecyclerViewIds != null) {
                    for (viewId in it.pagingHorizontalRecyclerViewIds!!) {
                        val iterator = it.pagingRecyclerView!!.iterator()
                        while (iterator.hasNext()) {
                            val targetView = iterator.next().findViewById<RecyclerView>(viewId)
                            if (targetView?.isTouchInside(ev) == true) {
                                this.horizontalRecyclerView = targetView
                                return false
                            }
                        }
                    }
                }
            }
            this.horizontalRecyclerView = null
            false
        }  else if (action == MotionEvent.ACTION_MOVE) {
            val dx = ev.rawX - downX
            val dy = ev.rawY - downY
            // Horizontal means |dx| above 1.5·|dy| and at least touchSlop. With dx 30 and slop 24,
            // dy 15 passes (30 > 22.5); dy 25 fails.
            val tempUserInputEnabled = abs(dx) > abs(dy) * 1.5f && abs(dx) >= touchSlop
            val userInputEnabled = if (!tempUserInputEnabled) {
                false
            } else if (horizontalRecyclerView == null) {
                true
            } else if (!horizontalRecyclerView!!.canScrollHorizontally(-dx.toInt())) {
                val layoutManager = horizontalRecyclerView?.layoutManager
                var isFirstItem = true
                var isLastItem = true
                // Layout managers other than LinearLayoutManager leave both edge flags true.
                if (layoutManager != null) {
                    if (layoutManager is LinearLayoutManager) {
                        isFirstItem = layoutManager.findFirstVisibleItemPosition() == 0
                        isLastItem = layoutManager.findLastVisibleItemPosition() == ((layoutManager.itemCount) - 1)
                    }
                    // A right swipe pages only when not on page 0 and the nested list shows its
                    // first item; a left swipe is refused on the last page and otherwise needs the
                    // last item shown.
                    if (dx > 0) {
                        viewPager2.currentItem != 0 && isFirstItem
                    } else {
                        val adapter = viewPager2.adapter
                        if (adapter != null && ((viewPager2.currentItem + 1) == adapter.itemCount)) {
                            false
                        } else {
                            isLastItem
                        }
                    }
                } else {
                    true
                }
            } else {
                false
            }
            viewPager2.isUserInputEnabled = userInputEnabled
            false
        } else {
            // Any other action, including UP and CANCEL, forgets the nested list and turns pager
            // input back on.
            horizontalRecyclerView = null
            viewPager2.isUserInputEnabled = true
            false
        }
    }
}
