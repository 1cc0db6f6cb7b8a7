package layout;

import android.content.Context;

import miuix.appcompat.internal.view.menu.action.layout.LayoutTier;

/**
 * Inherits item widths, tier and adjustment from MultiItemLayoutStrategy and only fixes the slot
 * width.
 */
public final class WideMultiItemLayoutStrategy extends MultiItemLayoutStrategy {
    public WideMultiItemLayoutStrategy(Context context) {
        super(context);
    }

    /**
     * Returns 344dp for every tier and ignores availableWidth, so the slot can be wider than the
     * space given.
     */
    @Override
    public final int computeSlotWidth(LayoutTier tier, int itemCount, int availableWidth) {
        // 检查 tier 是否为 null
        if (tier == null) {
            throw new IllegalArgumentException("LayoutTier cannot be null");
        }

        // 检查 itemCount 是否有效，支持 4 或 5 个 item
        if (itemCount < 4 || itemCount > 5) {
            throw new IllegalArgumentException("itemCount must be 4 or 5 for WideMultiItemLayoutStrategy");
        }

        // 定义 slotWidth 为 344dp 作为常量
        final float FIXED_SLOT_WIDTH_DP = 344f;

        // 转换为像素（px）
        int fixedSlotWidth = dpToPx(FIXED_SLOT_WIDTH_DP);

        // 固定 slot 宽度
        return fixedSlotWidth;
    }
}
