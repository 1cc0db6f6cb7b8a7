package res;

import com.miui.personalassistant.R;

/**
 * Attribute ids read by SearchView, by position. The view reads slots 2 (text), 3 (hint),
 * 4 (button text), 17 (back icon at the end shown), 18 (back icon at the start shown) and
 * 19 (search icon shown); the slots it does not read hold no attribute.
 */
public final class Styleable {
    public static final int[] SearchView = new int[20];

    static {
        SearchView[2] = R.attr.searchText;
        SearchView[3] = R.attr.searchHint;
        SearchView[4] = R.attr.searchButtonText;
        SearchView[17] = R.attr.backIconEndVisible;
        SearchView[18] = R.attr.backIconStartVisible;
        SearchView[19] = R.attr.searchIconVisible;
    }

    private Styleable() {
    }
}
