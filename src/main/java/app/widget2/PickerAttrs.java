/*
 * Two fixed arrays of resource ids, three and five entries long, kept as constants.
 */
package app.widget2;

// Styleable attribute id arrays.
public final class PickerAttrs {
    public static final int[] pickerAttrs = {2130969804, 2130969888, 2130970431};

    public static final int[] widgetAttrs = {2130969201, 2130969355, 2130969563, 2130969664, 2130970738};
}
