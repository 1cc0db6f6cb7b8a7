/*
 * Sizes a layout that holds exactly one item, in px converted from dp with the display density.
 * measureTier sorts the single text width into NORMAL, SLIGHT_OVERFLOW or SEVERE_OVERFLOW and
 * stores it in lastTextWidth. computeSlotWidth reads that stored value for SLIGHT_OVERFLOW, so
 * measureTier has to run first for the same text.
 */
package layout;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import miuix.appcompat.internal.view.menu.action.layout.LayoutTier;

public final class SingleItemLayoutStrategy implements LayoutStrategy {
    /**
     * Not reset between calls, so a slot computed without a fresh measureTier uses the previous
     * width, or 0 before any measurement.
     */
    public float lastTextWidth; // 存储最后一次测量的宽度
    public final Context context;

    public SingleItemLayoutStrategy(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final LayoutTier measureTier(float[] textWidths) {
        // 从input中获取第一次测量的textWidth
        if (textWidths.length != 1) {
            throw new IllegalArgumentException("textWidths must be an array of length 1");
        }
        // Both bounds belong to the slight tier: 74 and 318 give SLIGHT_OVERFLOW, 318.5 gives
        // SEVERE_OVERFLOW and 73.9 gives NORMAL.
        float textWidth = textWidths[0];
        lastTextWidth = textWidth; // 存储最后一次测量的宽度
        // 严重溢出模式：textWidth > 318
        if (textWidth > 318.0f) {
            return LayoutTier.SEVERE_OVERFLOW;
        }
        // 轻度溢出模式：74 <= textWidth <= 318
        else if (textWidth >= 74.0f) {
            return LayoutTier.SLIGHT_OVERFLOW;
        }
        // 常态模式：textWidth < 74
        else {
            return LayoutTier.NORMAL;
        }
    }

    @Override
    public final int[] computeItemWidths(LayoutTier tier, int availableWidth, int itemCount) {
        // 检查 tier 是否合法
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }
        // 检查 itemCount 是否合法
        if (itemCount != 1) {
            // 支持单环境
            throw new IllegalArgumentException("itemCount must be 1 for SingleItemLayoutStrategy");
        }

        // 定义 itemSpacing 和 edgePadding 为 px/dp后的偏移量
        final float ITEM_SPACING_DP = 3f;
        final float EDGE_PADDING_DP = 10f;

        // 转换为 px
        int itemSpacing = dpToPx(ITEM_SPACING_DP);
        int edgePadding = dpToPx(EDGE_PADDING_DP);

        int[] widths = new int[itemCount];

        switch (tier) {
            // NORMAL uses a fixed width and ignores availableWidth.
            case NORMAL:
                // 常态模式：itemWidth = 88dp（权重）
                widths[0] = dpToPx(88.0f);
                break;

            case SLIGHT_OVERFLOW:
                // 轻度溢出模式：可用宽度减去两侧 edgePadding 和 itemSpacing
                int availableContentWidth = availableWidth - 2 * edgePadding;
                // At density 2, edgePadding is 20 px and itemSpacing is 6 px, so availableWidth
                // 400 gives 400 - 40 - 12 = 348.
                widths[0] = availableContentWidth - itemSpacing - itemSpacing; // 两边相等
                break;

            case SEVERE_OVERFLOW:
                // 严重溢出模式：可用宽度减去两侧 edgePadding 和 itemSpacing
                availableContentWidth = availableWidth - 2 * edgePadding;
                widths[0] = availableContentWidth - itemSpacing - itemSpacing; // 两边相等
                break;
        }

        return widths;
    }
    @Override
    public final int adjustWidth(LayoutTier tier, int availableWidth) {
        // 检查 tier 是否合法
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }
        // 单环境模式无动态修正
        return availableWidth;
    }

    @Override
    public final int computeSlotWidth(LayoutTier tier, int itemCount, int availableWidth) {
        // 检查 tier 是否合法
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }
        // 检查 itemCount 是否合法
        if (itemCount != 1) {
            // 支持单环境
            throw new IllegalArgumentException("itemCount must be 1 for SingleItemLayoutStrategy");
        }

        // 定义 itemSpacing 和 invisibleSpace 为 px/dp后的偏移量
        final float ITEM_SPACING_DP = 3f;
        final float INVISIBLE_SPACE_DP = 24f;

        // 转换为 px
        int invisibleSpace = dpToPx(INVISIBLE_SPACE_DP);

        // 计算 slotWidth
        switch (tier) {
            case NORMAL:
                // 常态模式：slotWidth = 114dp
                return dpToPx(114);

            case SLIGHT_OVERFLOW:
                // 轻度溢出模式：slotWidth = min(textWidth + 2 + itemSpacing * 2 + 20, availableWidth - 2 * invisibleSpace)
                float textWidth = lastTextWidth; // 读取最后一次测量的宽度
                // Here the stored text width is treated as dp: textWidth 100 gives 100 + 2 + 6 +
                // 20 = 128 dp, or 256 px at density 2.
                int maxSlotWidth = dpToPx(textWidth + 2.0f + ITEM_SPACING_DP * 2 + 20);
                // With availableWidth 400 and invisibleSpace 48 px the cap is 304, so the result
                // is 256; the cap is kept at 0 or more.
                return Math.min(maxSlotWidth, Math.max(0, availableWidth - 2 * invisibleSpace));

            case SEVERE_OVERFLOW:
                // 严重溢出模式：slotWidth = 可用宽度减去两侧 invisibleSpace
                return Math.max(0, availableWidth -  invisibleSpace * 2);

            // Reached only by tiers other than the three handled above.
            default:
                return availableWidth;
        }
    }

    public final int dpToPx(float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest px for positive values: 3 dp at
        // density 2.75 is 8.25 px, giving 8.
        return (int) (dp * metrics.density + 0.5f);
    }
}
