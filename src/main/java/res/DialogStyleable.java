package res;

import com.miui.personalassistant.R;

/**
 * Attribute ids read by CalendarDateTimePickerPanel, by position: 0 calendar shown, 1 lunar switch
 * shown, 2 time picker shown, 3 title text.
 */
public final class DialogStyleable {
    public static final int[] ATTRS = {R.attr.calendarVisible, R.attr.lunarSwitchVisible,
            R.attr.timePickerVisible, R.attr.title};

    private DialogStyleable() {
    }
}
