package widget;

import com.miui.personalassistant.R;

/**
 * Fixed arrays of attribute resource ids. Any code that reads attributes through one of these
 * arrays relies on positions, so keep each array's order and length.
 */
public final class StyleableIds {
    public static final int[] attrsGroup1 = {R.attr.fabCenterButtonText, R.attr.fabMediumButtonText,
            R.attr.fabStyleType, R.attr.fabSubtitle, R.attr.fabTitle};
    public static final int[] attrsGroup10 = {R.attr.serviceIcon};
    public static final int[] attrsGroup11 = {R.attr.serviceDeprecateContent};
    public static final int[] attrsGroup12 = {R.attr.showCrossDay};
    public static final int[] attrsGroup13 = {R.attr.recordAllCaps, R.attr.recordHint, R.attr.recordMaxLength,
            R.attr.recordLabel, R.attr.recordPatternInput, R.attr.recordSingleLine, R.attr.recordType};
    public static final int[] attrsGroup2 = {R.attr.circleColorRadius, R.attr.circleColorSelectRingWidth,
            R.attr.circleColorRingColor, R.attr.circleColorStrokeColor};
    public static final int[] attrsGroup3 = {R.attr.floatingButtonBackground, R.attr.floatingButtonIcon};
    public static final int[] attrsGroup4 = {R.attr.pickerImageCornerRadius, R.attr.pickerImageStrokeColor,
            R.attr.pickerImageStrokeWidth};
    public static final int[] attrsGroup5 = {R.attr.spanX, R.attr.spanY};
    public static final int[] attrsGroup6 = {R.attr.ratio};
    public static final int[] attrsGroup7 = {16843037, 2130970298, 2130970299, 2130970300, 2130970301, 2130970302,
            R.attr.resMode, 2130970304, 2130970305, 2130970306, 2130970307, 2130970308, 2130970309};
    public static final int[] attrsGroup8 = {R.attr.shadowCornerRadius, R.attr.shadowStrokeColor,
            R.attr.shadowStrokeWidth};
    public static final int[] attrsGroup9 = {R.attr.specifyColorText, R.attr.specifyColor};
}
