package layout;

import miuix.appcompat.internal.view.menu.action.layout.LayoutTier;

/**
 * Each implementation serves a fixed item count and throws IllegalArgumentException for other
 * counts or a null tier. All widths are px. Single, Two and Three return fixed NORMAL sizes that
 * ignore availableWidth.
 */
public interface LayoutStrategy {
    /**
     * 预测各种 LayoutTier 下应选择的布局层级。
     * @param textWidths 各文本项宽度数组。
     * @return LayoutTier 枚举。
     */
    LayoutTier measureTier(float[] textWidths);

    /**
     * 计算每个 item 的实际宽度或权重。
     * @param tier 当前布局层级。
     * @param availableWidth 可用宽度（px）。
     * @param itemCount item 数量。
     * @return 宽度或权重数组（px）。
     */
    int[] computeItemWidths(LayoutTier tier, int availableWidth, int itemCount);

    /**
     * 计算 slot 的宽度。
     * @param tier 当前布局层级。
     * @param itemCount item 数量。
     * @param availableWidth 可用宽度（px）。
     * @return slot 宽度（px）。
     */
    int computeSlotWidth(LayoutTier tier, int itemCount, int availableWidth);

    /**
     * 对 item 宽度的动态修正。
     * @param currentTier 当前布局层级。
     * @param baseWidth 基础 itemWidth。
     * @return 修正后的 itemWidth。
     */
    int adjustWidth(LayoutTier currentTier, int baseWidth);
}
