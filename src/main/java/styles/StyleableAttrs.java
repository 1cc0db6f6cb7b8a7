package styles;

import com.miui.personalassistant.R;

/**
 * Attribute ids read by CalendarGridLayout: slot 0 says whether lunar dates are shown.
 */
public final class StyleableAttrs {
    public static final int[] calendarGridLayout = {R.attr.showLunar};

    private StyleableAttrs() {
    }
}
