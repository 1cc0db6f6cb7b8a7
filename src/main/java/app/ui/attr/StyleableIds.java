/*
 * An attribute's position in its array is the index used to read that attribute from the resulting
 * TypedArray.
 */
package app.ui.attr;

// Attribute resource ids of two styleables.
public final class StyleableIds {
    public static final int[] compactAttrs = {2130969654, 2130970537};
    public static final int[] extendedAttrs = {
            android.R.attr.layout_gravity,
            2130969676,
            2130969677,
            2130969678,
            2130969727,
            2130969740,
            2130969741
    };
}
