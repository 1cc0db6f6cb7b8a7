/*
 * Sizes a layout of exactly two items in px derived from dp. measureTier picks the tier from both
 * text widths. computeItemWidths gives each item a fixed 88 dp in NORMAL, or half of what is left
 * of availableWidth otherwise. adjustWidth adds 20 dp only under SEVERE_OVERFLOW. computeSlotWidth
 * returns a fixed 172 dp or availableWidth less 24 dp per side. Apart from the context, nothing is
 * stored between calls.
 */
package layout;

import android.content.Context;
import android.util.DisplayMetrics;

import miuix.appcompat.internal.view.menu.action.layout.LayoutTier;

public final class TwoItemLayoutStrategy implements LayoutStrategy {
    public final Context context;

    public TwoItemLayoutStrategy(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        this.context = context;
    }

    @Override
    public final LayoutTier measureTier(float[] textWidths) {
        // 检查输入是否有效
        if (textWidths.length != 2) {
            throw new IllegalArgumentException("textWidths must be an array of length 2");
        }

        // 严重溢出模式：任一 textWidth > 154
        float threshold = 154.0f;
        // Any one width above 154 makes the pair severe however small the other is: {10, 160} is
        // SEVERE_OVERFLOW, while exactly 154 is not severe.
        for (float textWidth : textWidths) {
            if (textWidth > threshold) {
                return LayoutTier.SEVERE_OVERFLOW;
            }
        }

        // 轻度溢出模式：任一 textWidth >= 68
        for (float textWidth : textWidths) {
            // Exactly 68 counts as slight, so {68, 20} gives SLIGHT_OVERFLOW and {67.9, 20} gives
            // NORMAL.
            if (textWidth >= 68) {
                return LayoutTier.SLIGHT_OVERFLOW;
            }
        }

        // 常态模式：无需溢出
        return LayoutTier.NORMAL;
    }

    @Override
    public final int[] computeItemWidths(LayoutTier tier, int availableWidth, int itemCount) {
        // 检查 tier 是否合法
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }
        // 检查 itemCount 是否合法
        if (itemCount != 2) {
            // 支持双环境
            throw new IllegalArgumentException("itemCount must be 2 for TwoItemLayoutStrategy");
        }

        // 定义 itemSpacing 和 edgePadding 为 px/dp后的偏移量
        final float ITEM_SPACING_DP = 3f;
        final float EDGE_PADDING_DP = 10f;

        // 转换为 px
        int itemSpacing = dpToPx(ITEM_SPACING_DP);
        int edgePadding = dpToPx(EDGE_PADDING_DP);

        // 常态模式：返回 88dp 权重
        int[] widths = new int[itemCount];
        // Computed for every tier but used only by NORMAL.
        int normalItemWidth = dpToPx(88.0f);

        switch (tier) {
            case NORMAL:
                // 常态模式：itemWidth = 88dp（权重）
                for (int i = 0; i < itemCount; i++) {
                    widths[i] = normalItemWidth;
                }
                break;

            case SLIGHT_OVERFLOW:
            case SEVERE_OVERFLOW:
                // 轻度或严重溢出模式：等分剩余宽度
                int availableContentWidth = availableWidth - 3 * edgePadding;
                // At density 2 with availableWidth 400: 400 - 3 * 20 = 340, then (340 - 2 * 6) / 2
                // = 164; an odd remainder would be dropped.
                int equalWidth = (availableContentWidth - 2 * itemSpacing) / 2;
                for (int i = 0; i < itemCount; i++) {
                    widths[i] = equalWidth;
                }
                break;
        }

        return widths;
    }

    /**
     * Under SEVERE_OVERFLOW at density 2 this adds 40 px, so 164 becomes 204; other tiers return
     * baseWidth unchanged.
     */
    @Override
    public final int adjustWidth(LayoutTier currentTier, int baseWidth) {
        // 检查 currentTier 是否合法
        if (currentTier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }
        // 仅严重溢出模式有动态修正
        if (currentTier == LayoutTier.SEVERE_OVERFLOW) {
            // 严重溢出模式：宽度增加 20dp
            return baseWidth + dpToPx(20);
        }
        return baseWidth;
    }

    @Override
    public final int computeSlotWidth(LayoutTier tier, int itemCount, int availableWidth) {
        // 检查 tier 是否合法
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }
        // 检查 itemCount 是否合法
        if (itemCount != 2) {
            // 支持双环境
            throw new IllegalArgumentException("itemCount must be 2 for TwoItemLayoutStrategy");
        }

        // 定义 invisibleSpace 为 px/dp后的偏移量
        final float INVISIBLE_SPACE_DP = 24f;

        // 转换为 px
        int invisibleSpace = dpToPx(INVISIBLE_SPACE_DP);

        // 计算 slotWidth
        switch (tier) {
            // NORMAL ignores availableWidth: 172 dp at density 3 is 516 px.
            case NORMAL:
                // 常态模式：slotWidth = 172dp
                return dpToPx(172);

            // At density 2, invisibleSpace is 48 px, so availableWidth 400 gives 400 - 96 = 304.
            case SLIGHT_OVERFLOW:
            case SEVERE_OVERFLOW:
                // 轻度或严重溢出模式：slotWidth = 可用宽度（两侧各减去 24dp）
                return  availableWidth - 2 * invisibleSpace;

            default:
                return availableWidth;
        }
    }

    public final int dpToPx(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest px by adding 0.5 before truncating: 3 dp at density 2.75 is 8.25,
        // giving 8.
        return (int) (dp * metrics.density + 0.5f);
    }
}
