package styleable;

import com.miui.personalassistant.R;

/**
 * Attribute ids read by DialogParentPanel2's floating layout spec, by position: 35 to 38 the fixed
 * height (major, minor) and width (major, minor), 42 to 45 the maximum height (major, minor) and
 * width (major, minor). The slots it does not read hold no attribute.
 */
public final class DialogStyleable {
    public static final int[] floatingLayoutSpecAttrs = new int[46];

    static {
        floatingLayoutSpecAttrs[35] = R.attr.windowFixedHeightMajor;
        floatingLayoutSpecAttrs[36] = R.attr.windowFixedHeightMinor;
        floatingLayoutSpecAttrs[37] = R.attr.windowFixedWidthMajor;
        floatingLayoutSpecAttrs[38] = R.attr.windowFixedWidthMinor;
        floatingLayoutSpecAttrs[42] = R.attr.windowMaxHeightMajor;
        floatingLayoutSpecAttrs[43] = R.attr.windowMaxHeightMinor;
        floatingLayoutSpecAttrs[44] = R.attr.windowMaxWidthMajor;
        floatingLayoutSpecAttrs[45] = R.attr.windowMaxWidthMinor;
    }

    private DialogStyleable() {
    }
}
