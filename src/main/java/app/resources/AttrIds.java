package app.resources;

import com.miui.personalassistant.R;

/**
 * Constant tables of attribute ids grouped by name. platformAttrs holds only the first value of
 * androidAttrs, so change both together if that shared id changes.
 */
public final class AttrIds
{
    public static final int[] androidAttrs = {16842755, 16843551};
    public static final int[] layoutAttrs = {R.attr.cardDrawableBackgroundColor, R.attr.cardDrawableRadius,
            R.attr.cardDrawablePaddingBottom, R.attr.cardDrawablePaddingLeft, R.attr.cardDrawablePaddingRight,
            R.attr.cardDrawablePaddingTop, R.attr.cardDrawableShape, R.attr.cardDrawableOutline};
    public static final int[] styleAttrs = {R.attr.cardStateActivatedAlpha, R.attr.cardStateCheckedAlpha,
            R.attr.cardStateFocusedAlpha, R.attr.cardStateIntrinsicHeight, 2130969545, R.attr.cardStateHoveredAlpha,
            R.attr.cardStateHoveredCheckedAlpha, R.attr.cardStateNormalAlpha, R.attr.cardStatePressedAlpha,
            R.attr.cardStateFillColor, R.attr.cardStateRadius, R.attr.cardStateIntrinsicWidth};
    public static final int[] themeAttrs = {16843071, 16843072, 16843105, 16843106, 16843107, 16843108, 2130968866,
            2130968867, 2130968868, 2130968869, 2130968870, 2130968888, 2130968889, 2130968891, 2130969130,
            2130969131, 2130969133, 2130969134, 2130969136, 2130969962, 2130969963, 2130969964, 2130969965,
            2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130970075};
    public static final int[] platformAttrs = {16842755};
}
