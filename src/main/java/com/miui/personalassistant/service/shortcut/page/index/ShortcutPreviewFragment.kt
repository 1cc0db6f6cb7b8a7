/*
 * Shows an editable preview of a shortcut widget: it picks a 4x2 or 2x2 layout from the shared
 * view model's load type, collects up to countLimit item slots, and binds the widget's shortcuts
 * into them. Clicks on a slot either remove its shortcut in edit mode or record the click and
 * launch it. A long press copies the slot into a bitmap on an overlay image inside dragLayer, and
 * pointer moves slide that image and swap shortcuts in the view model's list whenever it covers
 * another bound slot. The drag layer is placed over a card rectangle that is computed once and
 * cached in the view model, and a layout runnable is posted after 200 ms and removed at each
 * teardown callback.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.drawToBitmap
import androidx.fragment.app.activityViewModels
import com.miui.miuiwidget.servicedelivery.appitem.AppItemUiRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.shortcut.page.index.preview.ShortcutDraggableView
import com.miui.personalassistant.service.shortcut.utils.ShortcutHelper
import com.miui.personalassistant.utils.StatusBarUtil
import com.miui.personalassistant.utils.isLayoutRtl
import shortcut.preview.ShortcutPreviewItemViewHolder
import shortcut.preview.ShortcutPreviewItemViewsManager
import app.task2.TaskScheduler
import app.shortcut.ShortcutClickTrack
import java.util.Collections
import kotlin.math.roundToInt

class ShortcutPreviewFragment : WidgetPreviewFragment(), ShortcutAdapter.ItemClickCallback, View.OnClickListener {
    /**
     * Scoped to the host activity, so loadType, widget and the cached itemRect are shared with
     * whatever else in that activity reads this view model.
     */
    private val viewModel by activityViewModels<ShortcutViewModel>()

    /**
     * 拖动的容器
     */
    private lateinit var dragLayer: FrameLayout

    /**
     * 拖动的图片
     */
    private lateinit var dragImage: ImageView

    /**
     * 视图管理器
     */
    lateinit var itemViewsManager: ShortcutPreviewItemViewsManager

    /**
     * 拖动控制器
     */
    private lateinit var dragController: DragController

    /**
     * Posted from onViewCreated; the detach, destroy-view and destroy callbacks all remove it from
     * the view so a pending run is dropped once the view goes away.
     */
    private val layoutRunnable = AppItemUiRunnable(this, 1)

    /**
     * Holders are indexed by slot, and the same index is stored on each item view under
     * pa_shortcut_draggable_view_position.
     */
    private val itemViews = arrayListOf<ShortcutPreviewItemViewHolder>()

    override fun onDetach() {
        view?.removeCallbacks(layoutRunnable)
        super.onDetach()
    }

    override fun onDestroyView() {
        view?.removeCallbacks(layoutRunnable)
        super.onDestroyView()
    }

    override fun onDestroy() {
        view?.removeCallbacks(layoutRunnable)
        super.onDestroy()
    }

    override fun onInflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Load type 2 selects the 4x2 layout and every other value the 2x2 one;
        // computeDragLayerBounds makes the same choice for the container width.
        val layout = when (viewModel.loadType) {
            2 -> R.layout.pa_fragment_shortcut_preview_4x2
            else -> R.layout.pa_fragment_shortcut_preview_2x2
        }
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside preview mode none of the lateinit views or the controller are assigned, so
        // calling the public helpers below would throw UninitializedPropertyAccessException.
        if (!isPreviewMode) return
        val root = view as ViewGroup
        dragController = DragController()
        dragLayer = root.requireViewById(R.id.dragLayer)
        dragLayer.setOnClickListener(EmptyClickListener())
        dragImage = root.requireViewById(R.id.dragImage)
        itemViews.clear()
        // countLimit must not exceed 9, the length of the id tables in the companion object, or
        // the lookup throws ArrayIndexOutOfBoundsException.
        for (i in 0 until viewModel.countLimit) {
            val itemView = root.requireViewById<ShortcutDraggableView>(itemViewIds[i])
            val editIcon = itemView.requireViewById<ImageView>(editViewIds[i])
            val itemIcon = itemView.requireViewById<ImageView>(iconViewIds[i])
            itemViews.add(ShortcutPreviewItemViewHolder(itemView, itemIcon, editIcon))
            // The drag controller reads this index to know which entries of the shortcut list to
            // swap.
            itemView.setTag(R.id.pa_shortcut_draggable_view_position, i)
            itemView.dragCallback = dragController
            itemView.setOnClickListener(this@ShortcutPreviewFragment)
        }
        itemViewsManager = ShortcutPreviewItemViewsManager(itemViews)
        computeDragLayerBounds()
        setItemsDraggable(viewModel.isEditMode())
        viewModel.widget?.apply {
            // When the view model has no widget, the slots stay unbound and their tags stay null.
            itemViewsManager.bindAllItems(previewType, shortcuts)
        }
        root.postDelayed(layoutRunnable, 200)
    }

    /**
     * 点击
     */
    override fun onClick(view: View?) {
        if (view is ShortcutDraggableView) {
            // The plain tag carries the slot's bound Shortcut, so an empty slot with a null tag
            // ignores the click.
            val shortcut = view.tag as Shortcut?
            if (shortcut != null) {
                onShortcutClick(shortcut)
            }
        }
    }

    /**
     * 点击小容器跳转指定地址
     * @param shortcut 快捷应用item
     */
    override fun onShortcutClick(shortcut: Shortcut) {
        // In edit mode a click deletes the shortcut; otherwise a tracking task is queued before
        // the shortcut is launched.
        if (viewModel.isEditMode()) {
            viewModel.removeShortcut(shortcut)
        } else {
            TaskScheduler.execute(ShortcutClickTrack(viewModel.appWidgetId, shortcut))
            ShortcutHelper.handleShortcutClick(requireContext(), viewModel.appWidgetId, shortcut, true)
        }
    }

    /**
     * 获取view的绑定模式
     */
    val previewType
        get() = if (viewModel.isEditMode()) {
            // Edit mode yields 1 and normal mode 0; every bind call passes this value.
            1
        } else {
            0
        }

    /**
     * 更新dragLayer的位置宽高参数
     * @param bounds 拖动layer的矩形
     */
    fun applyDragLayerBounds(bounds: Rect) {
        val lp = dragLayer.layoutParams
        // Existing margin params are reused in place; any other params type is replaced with fresh
        // FrameLayout params.
        val mlp = (lp as? MarginLayoutParams) ?: FrameLayout.LayoutParams(bounds.width(), bounds.height())
        // 更新宽高与卡片宽高并减去顶部状态栏，然后设置margin start和top为当前容器确定的偏移
        mlp.width = bounds.width()
        mlp.height = bounds.height()
        // The bounds include the status bar height, so it is subtracted back out: a top of 150
        // with an 80 px status bar gives a top margin of 70.
        mlp.topMargin = bounds.top - StatusBarUtil.getStatusBarHeightFromContext(requireContext())
        mlp.setMarginStart(
            if (resources.isLayoutRtl) resources.displayMetrics.widthPixels - bounds.right else bounds.left
        )
        dragLayer.layoutParams = mlp
    }

    /**
     * 设置小容器是否可以拖动
     * @param draggable 是否可拖拽
     */
    fun setItemsDraggable(draggable: Boolean) = itemViews.forEach { it.root.draggable = draggable }

    /**
     * 计算dragLayer的宽和高
     */
    fun computeDragLayerBounds() {
        // The first call computes the rectangle and stores it in the view model; every later call,
        // including after the view is recreated, reuses it.
        val bounds = viewModel.itemRect ?: run {
            val dimenId = when (viewModel.loadType) {
                2 -> R.dimen.pa_shortcut_4x2_preview_container_width
                else -> R.dimen.pa_shortcut_2x2_preview_container_width
            }
            // Both sizes are scaled by the host density factor and truncated to whole pixels when
            // the rectangle is built.
            val previewContainerWidthFloat =
                resources.getDimension(dimenId) *
                        ResourcesCompat.getFloat(resources, R.dimen.pa_host_density_scale_factor)
            val previewContainerHeightFloat =
                resources.getDimension(R.dimen.pa_shortcut_preview_container_height) * ResourcesCompat.getFloat(
                    resources, R.dimen.pa_host_density_scale_factor
                )
            // 设置拖动区域为一个宽高容器
            Rect().apply {
                left = resources.getDimensionPixelOffset(R.dimen.pa_shortcut_preview_container_margin_start)
                top = resources.getDimensionPixelOffset(R.dimen.pa_shortcut_preview_container_margin_top) +
                        StatusBarUtil.getStatusBarHeightFromContext(requireContext())
                bottom = top + previewContainerHeightFloat.toInt()
                right = left + previewContainerWidthFloat.toInt()
            }.also { viewModel.itemRect = it }
        }
        applyDragLayerBounds(bounds)
    }

    /**
     * 拖动的控制回调单元
     */
    private inner class DragController : ShortcutDraggableView.DragCallback {
        // 指针拖动的总量
        private val touchOffset = FloatArray(2)

        // 拖动的区域边界
        private val dragBounds = Rect()

        // 移动到的目标容器边界
        private val targetBounds = Rect()

        // 移动到的目标容器的坐标
        private val targetLocation = IntArray(2)

        // 用于指针移动偏移的布局
        private val layoutLocation = IntArray(2)

        // 拖动的目标容器的x与y
        private val dragPosition = FloatArray(2)

        // 拖动的目标容器的宽高
        private val dragSize = IntArray(2)

        /**
         * 触发回调当其中一个小容器被长按直接触发拖动事件
         * @param root 长按的容器
         */
        override fun onLongPress(root: ShortcutDraggableView, offset: FloatArray) {
            // 震动效果
            root.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            // The offset is copied because the caller's array may be reused.
            touchOffset[0] = offset[0]
            touchOffset[1] = offset[1]
            // draggedView always names the hidden slot that currently stands for the dragged
            // shortcut, and it moves as swaps happen.
            draggedView = root
            // 将尺寸拷贝到dragImage容器中
            dragSize[0] = root.width
            dragSize[1] = root.height
            dragImage.apply {
                with(layoutParams as MarginLayoutParams) {
                    width = dragSize[0]
                    height = dragSize[1]
                    val view = IntArray(2).also { root.getLocationInWindow(it) }
                    // The dragLayer window position is kept in layoutLocation, and onDragMove
                    // relies on it, so a long press must come before any move.
                    val layout = layoutLocation.also { dragLayer.getLocationInWindow(it) }
                    // 获取子容器相对于dragLayer容器的坐标
                    val childLeft = if (this@ShortcutPreviewFragment.resources.isLayoutRtl) {
                        // For RTL the start margin counts from the layer's right edge: a 600 px
                        // layer, a slot 400 px from its left and 100 px wide gives 100.
                        dragLayer.width - (view[0] - layout[0]) - dragSize[0]
                    } else {
                        view[0] - layout[0]
                    }
                    val childTop = view[1] - layout[1]
                    setMarginStart(childLeft)
                    topMargin = childTop
                }
                // Reassigning the same params object requests a new layout so the changed margins
                // take effect.
                layoutParams = layoutParams
                // 对dragLayer中对拖动容器进行绘制
                root
                    .drawToBitmap(Bitmap.Config.ARGB_8888)
                    .also { setImageBitmap(it) }
                // 此时原本容器只需要隐藏就行
                root.alpha = 0f
                // The shortcut is remembered so onDragEnd can bind it into whichever slot the drag
                // finishes on.
                draggedShortcut = root.tag as Shortcut?
                alpha = 1f
            }
        }

        /**
         * 拖动移动容器
         * @param x 坐标x
         * @param y 坐标y
         */
        override fun onDragMove(x: Float, y: Float) {
            // 拖动容器进行坐标偏移
            dragPosition[0] = x - layoutLocation[0] - touchOffset[0]
            dragPosition[1] = y - layoutLocation[1] - touchOffset[1]
            dragImage.apply {
                with(layoutParams as MarginLayoutParams) {
                    val childStart =
                        if (this@ShortcutPreviewFragment.resources.isLayoutRtl) {
                            dragLayer.width - dragPosition[0].roundToInt() - dragSize[0]
                        } else {
                            dragPosition[0].roundToInt()
                        }
                    val childTop = dragPosition[1].roundToInt()
                    setMarginStart(childStart)
                    topMargin = childTop
                }
                layoutParams = layoutParams
                // boundsLeft 和 boundsTop 相对于 dragLayer
                val boundsLeft = (dragPosition[0] - dragSize[0] / 2f).roundToInt()
                val boundsTop = (dragPosition[1] - dragSize[1] / 2f).roundToInt()
                with(dragBounds) {
                    this.left = boundsLeft
                    this.top = boundsTop
                    this.right = boundsLeft + dragSize[0] * 2
                    this.bottom = boundsTop + dragSize[1] * 2
                }
                // Only the first qualifying slot is swapped per move because of the break below.
                for (itemView in itemViews.map { it.root }) {
                    // 跳过自己
                    if (itemView == draggedView) continue
                    // 跳过没绑定icon的容器
                    if (itemView.tag == null) continue
                    itemView.getLocationInWindow(targetLocation)
                    targetBounds.apply {
                        left = targetLocation[0] - layoutLocation[0]
                        top = targetLocation[1] - layoutLocation[1]
                        // Target size uses the dragged item's size, so all slots are treated as
                        // equal in size.
                        right = left + dragSize[0]
                        bottom = top + dragSize[1]
                    }
                    // 跳过不在拖拽区域的容器
                    if (!dragBounds.contains(targetBounds)) {
                        continue
                    }
                    val shortcut = itemView.tag as Shortcut
                    // Swaps the two list entries and shows the target's shortcut in the old hidden
                    // slot, then hides the target, which becomes the new gap; the dragged shortcut
                    // is bound only when the drag ends.
                    draggedView?.let {
                        (it.getTag(R.id.pa_shortcut_draggable_view_position) as Int).let { originPosition ->
                            (itemView.getTag(R.id.pa_shortcut_draggable_view_position) as Int).let { swapPosition ->
                                viewModel.widget!!.shortcuts.apply {
                                    Collections.swap(this, originPosition, swapPosition)
                                }
                                itemViewsManager.bindItemView(originPosition, shortcut, previewType)
                                it.alpha = 1f
                                itemView.alpha = 0f
                            }
                        }
                    }
                    draggedView = itemView
                    break
                }
            }
        }

        /**
         * 拖动结束，如果有正在拖动的容器，远距离归位
         */
        override fun onDragEnd() {
            // Without a prior long press draggedView is null and nothing happens; otherwise the
            // saved shortcut is bound into the final slot, the slot is shown again and the overlay
            // hidden.
            draggedView?.apply {
                (getTag(R.id.pa_shortcut_draggable_view_position) as Int).let {
                    itemViewsManager.bindItemView(it, draggedShortcut, previewType)
                }
                draggedShortcut = null
                alpha = 1f
                dragImage.alpha = 0f
            }
        }

        /**
         * 拖动的原始容器，为了方便实现原始容器交换位置
         */
        private var draggedView: ShortcutDraggableView? = null

        /**
         * 原始应用信息
         */
        private var draggedShortcut: Shortcut? = null
    }

    /**
     * Entry i of each table belongs to slot i, matching the index used for the position tag; the 9
     * entries cap the number of slots.
     */
    companion object {
        /**
         * inflate. 各个小容器id，用于findViewById
         */
        @Suppress("SpellCheckingInspection")
        private val itemViewIds = intArrayOf(
            R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4,
            R.id.item5, R.id.item6, R.id.item7, R.id.item8
        )

        /**
         * inflate. 各个小容器中icon的控件id
         */
        private val iconViewIds = intArrayOf(
            R.id.icon0, R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4,
            R.id.icon5, R.id.icon6, R.id.icon7, R.id.icon8
        )

        /**
         * inflate. 各个小容器中edit按钮的控件id
         */
        private val editViewIds = intArrayOf(
            R.id.edit0, R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4,
            R.id.edit5, R.id.edit6, R.id.edit7, R.id.edit8
        )
    }
}
