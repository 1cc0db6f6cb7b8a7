package com.miui.personalassistant.picker.business.detail.widget

import kotlin.math.abs

/**
 * 二级组件编辑项的视图中，角标，遮罩的计算规则
 */
object DetailIndicatorCalculator {
    
    const val SCALE_LEVEL_0 = 1.0f
    const val SCALE_LEVEL_1 = 0.8f
    const val SCALE_LEVEL_2 = 0.4f
    
    private const val ALPHA_NORMAL = 1.0f
    private const val ALPHA_HIDDEN = 0.0f
    private const val ALPHA_HIGHLIGHT = 1.0f
    
    /**
     * 计算指定 item 的目标透明度
     *
     * @param itemIndex          当前遍历的 item 位置
     * @param firstVisible       当前可见区域第一个 item 位置
     * @param lastVisible        当前可见区域最后一个 item 位置
     * @param lastSelectedIndex  当前选中的 item 位置
     */
    fun calculateTargetAlpha(
        itemIndex: Int,
        firstVisible: Int,
        lastVisible: Int,
        lastSelectedIndex: Int
    ): Float {
        return when {
            // The selected item stays shown even when it lies outside the visible range, because
            // this check comes first.
            itemIndex == lastSelectedIndex -> ALPHA_HIGHLIGHT
            itemIndex in firstVisible..lastVisible -> ALPHA_NORMAL
            else -> ALPHA_HIDDEN
        }
    }
    
    /**
     * 根据与可见区域的位置关系计算缩放比例
     *
     * @param itemIndex         当前遍历的 item 位置
     * @param firstVisible      当前可见区域第一个 item 位置
     * @param lastVisible       当前可见区域最后一个 item 位置
     * @param selectedIndex     当前选中的 item 位置
     * @param spanCount         当前 RecyclerView 的 spanCount
     */
    fun calculateTargetScale(
        itemIndex: Int,
        firstVisible: Int,
        lastVisible: Int,
        selectedIndex: Int,
        spanCount: Int,
        minVisibleCount: Int
    ): Float {
        if (itemIndex !in firstVisible..lastVisible) {
            return SCALE_LEVEL_2
        }
        
        // When fewer items are visible than minVisibleCount, every visible item stays at full
        // size.
        if (lastVisible - firstVisible + 1 < minVisibleCount) {
            return SCALE_LEVEL_0
        }
        
        // A non-zero firstVisible means items are hidden before the start, so the first two
        // visible items shrink.
        val isOnFirstLineStart = firstVisible > 0
        val fromStart = itemIndex - firstVisible
        val fromEnd = lastVisible - itemIndex
        
        // 可见区域末端之后还有 item 时，末端的两个 item 逐级缩小
        if (lastVisible < selectedIndex - 1) {
            if (fromEnd == 0) return SCALE_LEVEL_2
            if (fromEnd == 1) return SCALE_LEVEL_1
        }
        
        if (isOnFirstLineStart) {
            if (fromStart == 0) return SCALE_LEVEL_2
            if (fromStart == 1) return SCALE_LEVEL_1
        }
        
        return SCALE_LEVEL_0
    }
    
    /**
     * 计算横向居中的水平偏移量（translationX）
     *
     * @param firstVisible          当前可见区域第一个 item 位置
     * @param itemWidth             单个 item 宽度
     * @param laneWidth             当前 StickerEditItemView 宽度
     * @param itemDecorationItemCount       当前可见 item 总数（不含 decoration）
     */
    fun calculateTranslationOffset(
        firstVisible: Int,
        itemWidth: Float,
        laneWidth: Int,
        itemDecorationItemCount: Int
    ): Float {
        val baseOffset = -firstVisible * itemWidth
        // laneWidth is compared with an item count here. For example, laneWidth 5, count 3,
        // itemWidth 100 and firstVisible 0 give an offset of 100.
        val realItemCount = minOf(laneWidth, itemDecorationItemCount)
        return if (laneWidth > realItemCount) {
            (laneWidth - realItemCount) / 2.0f * itemWidth + baseOffset
        } else {
            baseOffset
        }
    }
    
    /**
     * 窗口化逻辑偏移计算（用于触发边界判断）
     */
    fun calculateWindowEdgeTriggered(
        fullSize: Int,
        selectedIndex: Int,
        windowSize: Int,
        currentStart: Int
    ): IntArray {
        // Returns an inclusive [start, end] pair. A fullSize of 0 gives [0, -1].
        if (fullSize <= windowSize) {
            return intArrayOf(0, fullSize - 1)
        }
        
        val upperBound = fullSize - windowSize
        var start = currentStart.coerceIn(0, upperBound)
        
        // This keeps the selection one slot inside either window edge. For example, fullSize 10,
        // windowSize 5, start 0 and selected 4 give [1, 5].
        if (selectedIndex >= start + windowSize - 1) {
            start = selectedIndex - windowSize + 2
        }
        if (selectedIndex <= start) {
            start = selectedIndex - 1
        }
        
        // Selecting index 0 makes start -1, which is clamped back to 0 here.
        start = start.coerceIn(0, upperBound)
        return intArrayOf(start, start + windowSize - 1)
    }
    
    /**
     * 判断新旧位置的跨度是否超过窗口大小的一半
     * 跨度过大时需要特殊处理
     */
    fun isCrossJump(oldIndex: Int, newIndex: Int, stickerWindowSize: Int): Boolean {
        // This uses integer division, so a window of 5 gives a half of 2, and a jump of 3 counts
        // as a cross jump.
        return abs(newIndex - oldIndex) > stickerWindowSize / 2
    }
}
