package ui.attrs;

import com.miui.personalassistant.R;

public final class AttrIds {
    /**
     * These ids are read by position, so their order fixes each attribute's index.
     */
    public static final int[] attrIds = {
        R.attr.groupButtonEnabled,
        R.attr.buttonSelectorBackground
    };
}
