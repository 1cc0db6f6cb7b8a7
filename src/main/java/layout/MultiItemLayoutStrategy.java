package layout;

import android.content.Context;
import android.util.DisplayMetrics;

import miuix.appcompat.internal.view.menu.action.layout.LayoutTier;

/**
 * Not final so WideMultiItemLayoutStrategy can replace computeSlotWidth; every other method is
 * final and shared.
 */
public class MultiItemLayoutStrategy implements LayoutStrategy {
    public final Context context;

    public MultiItemLayoutStrategy(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        this.context = context;
    }

    /**
     * Only the array length is checked; valid input always yields NORMAL, and a null array throws
     * NullPointerException.
     */
    @Override
    public final LayoutTier measureTier(float[] textWidths) {
        // 检查输入是否有效，支持 4 或 5 个 item
        if (textWidths.length < 4 || textWidths.length > 5) {
            throw new IllegalArgumentException("textWidths must have 4 or 5 elements for MultiItemLayoutStrategy");
        }

        // 常态模式：4 或 5 个 item，等宽布局
        return LayoutTier.NORMAL;
    }

    @Override
    public final int[] computeItemWidths(LayoutTier tier, int availableWidth, int itemCount) {
        // 检查 tier 是否为 null
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }

        // 检查 itemCount 是否有效，支持 4 或 5 个 item
        if (itemCount < 4 || itemCount > 5) {
            throw new IllegalArgumentException("itemCount must be 4 or 5 for MultiItemLayoutStrategy");
        }

        // 定义间距（dp）
        final float ITEM_SPACING_DP = 3f;
        final float EDGE_PADDING_DP = 10f;

        // 转换为像素（px）
        int itemSpacing = dpToPx(ITEM_SPACING_DP);
        int edgePadding = dpToPx(EDGE_PADDING_DP);

        // 常态模式：等宽布局
        int[] widths = new int[itemCount];
        // 剩余空间平均分配给 4 或 5 个 item
        int totalSpacing = (itemCount + 1) * edgePadding + 2 * itemSpacing;
        // Example at density 2 with 4 items: edgePadding 20, itemSpacing 6, totalSpacing 5*20+2*6
        // = 112, so 1000px gives (1000-112)/4 = 222 each. Integer division drops up to itemCount-1
        // px, and small availableWidth gives negative widths.
        int equalWidth = (availableWidth - totalSpacing) / itemCount;
        for (int i = 0; i < itemCount; i++) {
            widths[i] = equalWidth;
        }

        return widths;
    }

    /**
     * Reserves 24dp per side; the result is not clamped, so it is negative when availableWidth is
     * under 48dp.
     */
    @Override
    public int computeSlotWidth(LayoutTier tier, int itemCount, int availableWidth) {
        // 检查 tier 是否为 null
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }

        // 检查 itemCount 是否有效，支持 4 或 5 个 item
        if (itemCount < 4 || itemCount > 5) {
            throw new IllegalArgumentException("itemCount must be 4 or 5 for MultiItemLayoutStrategy");
        }

        // 定义 INVISIBLE_SPACE_DP 为 px/dp后的偏移量
        final float INVISIBLE_SPACE_DP = 24f;

        // 转换为像素（px）
        int invisibleSpace = dpToPx(INVISIBLE_SPACE_DP);

        // 常态模式：slot 宽度为每侧保留 24dp（总 48dp）
        return availableWidth - 2 * invisibleSpace;
    }

    /**
     * Returns baseWidth unchanged for every tier.
     */
    @Override
    public final int adjustWidth(LayoutTier currentTier, int baseWidth) {
        // 检查 currentTier 是否为 null
        if (currentTier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }

        // 多 item 模式无动态修正
        return baseWidth;
    }

    /**
     * 辅助方法：将 dp 转换为 px。
     * @param dp 输入值（dp）。
     * @return 输出值（px）。
     */
    public final int dpToPx(float dp) {
        // 获取设备显示指标
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 执行单位转换并四舍五入
        return (int) (dp * metrics.density + 0.5f);
    }
}
