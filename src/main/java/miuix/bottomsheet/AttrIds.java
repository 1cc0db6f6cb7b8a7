package miuix.bottomsheet;

import com.miui.personalassistant.R;

public final class AttrIds {
    /**
     * The first three entries of these two arrays match; only the fourth differs.
     */
    public static final int[] BOTTOM_SHEET_ATTRS = {R.attr.sheetSupportBlur, R.attr.sheetRadius,
            R.attr.sheetFillContent, R.attr.sheetPopupModeRadius};
    public static final int[] BOTTOM_SHEET_ALT_ATTRS = {R.attr.sheetSupportBlur, R.attr.sheetRadius,
            R.attr.sheetFillContent, 2130969432};
    /**
     * Shares its first three entries with BOTTOM_SHEET_VIEW_ATTRS; TypedArray indices follow array
     * order, so reordering changes the values read.
     */
    public static final int[] BOTTOM_SHEET_BEHAVIOR_ATTRS = {16843039, 16843040, 16843840, R.attr.behaviorMode,
            R.attr.behaviorMaxLandscapeWidth, R.attr.behaviorUseLandscapeWidth, R.attr.behaviorMaxWidth,
            R.attr.behaviorFitToContents, R.attr.behaviorInsetsEnabled, R.attr.behaviorShadowEnabled,
            R.attr.behaviorPeekEnabled, R.attr.behaviorExtraPaddingEnabled, R.attr.behaviorModeChangeEnabled,
            R.attr.behaviorBackgroundTint, R.attr.behaviorDraggable, R.attr.behaviorOffset, 2130969950,
            R.attr.behaviorForceHalf, R.attr.behaviorFullHeightHighRatio, R.attr.behaviorFullHeightLowRatio,
            R.attr.behaviorFullHeightMiddleRatio, R.attr.behaviorHideRatio, R.attr.behaviorHideable,
            R.attr.behaviorPeekHeight, R.attr.behaviorSaveFlags, R.attr.behaviorDismissDistance,
            R.attr.behaviorFlingThreshold, R.attr.behaviorSkipCollapsed};
    public static final int[] BOTTOM_SHEET_VIEW_ATTRS = {16843039, 16843040, 16843840,
            R.attr.behaviorMaxLandscapeWidth, R.attr.behaviorUseLandscapeWidth, R.attr.behaviorMaxWidth, 2130969429,
            2130969430, 2130969431, 2130969433, R.attr.behaviorFitToContents, R.attr.behaviorInsetsEnabled,
            R.attr.behaviorShadowEnabled, R.attr.behaviorPeekEnabled, R.attr.behaviorExtraPaddingEnabled,
            R.attr.behaviorModeChangeEnabled, R.attr.behaviorBackgroundTint, R.attr.behaviorDraggable,
            R.attr.behaviorOffset, 2130969950, R.attr.behaviorForceHalf, R.attr.behaviorFullHeightHighRatio,
            R.attr.behaviorFullHeightLowRatio, R.attr.behaviorFullHeightMiddleRatio, R.attr.behaviorHideRatio,
            R.attr.behaviorHideable, R.attr.behaviorPeekHeight, R.attr.behaviorSaveFlags,
            R.attr.behaviorDismissDistance, R.attr.behaviorFlingThreshold, R.attr.behaviorSkipCollapsed, 2130969979};
}
